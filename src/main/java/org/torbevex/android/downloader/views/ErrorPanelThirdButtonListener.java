/*
 * Forwards a click to onButtonClicked; the index 3 comes from comparing the view with button3, not
 * from this class.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

class ErrorPanelThirdButtonListener implements View.OnClickListener {
	final ErrorPanelView_ panel;

	ErrorPanelThirdButtonListener(ErrorPanelView_ panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.onButtonClicked(view);
	}
}
