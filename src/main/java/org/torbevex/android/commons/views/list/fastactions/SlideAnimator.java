/*
 * Animates one row's offset from a start value to a fixed target, writing each frame into
 * ActionListAdapter with a notify. Construction registers it with the adapter under its id. start
 * records the time and sends the first tick, and each step reschedules itself ten milliseconds
 * later. Once elapsed time passes the duration, it calls the listener's onAnimationEnd with null.
 * Duration, interpolator and listener must be set before start.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class SlideAnimator {

    private Interpolator interpolator;
    private long startTime;
    private int fromOffset;
    private int toOffset;
    private long duration;
    private Animation.AnimationListener listener;

    private AnimationTickHandler tickHandler;

    public SlideAnimator(int offset, long id, ActionListAdapter adapter) {
        this.toOffset = offset;
        this.tickHandler = new AnimationTickHandler(this, id, adapter);
        adapter.putAnimation(id, this);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Removes pending ticks and sets the cancel flag, so no further step runs and onAnimationEnd
     * is not called.
     */
    public void cancel() {
        this.tickHandler.cancel();
        this.tickHandler.removeMessages(0);
    }

    public void start(int fromOffset) {
        this.startTime = System.currentTimeMillis();
        this.fromOffset = fromOffset;
        tickHandler.sendEmptyMessage(0);
    }

    protected void step(ActionListAdapter actionsAdapter, long id) {
        long spent = System.currentTimeMillis() - startTime;
        float progress = ((float) spent) / duration;
        if (progress > 1) {
            listener.onAnimationEnd(null);
        } else {
            float interpolation = interpolator.getInterpolation(progress);
            // Example with the AccelerateDecelerateInterpolator the list uses: from -300 to -480
            // with duration 400, 100 ms in gives progress 0.25 and an interpolation of about
            // 0.146, so the offset is (int)(-326.3) = -326.
            int newOffset = (int) (interpolation * (toOffset - fromOffset) + fromOffset);
            actionsAdapter.setOffset(id, newOffset, true);
            tickHandler.sendEmptyMessageDelayed(0, 10);
        }
    }

}
