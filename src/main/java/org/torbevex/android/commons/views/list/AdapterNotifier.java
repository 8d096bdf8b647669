/*
 * Forwards buffer events to the adapter: a reported count can only lower the adapter's count, and
 * every buffer update refreshes the list.
 */
package org.torbevex.android.commons.views.list;

class AdapterNotifier implements PrefetchListener {
	final InfiniteListAdapter adapter;

	AdapterNotifier(InfiniteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCountKnown(int count) {
		if (count <= adapter.count) {
			adapter.count = count;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBufferUpdated() {
		adapter.notifyDataSetChanged();
	}

}
