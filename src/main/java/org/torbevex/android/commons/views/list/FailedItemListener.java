/*
 * Callback for a tap or long press on a row whose load failed.
 */
package org.torbevex.android.commons.views.list;

public interface FailedItemListener {

	public void onFailedItemClick(Exception cause, InfiniteListView view);

}
