/*
 * Reports the ad page as loaded to the mediation listener. Every link the page follows is sent to
 * an outside browsable activity instead of loading in the ad WebView.
 */
package org.torbevex.android.downloader.ads;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

class AdWebViewClient extends WebViewClient {

	final CustomEventBannerListener mediationListener;
	final TvAdBannerAdapter adapter;
	boolean pageLoaded = false;

	AdWebViewClient(TvAdBannerAdapter adapter, CustomEventBannerListener mediationListener) {
		super();
		this.adapter = adapter;
		this.mediationListener = mediationListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		view.getContext().startActivity(intent);
		mediationListener.d();
		// Returning true stops the WebView from loading the URL itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// onPageFinished can fire more than once, and this flag limits onAdLoaded to one call per
		// client.
		if (!pageLoaded) {
			pageLoaded = true;
			mediationListener.onAdLoaded(view);
		}
	}

}
