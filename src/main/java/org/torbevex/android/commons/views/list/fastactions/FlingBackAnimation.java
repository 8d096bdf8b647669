/*
 * Animates a slid item's offset from a start value to a target value. A Handler posts messages to
 * itself about every 10 ms, and each step writes the interpolated offset through
 * FastActionsAdapterWrapper.setItemOffset. The constructor registers the animation with the
 * adapter so a new slide on the same item cancels it. Duration, interpolator and listener must be
 * set before start, because each step uses all three.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class FlingBackAnimation {

	private final class AnimationHandler extends Handler {

		/**
		 * Checked on every message, so after cancel no step runs even if a message is still
		 * delivered.
		 */
		private boolean mCancelled = false;

		private final long itemId;
		private final FastActionsAdapterWrapper adapter;

		private AnimationHandler(long itemId, FastActionsAdapterWrapper adapter) {
			this.itemId = itemId;
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			if(!mCancelled) {
				doAnimationStep(adapter, itemId);
			}
		}

		public void cancel() {
			mCancelled = true;
		}

	}

	private long mDuration;
	private Interpolator mInterpolator;
	private Animation.AnimationListener mListener;
	private int mEndValue;
	private long mStartTime;
	private int mStartValue;
	private AnimationHandler mHandler;

	/**
	 * The handler binds to the constructing thread's Looper, so construction needs a thread that
	 * has one, normally the UI thread.
	 */
	public FlingBackAnimation(int endOffset, final long itemId, final FastActionsAdapterWrapper adapter) {
		mEndValue = endOffset;
		mHandler = new AnimationHandler(itemId, adapter);

		adapter.registerFlingBackAnimation(itemId, this);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}
	
	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}
	
	public void setAnimationListener(Animation.AnimationListener listener) {
		mListener = listener;
	}

	public void cancel() {
		mHandler.cancel();
		mHandler.removeMessages(0);
	}
	
	public void start(int initialOffset) {
		mStartTime = System.currentTimeMillis();
		mStartValue = initialOffset;
		mHandler.sendEmptyMessage(0);
	}

	protected void doAnimationStep(FastActionsAdapterWrapper adapter,
			long itemId) {
		long now = System.currentTimeMillis();
		// With duration 200 and 50 ms elapsed the fraction is 0.25, so start 0, end -480 and a
		// linear interpolator give offset -120.
		float leftTimeFraction = (float)(now - mStartTime) / (float)mDuration;
		if(leftTimeFraction > 1) {
			// The listener receives null as its Animation argument, and no further message is
			// posted.
			mListener.onAnimationEnd(null);
		} else {
			float fraction = mInterpolator.getInterpolation(leftTimeFraction);
			float offset = mStartValue + (mEndValue - mStartValue) * fraction;
			// Notifying the change makes the list redraw the row at the new offset.
			adapter.setItemOffset(itemId, (int)offset, true);
			mHandler.sendEmptyMessageDelayed(0, 10);
		}
	}

}
