package org.torbevex.android.downloader.fragments;

/**
 * Lets its holder show or hide a progress indicator on request.
 */
public interface ProgressListener {
	void showProgress();

	void hideProgress();
}
