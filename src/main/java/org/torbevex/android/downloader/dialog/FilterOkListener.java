/*
 * OK handler for the status filter dialog that persists the bean's current selection and restarts
 * loader 0. The cancel path restores the backup taken before showing instead.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import org.torbevex.android.downloader.data.StatusFilter;

final class FilterOkListener implements DialogInterface.OnClickListener {
	final LoaderManager loaderManager;
	final LoaderCallbacks callback;
	final StatusFilter bean;

	FilterOkListener(StatusFilter bean, LoaderManager loaderManager, LoaderCallbacks callback) {
		this.bean = bean;
		this.loaderManager = loaderManager;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bean.persist();
		loaderManager.restartLoader(0, null, callback);
	}
}
