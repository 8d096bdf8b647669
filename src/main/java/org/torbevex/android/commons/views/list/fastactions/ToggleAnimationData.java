/*
 * Holds the state for a 400 ms effect that draws a bitmap centred on (left, top), fading from
 * alpha 255 to 25 while growing from startScale to 2.5. Callers set the public fields, then call
 * draw each frame until isFinished returns true.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ToggleAnimationData {

	private static final float DURATION = 400f;
	private static final float START_ALPHA = 255f;
	private static final float END_ALPHA = 25f;
	private static final float END_SCALE = 2.5f;

	public Bitmap image;
	public float startScale;
	public long startTime;
	public int left;
	public int top;

	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	public boolean isFinished(long now) {
		return now - startTime > DURATION;
	}

	public void draw(Canvas canvas, long now) {
		// fraction runs from 0 down to -1 as time passes
		float fraction = (startTime - now) / DURATION;
		
		// Because fraction is negative, subtracting moves each value from its start toward its
		// end. At 200 ms the fraction is -0.5, which gives alpha 255-(25-255)(-0.5) = 140 and, for
		// startScale 1, scale 1.75.
		float alpha = START_ALPHA - (END_ALPHA - START_ALPHA) * fraction;
		float scale = startScale - (END_SCALE - startScale) * fraction;
		
		paint.setAlpha((int) alpha);
		matrix.setScale(scale, scale);
		// Subtracting half the scaled size puts the bitmap's centre at (left, top); the width and
		// height are halved with integer division before scaling.
		matrix.postTranslate(left - image.getWidth() / 2 * scale, top - image.getHeight() / 2 * scale);
		canvas.drawBitmap(image, matrix, paint);
	}

}
