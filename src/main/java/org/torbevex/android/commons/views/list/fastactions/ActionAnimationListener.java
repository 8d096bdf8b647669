/*
 * Ends a finished slide for one row. It drops the row's action state from the adapter, then
 * reports the chosen action and item id to the list's trigger listener when both the listener and
 * the action are present.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.view.animation.Animation;

import org.torbevex.android.commons.animation.AnimationListenerAdapter;

class ActionAnimationListener extends AnimationListenerAdapter {

    final long itemId;
    final FastAction action;
    final FastActionsListView listView;

    ActionAnimationListener(FastActionsListView listView, long itemId, FastAction action) {
        this.listView = listView;
        this.itemId = itemId;
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listView.actionsAdapter.removeAction(itemId);
        if (listView.triggerListener != null && action != null) {
            listView.triggerListener.onFrame(action, itemId);
        }
    }
}
