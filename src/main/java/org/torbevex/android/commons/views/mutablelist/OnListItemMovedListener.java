package org.torbevex.android.commons.views.mutablelist;

/**
 * Listener for {@link MutableListView} item move
 * 
 * 
 */
public interface OnListItemMovedListener {
	public void onItemMoved(int from, int to);
}
