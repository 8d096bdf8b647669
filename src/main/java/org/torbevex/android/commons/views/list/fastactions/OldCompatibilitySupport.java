/*
 * Implements the platform operations for SDK levels below Froyo. Animation cancelling does
 * nothing, and rescaling builds a new Matrix instead of editing the view's own.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.widget.ImageView;

public class OldCompatibilitySupport implements CompatibilitySupport {

	/**
	 * A running slide animation therefore keeps going on these levels.
	 */
	@Override
	public void cancelAnimation(Animation slideAnimation) {
		// do nothing
	}

	@Override
	public void setMatrixScale(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setImageAlpha(android.widget.ImageView imageView,
			int shiftAlpha) {
		imageView.setAlpha(shiftAlpha);
	}

	@Override
	public void rescaleImageMatrix(android.widget.ImageView image,
			float actionLogoShiftScale) {
		int dwidth = image.getDrawable().getIntrinsicWidth();
		int dheight = image.getDrawable().getIntrinsicHeight();

		int vwidth = (int)(image.getWidth() - image.getPaddingLeft() - image.getPaddingRight());
		int vheight = (int)(image.getHeight() - image.getPaddingTop() - image.getPaddingBottom());

		// The copied matrix is reset at once, so only the scale and centring set below apply.
		// Example: a 32-pixel drawable in a 64-pixel box at scale 1.25 is 40 pixels wide, with dx
		// = (int)(24*0.5+0.5) = 12.
		Matrix matrix = new Matrix(image.getImageMatrix());
        matrix.reset();
        matrix.setScale(actionLogoShiftScale, actionLogoShiftScale);
        int dx = (int)((vwidth - dwidth * actionLogoShiftScale) * 0.5f + 0.5f);
        int dy = (int)((vheight - dheight * actionLogoShiftScale) * 0.5f + 0.5f);
		matrix.postTranslate(dx, dy);
		image.setImageMatrix(matrix);
	}

}
