/*
 * Item handler for the status filter list that copies the tapped row's checked state into
 * StatusFilter and restarts loader 0, so results follow each tap.
 */
package org.torbevex.android.downloader.dialog;

import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.torbevex.android.downloader.data.StatusFilter;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	final StatusFilter bean;
	final ListView listView;
	final LoaderManager loaderManager;
	final LoaderCallbacks callback;

	FilterItemClickListener(StatusFilter bean,
			ListView listView, LoaderManager loaderManager, LoaderCallbacks loaderCallbacks) {
		this.bean = bean;
		this.listView = listView;
		this.loaderManager = loaderManager;
		this.callback = loaderCallbacks;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// In multiple-choice mode the ListView toggles the row before calling this listener, so
		// isItemChecked already gives the new state. The position indexes both the list and the
		// bean's array.
		bean.setChecked(position, listView.isItemChecked(position));
		loaderManager.restartLoader(0, null, callback);
	}
}
