/*
 * Bound to button_start in onViewChanged; each tap calls the fragment's submitPrimary and ignores
 * the tapped view.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class StartClickListener implements View.OnClickListener {

	final AddDownloadFragment fragment;

	StartClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitPrimary();
	}

}
