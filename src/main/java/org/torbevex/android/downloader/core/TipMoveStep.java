/*
 * Moves the finger overlay in a straight line from a start point to an end point over the step's
 * duration. When sendEvents is set, it also feeds matching ACTION_MOVE events to the view.
 */
package org.torbevex.android.downloader.core;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicLong;

import org.torbevex.android.downloader.views.TipAnimatorLayout;

class TipMoveStep implements TipStep {

	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float duration;
	private boolean sendEvents;

	public TipMoveStep(float startX, float startY, float endX, float endY,
			long duration, boolean sendEvents) {
		super();
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.duration = duration;
		this.sendEvents = sendEvents;
	}

	@Override
	public void applyStep(TipAnimatorLayout layout,
			View view, long time, AtomicLong touchDownTime) {
		// Fraction of the step elapsed; since duration is a float the division keeps fractions,
		// e.g. 50 ms into a 200 ms move gives 0.25.
		float f = time / duration;
		float x = startX + f * (endX - startX);
		float y = startY + f * (endY - startY);
		layout.setFingerPosition(x, y);
		if( sendEvents ) {
			// Uses the shared down time, so the move belongs to the gesture begun by the last
			// touch step.
			MotionEvent event = MotionEvent.obtain(touchDownTime.get(), System.currentTimeMillis(),
					MotionEvent.ACTION_MOVE, x, y, 0);
			view.onTouchEvent(event);
			event.recycle();			
		}
	}

}
