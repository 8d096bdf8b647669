package org.torbevex.android.downloader.activities;

class ShowDownloadInfoRunnable implements Runnable {

	final ReplaceLinkUsingExtActivity_ activity;
	final String url;
	final String mimeType;
	final int contentLength;

	ShowDownloadInfoRunnable(ReplaceLinkUsingExtActivity_ activity, String url, String mimeType, int contentLength) {
		this.activity = activity;
		this.url = url;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
	}

	@Override
	public void run() {
		// runs the superclass implementation, bypassing the UI-thread wrapper of the generated activity
		activity.superStartDownload(url, mimeType, contentLength);
	}
}
