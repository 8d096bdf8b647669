/*
 * Posted by AddDownloadFragment.showError; on the main thread, run() passes the captured code and
 * arguments to the base showError, not the posting override.
 */
package org.torbevex.android.downloader.dialog;

class ErrorRunnable implements Runnable {

	final AddDownloadFragment owner;

	final int errorCode;

	final String[] errorArgs;

	ErrorRunnable(AddDownloadFragment owner, int errorCode, String[] errorArgs) {
		this.owner = owner;
		this.errorCode = errorCode;
		this.errorArgs = errorArgs;
	}

	@Override
	public void run() {
		AddDownloadFragment.callSuperShowError(owner, errorCode, errorArgs);
	}

}
