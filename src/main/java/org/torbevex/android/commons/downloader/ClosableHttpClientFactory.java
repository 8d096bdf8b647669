/*
 * Picks the ClosableHttpClient implementation by platform level: the AndroidHttpClient wrapper
 * from SDK 9 up, otherwise the DefaultHttpClient-based one.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Build;

class ClosableHttpClientFactory {
	public static ClosableHttpClient newInstance(String userAgent, Context ctx) {
		return Build.VERSION.SDK_INT >= 9 ?
				new ClosableAndroidHTTPClientImpl(userAgent, ctx) :
					new ClosableCompatHTTPClientImpl(userAgent, ctx);
	}

}
