/*
 * Implements the platform operations for SDK levels from Froyo up to, but not including, Jelly
 * Bean. Alpha uses ImageView.setAlpha(int), and rescaling rewrites the view's own image matrix.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.widget.ImageView;

public class FullCompatibilitySupport implements CompatibilitySupport {

	@Override
	public void cancelAnimation(Animation slideAnimation) {
		slideAnimation.cancel();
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
		// Scales the drawable by the factor and centres it in the padded area, so the image must
		// already have a drawable. Example: a 48-pixel icon in an 80-pixel box at scale 1.5
		// becomes 72 pixels, with dx = (int)((80-72)*0.5+0.5) = 4.
		int dwidth = image.getDrawable().getIntrinsicWidth();
		int dheight = image.getDrawable().getIntrinsicHeight();

		int vwidth = (int)(image.getWidth() - image.getPaddingLeft() - image.getPaddingRight());
		int vheight = (int)(image.getHeight() - image.getPaddingTop() - image.getPaddingBottom());

		// The matrix returned by the view is reset and reused, then set back so the view applies
		// it.
		Matrix matrix = image.getImageMatrix();
        matrix.reset();
        matrix.setScale(actionLogoShiftScale, actionLogoShiftScale);
        int dx = (int)((vwidth - dwidth * actionLogoShiftScale) * 0.5f + 0.5f);
        int dy = (int)((vheight - dheight * actionLogoShiftScale) * 0.5f + 0.5f);
		matrix.postTranslate(dx, dy);
        image.setImageMatrix(matrix);
	}

}
