/*
 * Receives the directory path chosen in a picker dialog.
 */
package org.torbevex.android.downloader.dialog;

public interface DirectoryCallback {
	public void onDirectorySelected(String path);
}
