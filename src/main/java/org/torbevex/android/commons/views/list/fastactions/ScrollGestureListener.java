/*
 * Turns a scroll into a fast action. When the vertical distance lies within plus or minus
 * triggerXScroll and the horizontal distance exceeds triggerYScroll in either direction, it starts
 * the action at the latest event's point and reports the scroll as handled. The distances are per
 * callback, measured since the previous scroll event.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final FastActionsListView owner;

    ScrollGestureListener(FastActionsListView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean handled = false;
        // small vertical and large horizontal movement starts a fast action
        if (!(distanceY < -owner.triggerXScroll) && !(distanceY > owner.triggerXScroll)) {
            if (distanceX < -owner.triggerYScroll || distanceX > owner.triggerYScroll) {
                owner.startActionOnScroll(e2, e2.getX(), e2.getY());
                handled = true;
            }
        }
        return handled;
    }

}
