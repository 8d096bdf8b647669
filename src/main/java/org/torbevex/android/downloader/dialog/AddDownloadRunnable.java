/*
 * Carries startDownload's arguments from AddDownloadFragment.startDownload onto the main looper.
 * run() then hands them to the base startDownload through callSuperStartDownload, which skips the
 * fragment's override so that the call is not posted again.
 */
package org.torbevex.android.downloader.dialog;

import org.torbevex.android.downloader.data.NetworkPolicy;

class AddDownloadRunnable implements Runnable {

	final AddDownloadFragment owner;

	final String name;

	final String userAgent;

	final String referrer;

	final NetworkPolicy dirAccess;

	final boolean connectionType;

	AddDownloadRunnable(AddDownloadFragment owner, String name, String userAgent, String referrer,
			NetworkPolicy dirAccess, boolean connectionType) {
		this.owner = owner;
		this.name = name;
		this.userAgent = userAgent;
		this.referrer = referrer;
		this.dirAccess = dirAccess;
		this.connectionType = connectionType;
	}

	@Override
	public void run() {
		AddDownloadFragment.callSuperStartDownload(owner, name, userAgent, referrer, dirAccess, connectionType);
	}

}
