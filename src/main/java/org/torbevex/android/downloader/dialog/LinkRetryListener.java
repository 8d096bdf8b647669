/*
 * Retry handler for FailedLinkDialog that asks the dialog's target fragment to check the stored
 * link again.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

import org.torbevex.android.downloader.fragments.BrowserFragment2;

class LinkRetryListener implements DialogInterface.OnClickListener {
	final String link;
	final FailedLinkDialog owner;

	LinkRetryListener(FailedLinkDialog owner, String link) {
		this.owner = owner;
		this.link = link;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The target set by FailedLinkDialog.show must be a BrowserFragment2, or this cast fails.
		BrowserFragment2 bf = (BrowserFragment2) owner.getTargetFragment();
		bf.checkLink(link, false);
	}
}
