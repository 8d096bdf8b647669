/*
 * Posted by CheckLinkHandler before a link check. It shows the progress bar in indeterminate mode
 * while the request blocks.
 */
package org.torbevex.android.commons.browser;

import android.view.View;

class ShowProgressRunnable implements Runnable {

	final BrowserFragment owner;
	
	ShowProgressRunnable(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.progressBar.setIndeterminate(true);
	}

}
