/*
 * A tip step that moves the drawn finger of a TipAnimatorLayout to a fixed point and then sends an
 * ACTION_UP touch event at that point straight to the target view's onTouchEvent.
 */
package org.torbevex.android.downloader.core;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

class TouchEventSender implements TipStep {

    private float touchX, touchY;

    public TouchEventSender(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void applyStep(TipAnimatorLayout tipAnimatorLayout, View targetView, long timeOffset, AtomicLong downTime) {
        tipAnimatorLayout.setFingerPosition(touchX, touchY);
        // The event's down time is taken from the shared AtomicLong and its event time is now; the
        // coordinates are passed to the view as given, with metastate 0.
        MotionEvent event = MotionEvent.obtain(
                downTime.get(),
                System.currentTimeMillis(),
                MotionEvent.ACTION_UP,
                touchX,
                touchY,
                0);
        targetView.onTouchEvent(event);
        // Returns the event to the pool, so it must not be used after this.
        event.recycle();
    }
}
