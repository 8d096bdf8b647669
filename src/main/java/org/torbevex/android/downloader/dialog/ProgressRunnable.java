/*
 * Posted by showDiskSpace; on the main thread, run() gives the captured free and total values to
 * the base showDiskSpace, not the posting override.
 */
package org.torbevex.android.downloader.dialog;

class ProgressRunnable implements Runnable {

	final AddDownloadFragment owner;

	final long free;

	final long total;

	ProgressRunnable(AddDownloadFragment owner, long free, long total) {
		this.owner = owner;
		this.free = free;
		this.total = total;
	}

	@Override
	public void run() {
		AddDownloadFragment.callSuperShowDiskSpace(owner, free, total);
	}

}
