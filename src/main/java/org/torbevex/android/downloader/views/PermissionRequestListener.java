/*
 * Asks the fragment for read and write external storage permission.
 * InteractionMenu.handlePermissionResult matches the answer by its request code.
 */
package org.torbevex.android.downloader.views;

import android.Manifest;
import android.annotation.TargetApi;
import android.view.View;

class PermissionRequestListener implements View.OnClickListener {
	final InteractionMenu menu;

	PermissionRequestListener(InteractionMenu menu) {
		this.menu = menu;
	}

	/**
	 * Attached only on Android M and later, where Fragment.requestPermissions exists.
	 */
	@TargetApi(23)
	@Override
	public void onClick(View view) {
		// request code 1 is the one InteractionMenu checks in handlePermissionResult
		menu.fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}
}
