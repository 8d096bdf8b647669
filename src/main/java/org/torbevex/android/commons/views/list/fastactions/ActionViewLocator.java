/*
 * Finds the on-screen FastActionPanel for a fixed adapter position by subtracting the list's first
 * visible position. A position scrolled off screen gives null from getChildAt.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.widget.ListView;

public class ActionViewLocator {
    
    private ListView listView;
    private int position;

    public ActionViewLocator(ListView listView, int position) {
        this.listView = listView;
        this.position = position;
    }
    
    public FastActionPanel getItemView() {
        int index = position - listView.getFirstVisiblePosition();
        return ((FastActionPanel) listView.getChildAt(index));
    }

}
