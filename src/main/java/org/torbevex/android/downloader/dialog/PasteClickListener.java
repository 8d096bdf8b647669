/*
 * Bound to paste_button in onViewChanged; each tap calls the fragment's pasteFromClipboard and
 * does nothing else.
 */
package org.torbevex.android.downloader.dialog;

import android.view.View;

class PasteClickListener implements View.OnClickListener {

	final AddDownloadFragment fragment;

	PasteClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.pasteFromClipboard();
	}

}
