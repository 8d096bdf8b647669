package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.os.Build;

class HttpBackendFactory {

	public static HttpBackend create(String appName, Context ctx) {
		// Gingerbread and later use AndroidHttpClient. Older releases use DefaultHttpClient.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return new AndroidHttpBackend(appName, ctx);
		} else {
			return new DefaultHttpBackend(appName, ctx);
		}
	}

}
