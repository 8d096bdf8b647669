/*
 * Positive-button handler for the factory-built picker. It reads the path at click time, so the
 * path reflects where the user navigated, passes it to the callback and then dismisses.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

import org.torbevex.android.downloader.views.DirectoryPicker;

final class DirectorySelectListener implements DialogInterface.OnClickListener {
	final DirectoryCallback callback;
	final DirectoryPicker picker;

	DirectorySelectListener(DirectoryCallback callback, DirectoryPicker picker) {
		this.callback = callback;
		this.picker = picker;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onDirectorySelected(picker.getPath());
		dialog.dismiss();
	}
}
