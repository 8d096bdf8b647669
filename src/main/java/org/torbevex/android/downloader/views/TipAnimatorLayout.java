/*
 * Draws a circular "finger" marker on top of the layout's children for animated tips. Callers set
 * the host view's offset, then move, scale, show or hide the finger in that view's own
 * coordinates. Each setter stores its value and invalidates, and dispatchDraw adds offset and
 * position when it paints. Nothing is painted until showFinger is called.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay for the animated tips: draws a "finger" over its children. Positions come in the
 * coordinates of the view the tip plays on; setFingerOffset gives that view's place inside this
 * layout.
 */
public class TipAnimatorLayout extends FrameLayout {

    private static final float FINGER_RADIUS_DP = 20f;

    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float fingerRadius;
    private int offsetX, offsetY;
    private float fingerX, fingerY;
    private float fingerScale = 1f;
    private boolean fingerVisible;

    public TipAnimatorLayout(Context context) {
        this(context, null);
    }

    public TipAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        fingerPaint.setColor(0x80808080);
        // Radius in pixels: on a screen of density 2, the 20 dp base gives 40 px.
        fingerRadius = FINGER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    public void setFingerOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    public void setFingerPosition(float x, float y) {
        fingerX = x;
        fingerY = y;
        invalidate();
    }

    public void setFingerScale(float scale) {
        fingerScale = scale;
        invalidate();
    }

    public void showFinger() {
        fingerVisible = true;
        invalidate();
    }

    public void hideFinger() {
        fingerVisible = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (fingerVisible) {
            // Children are drawn first, so the circle covers them; with scale 1.5 and a 40 px
            // base, the radius becomes 60 px.
            canvas.drawCircle(offsetX + fingerX, offsetY + fingerY, fingerRadius * fingerScale, fingerPaint);
        }
    }
}
