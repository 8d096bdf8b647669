/*
 * Draws a bitmap that stays centred on a fixed point while it grows and fades during the 400 ms
 * after startTime. Callers fill in the public fields, and isExpired reports when that window has
 * passed.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class AnimatedSprite {
  private static final float DURATION_MS = 400;
  private static final float MAX_ALPHA = 255;
  private static final float FADE_OFFSET = 25;
  private static final float MAX_SCALE = 2.5F;

  public long startTime;
  public Bitmap bitmap;
  public float scale;
  public int x, y;

  private Matrix matrix = new Matrix();
  private Paint paint = new Paint();

  public boolean isExpired(long now) {
    return now - startTime > DURATION_MS;
  }

  public void draw(Canvas canvas, long now) {
    // t runs from 0 down to -1 as time passes, so scale rises from the set value toward 2.5 and
    // alpha falls from 255 toward 25. With scale 1 at 200 ms, t is -0.5, scale is 1.75 and alpha
    // is 140.
    float t = (startTime - now) / DURATION_MS;
    float currentScale = scale - t * (MAX_SCALE - scale);
    paint.setAlpha((int) (MAX_ALPHA - (FADE_OFFSET - MAX_ALPHA) * t));
    matrix.setScale(currentScale, currentScale);
    matrix.postTranslate((float) x - bitmap.getWidth() / 2 * (float) currentScale, (float) y - (float) currentScale * (float) (bitmap.getHeight() / 2));
    canvas.drawBitmap(bitmap, matrix, paint);
  }

}
