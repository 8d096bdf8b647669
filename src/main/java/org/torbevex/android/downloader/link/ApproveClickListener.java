/*
 * Positive-button handler for LinkApprovalDialog. It asks ManageItemService to switch the parent's
 * item to the new URL with the captured size, cookies and aFiles, then finishes the parent's
 * activity.
 */
package org.torbevex.android.downloader.link;

import android.app.Activity;
import android.content.DialogInterface;

import org.torbevex.android.downloader.services.ManageItemService;

class ApproveClickListener implements DialogInterface.OnClickListener {

	final LinkApprovalDialog parent;
	final String newUrl;
	final long newContentSize;
	final String cookies;
	final String[] aFiles;
	
	ApproveClickListener(LinkApprovalDialog parent, String newUrl,
			long newContentSize, String cookies, String[] aFiles) {
		this.parent = parent;
		this.newUrl = newUrl;
		this.newContentSize = newContentSize;
		this.cookies = cookies;
		this.aFiles = aFiles;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ManageItemService.startChangeLinkById(
				this.parent.activity, 
				this.parent.itemId, 
				newUrl, 
				newContentSize, 
				true, 
				cookies, 
				aFiles);
		// The field is declared as Activity, so this test fails only when activity is null.
		if (this.parent.activity instanceof Activity) {
			this.parent.activity.finish();
		}
	}
}
