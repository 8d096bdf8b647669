package org.torbevex.android.commons.views.list;

import android.view.View;
import android.view.ViewGroup;

/**
 * loadRange is called on the prefetch threads and may throw, which shows a FetchError row. items
 * may hold earlier contents. getItemViewType must stay below getViewTypeCount(), because the next
 * two types are loading and error.
 */
public interface DataProvider {
	/**
	 * @return potential count of view types in provider
	 */
	public int getViewTypeCount();

	/**
	 * Loads elements starting from position into items. If fewer items than the array holds are loaded,
	 * the count will be decreased to position + loaded count.
	 * 
	 * @param position first position to load data to
	 * @param items loaded items
	 * @return number of items loaded
	 */
	public int loadRange(int position, Object[] items);

	/**
	 * Will be called each time to determine what kind of view to create
	 * @param item fetched item to get type of
	 * @return type to use
	 */
	public int getItemViewType(Object item);

	/**
	 * Will be called when there is no view to recycle (unlike {@link #bindView(View, Object)} which
	 * will be called each time item should be displayed)
	 * @param item item ot make view out of
	 * @param parent parent may be used, for example, to inflate layout
	 * @return a View to display
	 */
	public View createView(Object item, ViewGroup parent);

	/**
	 * Binds newly fetched data to existing view
	 * @param view view to bind to
	 * @param item new data to bind
	 */
	public void bindView(View view, Object item);

	/**
	 * Creates "Loading..." placeholder.
	 */
	public View createLoadingView(ViewGroup parent);

	/**
	 * Creates error view.
	 */
	public View createErrorView(ViewGroup parent);

	/**
	 * Bind exception cause to this view.
	 */
	void bindError(View v, Exception cause);
}
