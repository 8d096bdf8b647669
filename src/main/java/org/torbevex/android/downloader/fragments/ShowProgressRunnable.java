/*
 * Shows the fragment's secondary progress bar again after HideProgressRunnable made it invisible.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;

class ShowProgressRunnable implements Runnable {
	final BrowserFragment2 fragment;

	ShowProgressRunnable(BrowserFragment2 f) {
		fragment = f;
	}

	@Override
	public void run() {
		fragment.secondaryProgressBar.setVisibility(View.VISIBLE);
	}
}
