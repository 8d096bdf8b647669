/*
 * Cancel handler for DirectoryPickerFragment that only dismisses the dialog, so onDirectoryChosen
 * is not called.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

class DirectoryCancelListener implements DialogInterface.OnClickListener {
	final DirectoryPickerFragment fragment;

	DirectoryCancelListener(DirectoryPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
