/*
 * When the field gains focus, applies CleanableEditText's selection rule for the owner's
 * LinkRespectMode to it; losing focus does nothing. The view is cast, so it must be an EditText.
 */
package org.torbevex.android.downloader.views;

import android.view.View;
import android.widget.EditText;

final class EditTextFocusListener implements View.OnFocusChangeListener {
	final LinkRespectMode owner;

	EditTextFocusListener(LinkRespectMode owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			CleanableEditText.selectByMode((EditText) view, owner);
		}
	}
}
