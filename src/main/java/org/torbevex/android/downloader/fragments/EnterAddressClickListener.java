/*
 * Loads the address dialog's text when the positive button is pressed. loadUrl turns text without
 * a scheme into a search, or parks it until the WebView exists.
 */
package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

import org.torbevex.android.downloader.views.CleanableEditText;

class EnterAddressClickListener implements DialogInterface.OnClickListener {
	final BrowserFragment2 fragment;
	final CleanableEditText textField;

	EnterAddressClickListener(BrowserFragment2 f, CleanableEditText tf) {
		fragment = f;
		textField = tf;
	}

	@Override
	public void onClick(DialogInterface dlg, int which) {
		fragment.loadUrl(textField.getEditText().getText().toString());
	}
}
