/*
 * Builds an Apache HttpClient from app settings: one socket timeout for both connecting and
 * reading, the configured user agent, no stale-connection check, and EncodingRedirectHandler for
 * redirects.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.UserAgentSettings;

public class HttpClientFactory {

    public static HttpClient createHttpClient(Context context) {
        HttpParams httpParams = new BasicHttpParams();
        // Skips the liveness probe before a pooled connection is reused; a dead connection then
        // shows up as an I/O error on the request.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);

        int socketTimeout = AppSettings.getSocketTimeout(context);
        // Both timeouts are in milliseconds and share one setting value; 0 means wait without
        // limit.
        HttpConnectionParams.setConnectionTimeout(httpParams, socketTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);

        HttpProtocolParams.setUserAgent(httpParams, UserAgentSettings.getUserAgent(context));
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        httpClient.setRedirectHandler(new EncodingRedirectHandler());
        return httpClient;
    }

}
