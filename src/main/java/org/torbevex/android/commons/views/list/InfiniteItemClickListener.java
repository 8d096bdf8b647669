/*
 * Routes row clicks. A failed row goes to the failed-item listener, or retries all failed buffers
 * when none is set; any other row goes to the user's click listener, if there is one.
 */
package org.torbevex.android.commons.views.list;

import android.view.View;
import android.widget.AdapterView;

class InfiniteItemClickListener implements AdapterView.OnItemClickListener {
	final InfiniteListView view;

	InfiniteItemClickListener(InfiniteListView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = this.view.adapter.getItem(position);
		if (item instanceof FetchError) {
			if(this.view.failedItemListener != null) {
				this.view.failedItemListener.onFailedItemClick(((FetchError) item).exception, this.view);
			} else {
				this.view.retryFailed();
			}
		} else {
			if (this.view.clickListener != null) {
				this.view.clickListener.onItemClick(parent, view, position, id);
			}
		}
	}

}
