/*
 * Posted by CheckLinkHandler after a link check. It ends indeterminate mode and hides the
 * fragment's progress bar.
 */
package org.torbevex.android.commons.browser;

import android.view.View;

class HideProgressRunnable implements Runnable {

	final BrowserFragment owner;
	
	HideProgressRunnable(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.progressBar.setIndeterminate(false);
		owner.progressBar.setVisibility(View.INVISIBLE);
	}

}
