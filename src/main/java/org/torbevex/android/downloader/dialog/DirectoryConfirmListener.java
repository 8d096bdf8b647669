/*
 * Confirm handler that reports the picker's current path to the fragment and then dismisses the
 * fragment.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

class DirectoryConfirmListener implements DialogInterface.OnClickListener {
	final DirectoryPickerFragment fragment;

	DirectoryConfirmListener(DirectoryPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// picker is assigned in onCreateDialog, so this relies on the dialog having been built.
		fragment.onDirectoryChosen(fragment.picker.getPath());
		fragment.dismiss();
	}
}
