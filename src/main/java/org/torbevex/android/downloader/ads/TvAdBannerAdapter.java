/*
 * Serves a banner ad by loading a fixed HTML script tag into a JavaScript-enabled WebView. The
 * touch listener turns taps into clicks, and the WebView client reports the load. a(), b() and c()
 * destroy, pause and resume that WebView.
 */
package org.torbevex.android.downloader.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.torbevex.android.downloader.views.SafeWebView;

public class TvAdBannerAdapter implements CustomEventBanner {

	/**
	 * Null until the first requestBannerAd, which is why a(), b() and c() check it first.
	 */
	private SafeWebView webView;

	@Override
	public void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter,
			AdSize adSize,
			MediationAdRequest requestData,
			Bundle customEventExtra) {
		// Each request builds a new WebView, and the size, server parameter and extras are not
		// read.
		webView = new SafeWebView(context);
		// The ad tag is a script, so nothing renders unless JavaScript is on.
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setOnTouchListener(createTouchListener(new AdClickListener(this, listener)));
		webView.setWebViewClient(createWebViewClient(listener));
		webView.loadData("<!-- BEGIN STANDARD appTV TAG - 320x50 MOBILE -- ID:Default Section [YOUR_SECTION_ID]  DO NOT MODIFY -->\n<SCRIPT TYPE=\"text/javascript\" SRC=\"http://dlvr.adne.tv/tag?section=YOUR_SECTION_ID&size=320x50\"></SCRIPT>\n<!-- END OF TAG -->",
				"text/html", "UTF-8");
	}

	private WebViewClient createWebViewClient(CustomEventBannerListener listener) {
		return new AdWebViewClient(this, listener);
	}

	private View.OnTouchListener createTouchListener(View.OnClickListener listener) {
		return new AdTouchListener(this, listener);
	}

	@Override
	public void a() {
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	public void b() {
		// WebView.onPause and onResume exist only from API level 11, so older platforms skip the
		// call.
		if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}
	}

	@Override
	public void c() {
		if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
	}

}
