/*
 * Implements ClosableHttpClient without AndroidHttpClient: it keeps only shared connection
 * parameters and builds a fresh DefaultHttpClient for each GET or HEAD, so close has nothing to
 * release.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ClosableCompatHTTPClientImpl implements ClosableHttpClient {

	private HttpParams mParams;

	public ClosableCompatHTTPClientImpl(String userAgent, Context ctx) {
		mParams = new BasicHttpParams();
		// Stale-connection checking is turned off and the user agent is set once; every
		// per-request client reads these same params.
		HttpConnectionParams.setStaleCheckingEnabled(mParams, false);
		HttpProtocolParams.setUserAgent(mParams, userAgent);

	}

	@Override
	public HttpParams getParams() {
		return mParams;
	}

	@Override
	public void close() {
	}

	@Override
	public HttpResponse execute(HttpGet httpGet) throws IOException {
		// A new client per call means connections are not pooled across requests.
		DefaultHttpClient client = new DefaultHttpClient(mParams);
		return client.execute(httpGet);
	}

	@Override
	public HttpResponse execute(HttpHead head) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient(mParams);
		return client.execute(head);
	}
}
