/*
 * Tracks one touch gesture on the ad view with a small state machine. It fires the wrapped click
 * listener only for a plain tap, so drags over the ad never count as clicks.
 */
package org.torbevex.android.downloader.ads;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {

	public static final int STATE_IDLE = 0;
	public static final int STATE_PRESSED = 1;
	public static final int STATE_MOVING = 2;
	public static final int STATE_CANCELLED = 3;

	final View.OnClickListener clickListener;
	final TvAdBannerAdapter adapter;
	private int touchState;

	AdTouchListener(TvAdBannerAdapter adapter, View.OnClickListener clickListener) {
		this.adapter = adapter;
		this.clickListener = clickListener;
		touchState = STATE_IDLE;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always stays false, so the event is never consumed and the view still handles scrolling
		// itself.
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchState == STATE_IDLE) {
				touchState = STATE_PRESSED;
			} else {
				touchState = STATE_CANCELLED;
			}
			break;
		// DOWN then UP fires a click, while DOWN, MOVE, UP ends idle with no click. A second DOWN
		// before UP leaves the state cancelled, so the next UP only resets it.
		case MotionEvent.ACTION_UP:
			if (touchState == STATE_MOVING) {
				if (touchState == STATE_MOVING) {
					touchState = STATE_IDLE;
				} else {
					touchState = STATE_CANCELLED;
				}
			} else {
				boolean cancelled = touchState == STATE_CANCELLED;
				touchState = STATE_IDLE;
				if (!cancelled) {
					clickListener.onClick(v);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == STATE_PRESSED || touchState == STATE_MOVING) {
				touchState = STATE_MOVING;
			} else {
				touchState = STATE_CANCELLED;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// No UP follows a cancel, so the next DOWN starts from idle.
			touchState = STATE_IDLE;
			break;
		// getAction() is unmasked, so multi-touch pointer actions land here and spoil the gesture
		// until the next UP or CANCEL.
		default:
			touchState = STATE_CANCELLED;
			break;
		}
		return result;
	}

}
