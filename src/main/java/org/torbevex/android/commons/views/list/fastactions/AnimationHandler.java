/*
 * Drives the ripple sprites of a FastActionsListView. Each message drops the sprites that have
 * expired, invalidates the list so the remaining ones redraw, and posts itself again ten
 * milliseconds later.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class AnimationHandler extends Handler {

    private final FastActionsListView owner;

    AnimationHandler(FastActionsListView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!owner.rippleItems.isEmpty()) {
            boolean update = false;
            Iterator i = owner.rippleItems.iterator();
            long currentTime = System.currentTimeMillis();
            while (i.hasNext()) {
                AnimatedSprite sprite = (AnimatedSprite) i.next();
                if (sprite.isExpired(currentTime)) {
                    i.remove();
                    update = true;
                }
            }
            // When the last sprite expires, update is true, so one more redraw clears it and one
            // more tick is posted. That tick finds the list empty and stops.
            if (update || !owner.rippleItems.isEmpty()) {
                owner.invalidate();
                /*
                 * If no sprite is animating, then there's no reason to invoke scheduling further
                 */
                sendEmptyMessageDelayed(0, 10);
            }
        }
    }

}
