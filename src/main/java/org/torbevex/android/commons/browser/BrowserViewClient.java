/*
 * Sends WebView navigation events to BrowserFragment. It shows the progress bar while a page loads
 * and hides it when loading ends. It reports start URLs through updateTitle and onPageLoadStarted,
 * and hands resource interception to the fragment.
 */
package org.torbevex.android.commons.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserViewClient extends WebViewClient {

	final BrowserFragment owner;
	
	BrowserViewClient(BrowserFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("BrowserFragment","shouldOverrideUrlLoading: " + url);
		// Returning true cancels only about:blank; every other URL loads in this WebView.
		return url.equals("about:blank");
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return owner.interceptRequest(view, url);
	}
	
	@Override 
	public void onPageFinished(WebView view, String url) {
		owner.progressBar.setVisibility(View.INVISIBLE);
		owner.onPageLoaded(view, url);
		if (!TextUtils.isEmpty(url) && !(url.equals(owner.webView.getUrl()))) {
			//post checking page
			owner.queueLinkCheck(url, owner.webView.getUrl());
		}
    }
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.updateTitle(url);
		owner.onPageLoadStarted(url);
	}
	
}
