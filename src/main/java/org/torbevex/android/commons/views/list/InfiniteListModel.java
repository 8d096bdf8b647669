package org.torbevex.android.commons.views.list;

import android.view.View;
import android.view.ViewGroup;

/**
 * Handles model changes for list view. One should implement it to provide some
 * real implementation of creating, filling and fetching data.
 */
public interface InfiniteListModel {

	/**
	 * Fetches data from the data source.
	 * 
	 * @param offset
	 *            offset retrieve some data. Should be zero-based
	 * @param bufferDestination
	 *            buffer where new data should be put
	 * @return number of obtained elements
	 * @throws Exception
	 *             if data can not be fetched; it is shown with the failure
	 *             view
	 */
	public int fetch(int offset, Object[] bufferDestination) throws Exception;

	/**
	 * Create an empty view intended to show busy indicator until fetch/fill is
	 * done.<br/>
	 * Will be used when the item on the position is not fetched yet.<br/>
	 * NB: the empty view has its own view type to allow view reusage
	 * 
	 * @param parent
	 *            parent view group for creating view
	 * @return empty view intended to show busy indicator, etc.
	 */
	public View createEmptyView(ViewGroup parent);

	/**
	 * Create an failure view intended to display an exception and let user
	 * refetch a buffer which caused an error.
	 * 
	 * @param parent
	 *            parent view group for creating view
	 * @return failure view intended to display an error. User clicks on such a
	 *         view can be intercepted as described in {@link InfiniteListView}
	 */
	public View createFailureView(ViewGroup parent);

	/**
	 * Fill failure view with some data. As for TextView it could be some
	 * exception's message, for more advanced controls it may be some more
	 * complex exception description
	 * 
	 * @param failureView
	 *            view to fill with some data
	 * @param exception
	 *            exception which triggered failure
	 */
	public void fillFailureView(View failureView, Exception exception);

	/**
	 * Creates view in {@link android.widget.ListView}. Implementation should
	 * create view of the data element's view type
	 * 
	 * @param dataElement
	 *            object that will be put to this view further
	 * @param parent
	 *            virtual parent view for creating non-complete layout
	 * @return new view for given data element
	 */
	public View createView(Object dataElement, ViewGroup parent);

	/**
	 * Fill view with some data
	 * 
	 * @param view
	 *            actual view to be filled
	 * @param dataElement
	 *            underlying data element which must be used to fill the view
	 */
	public void fillView(View view, Object dataElement);

	/**
	 * For given data element returns its view type. Method should be very
	 * fast.
	 * 
	 * @param dataElement
	 *            data element which should be checked
	 * @return viewType for given data Note that all view types should be
	 *         enumerated from 0 to viewTypeCount-1. Otherwise views will be
	 *         displayed in wrong manner
	 */
	public int getViewType(Object dataElement);

	/**
	 * Returns view type count for current {@link InfiniteListModel}. View
	 * types of the model should be from 0 to viewTypeCount-1; the adapter
	 * adds its own view types for empty and failure views after them.
	 * 
	 * @return number of different view types
	 */
	public int getViewTypeCount();
}
