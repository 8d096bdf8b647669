package org.torbevex.android.commons.views.list;

/**
 * Failed item click listener for {@link InfiniteListView}
 */
public interface OnFailedItemClickListener {

	/**
	 * Called when clicked on failed item. Such actions can be taken:
	 * <ul>
	 * <li>Force {@link InfiniteListView} to refetch by calling {@link InfiniteListView#refetchFailed()}</li>
	 * <li>Create and show Toasts with error</li>
	 * <li>Show alerts with error message</li>
	 * </ul>
	 * 
	 * @param e
	 *            exception that may be shown to user
	 * @param listView
	 *            parent list view
	 */
	void onFailedItemClick(Exception e, InfiniteListView listView);
}
