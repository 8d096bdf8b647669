/*
 * Forwards a click to the panel's onButtonClicked, which works out the button index from the
 * clicked view itself.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

class ErrorPanelFirstButtonListener implements View.OnClickListener {
	final ErrorPanelView_ panel;

	ErrorPanelFirstButtonListener(ErrorPanelView_ panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.onButtonClicked(view);
	}
}
