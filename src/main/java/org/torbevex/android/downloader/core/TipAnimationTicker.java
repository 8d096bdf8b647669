/*
 * Plays the controller's step timeline on the handler's thread by posting itself a tick every 10
 * ms. Each tick picks the step whose time span holds the elapsed time and applies it with the time
 * since that step began. Running past the last end restarts from the first step.
 */
package org.torbevex.android.downloader.core;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicLong;

final class TipAnimationTicker extends Handler {

	private static final int MSG_TICK = 314454235;
	final TipAnimationController owner;
	boolean stopped = false;
	long startTime = -1;
	int stepIndex = 0;
	/**
	 * Shared with the steps, so move and cancel events carry the down time of the last touch down.
	 */
	AtomicLong touchDownTime = new AtomicLong(0);

	TipAnimationTicker(TipAnimationController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!stopped) {
			long doneTime = System.currentTimeMillis();
			if (startTime < 0) {
				// start
				startTime = doneTime;
			}
			long time = doneTime - startTime;
			// Advances at most one step per tick; elapsed time is kept, so the next step can be
			// entered partway through.
			if (owner.stepEnds.get(stepIndex) < time) {
				// cycle to next step
				stepIndex++;
				if (stepIndex >= owner.stepEnds.size()) {
					stepIndex = 0;
					startTime = doneTime;
					time = 0;
				}
			}
			long stepTime = time - owner.stepStarts.get(stepIndex);
			TipStep step = owner.steps.get(stepIndex);
			if (step != null) {
				step.applyStep(owner.layout, owner.view, stepTime,
						touchDownTime);
			}
			sendEmptyMessageDelayed(MSG_TICK, 10);
		}
	}

	public void stop() {
		removeMessages(MSG_TICK);
		stopped = true;
		startTime = -1;
		stepIndex = 0;
		// Cancels on the view any touch the animation left in progress.
		MotionEvent event = MotionEvent.obtain(touchDownTime.get(),
				System.currentTimeMillis(), MotionEvent.ACTION_CANCEL,
				owner.touchX, owner.touchY, 0);
		owner.view.onTouchEvent(event);
		event.recycle();
	}

	public void start() {
		startTime = -1;
		stepIndex = 0;
		stopped = false;
		removeMessages(MSG_TICK);
		sendEmptyMessage(MSG_TICK);
	}

}
