/*
 * Routes long presses the same way as clicks. A failed row is reported or retried and the press is
 * always counted as handled. Any other row returns what the user's listener returns, or false when
 * no listener is set.
 */
package org.torbevex.android.commons.views.list;

import android.view.View;
import android.widget.AdapterView;

class InfiniteItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final InfiniteListView view;

	InfiniteItemLongClickListener(InfiniteListView view) {
		this.view = view;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View itemView, int position, long id) {
		Object item = this.view.adapter.getItem(position);
        boolean result = false;
		if (item instanceof FetchError) {
			if(this.view.failedItemListener != null) {
				this.view.failedItemListener.onFailedItemClick(((FetchError) item).exception, this.view);
			} else {
				this.view.retryFailed();
			}
            result = true;
		} else {
			if (this.view.longClickListener != null) {
				result = this.view.longClickListener.onItemLongClick(parent, itemView, position, id);
			}
		}
        return result;
	}

}
