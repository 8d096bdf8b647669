package org.torbevex.android.downloader.fragments;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.torbevex.android.downloader.views.CleanableEditText;

class AddressEditorActionListener2 implements
		TextView.OnEditorActionListener {

	final BrowserFragment2 fragment;
	final CleanableEditText textField;
	final Dialog dialog;

	AddressEditorActionListener2(BrowserFragment2 f, CleanableEditText tf,
			Dialog d) {
		fragment = f;
		textField = tf;
		dialog = d;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action loads the text and closes the dialog. Returning true consumes the
		// action.
		fragment.loadUrl(textField.getEditText().getText().toString());
		dialog.dismiss();
		return true;
	}
}
