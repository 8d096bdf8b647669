/*
 * Passes fast actions from the download list to ProgressListAdapter: pause sets its paused state
 * and resume clears it, while any other item and the itemId have no effect.
 */
package org.torbevex.android.downloader.fragments.tips;

import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FrameCallback;
import org.torbevex.android.downloader.R;

class MenuActionListener implements FrameCallback {
	final FastActionsFragment fragment;
	final ProgressListAdapter adapter;
	
	MenuActionListener(FastActionsFragment fragment, ProgressListAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	@Override
	public void onFrame(FastAction menuItem, long itemId) {
		if (menuItem.id == R.id.menu_pause) {
			adapter.pause();
		} else if (menuItem.id == R.id.menu_resume) {
			adapter.resume();
		}
	}
}
