/*
 * Decides a checkbox change for CheckBoxChangeListener: accept it, or apply it separately.
 */
package org.torbevex.android.downloader.settings;

public interface ToggleCallback {
	public boolean confirmChange(boolean nextState);
	public void applyValue(boolean nextState);
}
