/*
 * Callbacks from the item buffers when loaded data arrives or the list's end is found.
 */
package org.torbevex.android.commons.views.list;

interface PrefetchListener {
	public void onBufferUpdated();
	public void onCountKnown(int count);
}
