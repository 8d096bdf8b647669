/*
 * Sends each WebView download start to checkLink without a content-type check; the other reported
 * values go unused.
 */
package org.torbevex.android.downloader.fragments;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
	final BrowserFragment2 fragment;

	DownloadStartListener(BrowserFragment2 f) {
		fragment = f;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		fragment.checkLink(url, false);
	}
}
