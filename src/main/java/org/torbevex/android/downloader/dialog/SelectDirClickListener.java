/*
 * Bound to select_dir_button in onViewChanged; each tap forwards to the fragment's browseDirectory
 * method.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class SelectDirClickListener implements View.OnClickListener {

	final AddDownloadFragment fragment;

	SelectDirClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.browseDirectory();
	}

}
