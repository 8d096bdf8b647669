/*
 * Forwards a click to the panel's onCheckBoxClicked, which reports the checkbox state together
 * with the current error state.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

class ErrorPanelCheckBoxListener implements View.OnClickListener {
	final ErrorPanelView_ panel;

	ErrorPanelCheckBoxListener(ErrorPanelView_ panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.onCheckBoxClicked(view);
	}
}
