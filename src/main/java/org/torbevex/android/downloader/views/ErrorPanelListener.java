/*
 * Receives ErrorPanelView choices, each tagged with the STATE_ code that was shown when the user
 * acted.
 */
package org.torbevex.android.downloader.views;

public interface ErrorPanelListener {
	/**
	 * buttonIndex is 1, 2 or 3.
	 */
	void onButtonChosen(int stateChosen, int buttonIndex);

	void onCheckedConfirmed(int state, boolean isChecked);
}
