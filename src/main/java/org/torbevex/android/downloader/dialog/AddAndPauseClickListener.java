/*
 * Bound to button_add_and_pause in onViewChanged; each tap calls the fragment's submitSecondary
 * and ignores which view was tapped.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class AddAndPauseClickListener implements View.OnClickListener {

	final AddDownloadFragment fragment;

	AddAndPauseClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitSecondary();
	}

}
