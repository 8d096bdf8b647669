/*
 * Moves the finger to a fixed point and sends an ACTION_DOWN there to the view.
 */
package org.torbevex.android.downloader.core;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

class TipTouchStep implements TipStep {
	
	private float x, y;

	public TipTouchStep(float x, float y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout,
			View view, long time, AtomicLong touchDownTime) {
		layout.setFingerPosition(x, y);
		// Stores the down time in the shared holder, so later move, up and cancel events refer to
		// this gesture; the event time equals the down time.
		touchDownTime.set( System.currentTimeMillis() );
		long downTime = touchDownTime.get();
		MotionEvent event = MotionEvent.obtain(touchDownTime.get(), downTime,
				MotionEvent.ACTION_DOWN, x, y, 0);

		view.onTouchEvent(event);
		event.recycle();
	}

}
