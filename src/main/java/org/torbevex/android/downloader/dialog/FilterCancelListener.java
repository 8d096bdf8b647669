package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;

import org.torbevex.android.downloader.data.StatusFilter;

/**
 * Cancel handler that reverts to the snapshot taken in show2, for the cancel button and for a
 * cancelled dialog.
 */
final class FilterCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final LoaderManager loaderManager;
	final LoaderCallbacks callback;
	final StatusFilter bean;

	FilterCancelListener(StatusFilter bean, LoaderManager loaderManager, LoaderCallbacks callback) {
		this.bean = bean;
		this.loaderManager = loaderManager;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		bean.restoreBackup();
		// Re-queries so the list drops the changes made while the dialog was open.
		loaderManager.restartLoader(0, null, callback);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
