/*
 * Opens the fragment's link menu when a long press lands on a link or an image, using the hit-test
 * extra as the URL. Any other target is left unhandled.
 */
package org.torbevex.android.downloader.fragments;

import android.view.View;
import android.webkit.WebView;

class WebViewLongClickListener implements View.OnLongClickListener {
	final BrowserFragment2 fragment;
	final WebView webView;
	
	WebViewLongClickListener(BrowserFragment2 f, WebView wv) {
		fragment = f;
		webView = wv;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		WebView.HitTestResult result = webView.getHitTestResult();
		switch (result.getType()) {
		case WebView.HitTestResult.ANCHOR_TYPE:
		case WebView.HitTestResult.IMAGE_TYPE:
		case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
		case WebView.HitTestResult.SRC_ANCHOR_TYPE:
		case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			fragment.showLinkMenu(result.getExtra());
			return true;
		}
		
		// Returning false lets the WebView run its default long-press handling, such as text
		// selection.
		return false;
	}
}
