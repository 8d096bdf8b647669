/*
 * Hides the fragment's secondary progress bar; INVISIBLE keeps its layout space, so nothing around
 * it shifts.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;

class HideProgressRunnable implements Runnable {
	final BrowserFragment2 fragment;
	
	HideProgressRunnable(BrowserFragment2 f) {
		fragment = f;
	}

	@Override
	public void run() {
		fragment.secondaryProgressBar.setVisibility(View.INVISIBLE);
	}
}
