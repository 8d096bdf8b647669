/*
 * Delivers the timed ticks of one SlideAnimator, calling its step with a fixed item id and adapter
 * until cancelled.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Handler;
import android.os.Message;

final class AnimationTickHandler extends Handler {
    private final long itemId;
    private final ActionListAdapter actionAdapter;
    final SlideAnimator animation;
    /**
     * Checked on every message, so any tick that still arrives after cancel is ignored.
     */
    private boolean cancelled = false;

    AnimationTickHandler(SlideAnimator animation, final long itemId, final ActionListAdapter actionAdapter) {
        this.animation = animation;
        this.itemId = itemId;
        this.actionAdapter = actionAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (cancelled) {
            return;
        }
        animation.step(actionAdapter, itemId);
    }

    public void cancel() {
        cancelled = true;
    }
}
