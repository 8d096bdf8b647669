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
		// Any editor action loads the text once and closes the dialog; a hardware key release is
		// consumed without loading. Returning true consumes the action.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			fragment.loadUrl(textField.getEditText().getText().toString());
			dialog.dismiss();
		}
		return true;
	}
}
