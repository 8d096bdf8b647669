/*
 * Lets a click give focus to the clicked view, here the fragment's WebView, when it lacks focus.
 */
package org.torbevex.android.commons.browser;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener {

	final BrowserFragment owner;
	
	FocusOnClickListener(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (!v.hasFocus()) {
			v.requestFocus();
		}
	}

}
