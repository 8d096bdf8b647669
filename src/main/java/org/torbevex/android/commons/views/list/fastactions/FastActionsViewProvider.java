/*
 * Finds the on-screen wrapper for a fixed list position by turning that position into a child
 * index. The cast expects the row to be currently wrapped.
 */
package org.torbevex.android.commons.views.list.fastactions;

import android.widget.ListView;

public class FastActionsViewProvider {

	private ListView mList;
	private int mPosition;
	
	public FastActionsViewProvider(ListView listView, int position) {
		mList = listView;
		mPosition = position;
	}

	public FastActionsViewWrapper getView() {
		// The child index is relative to the first visible row, so position 12 with first visible
		// 10 gives child 2. If the row has scrolled off screen, getChildAt returns null.
		int index = mPosition - mList.getFirstVisiblePosition();
		return (FastActionsViewWrapper) mList.getChildAt(index);
	}

}
