/*
 * Bound to the edit-name image button in onViewChanged; each tap calls the fragment's
 * showEditNameDialog.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class EditNameClickListener implements View.OnClickListener {

	final AddDownloadFragment fragment;

	EditNameClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showEditNameDialog();
	}

}
