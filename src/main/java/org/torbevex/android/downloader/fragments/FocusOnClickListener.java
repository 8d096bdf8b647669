/*
 * Gives a clicked view focus, skipping the request when it already has focus.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener {
	final BrowserFragment2 fragment;
	
	FocusOnClickListener(BrowserFragment2 f) {
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		if(!v.hasFocus()) {
			v.requestFocus();
		}
	}
}
