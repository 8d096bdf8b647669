package org.torbevex.android.downloader.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * URL field watcher; every change of the text starts a new link check.
 */
class EditTextWatcher implements TextWatcher {

	final AddDownloadFragment fragment;

	EditTextWatcher(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.fetchLinkDetails();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
