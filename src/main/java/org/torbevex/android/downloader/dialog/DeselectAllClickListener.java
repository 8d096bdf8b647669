/*
 * Button handler that forwards to StatusFilterDialogs.deselectAll with the list, loader manager,
 * callbacks and filter it was built with, so the clearing logic lives in one place.
 */
package org.torbevex.android.downloader.dialog;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.ListView;

import org.torbevex.android.downloader.data.StatusFilter;

final class DeselectAllClickListener implements View.OnClickListener {
	final LoaderManager loaderManager;
	final LoaderCallbacks callback;
	final StatusFilter bean;
	final ListView listView;

	DeselectAllClickListener(ListView listView, LoaderManager loaderManager,
			LoaderCallbacks callback, StatusFilter bean) {
		this.listView = listView;
		this.loaderManager = loaderManager;
		this.callback = callback;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		// deselectAll clears the bean first, then copies its array onto the list and restarts
		// loader 0.
		StatusFilterDialogs.deselectAll(listView, loaderManager, callback, bean);
	}
}
