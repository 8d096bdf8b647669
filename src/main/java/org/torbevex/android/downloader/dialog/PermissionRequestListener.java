/*
 * Snackbar action that requests storage permissions on the fragment with code 10, which equals its
 * REQUEST_WRITE_PERMISSION (0xA), so the grant is handled by its onRequestPermissionsResult.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

import org.torbevex.android.commons.util.StoragePermissions;

class PermissionRequestListener implements View.OnClickListener {
	final DirectoryPickerFragment fragment;

	PermissionRequestListener(DirectoryPickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.requestPermissions(StoragePermissions.STORAGE_PERMISSIONS, 10);
	}
}
