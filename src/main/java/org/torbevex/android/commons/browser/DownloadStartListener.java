/*
 * When WebView starts a download, queues a link check for its URL with the current page as
 * referer. WebView's own type and length are not used.
 */
package org.torbevex.android.commons.browser;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

	final BrowserFragment owner;
	
	DownloadStartListener(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		owner.queueLinkCheck(url, owner.webView.getUrl());
	}

}
