/*
 * Same forwarding as the first-button listener; onButtonClicked tells the buttons apart by view
 * identity, not by which listener fired.
 */
package org.torbevex.android.downloader.views;

import android.view.View;

class ErrorPanelSecondButtonListener implements View.OnClickListener {
	final ErrorPanelView_ panel;

	ErrorPanelSecondButtonListener(ErrorPanelView_ panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		panel.onButtonClicked(view);
	}
}
