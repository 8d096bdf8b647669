package org.torbevex.android.commons.downloader;

import android.content.Context;

class HttpBackendFactory {

	public static HttpBackend create(String appName, Context ctx) {
		// AndroidHttpClient is not in the platform any more, so every release uses the
		// DefaultHttpClient backend (httpclient 4.5).
		return new DefaultHttpBackend(appName, ctx);
	}

}
