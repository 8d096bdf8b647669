/*
 * Builds a fresh DefaultHttpClient for each GET or HEAD. All of them share one parameter set that
 * sets the user agent to the app name and turns stale-connection checking off. No client outlives
 * a call, so close has nothing to release.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public class DefaultHttpBackend implements HttpBackend {
	/**
	 * The params field initializer runs before this constructor body even though it appears later
	 * in the source, so params is already non-null here.
	 */
	public DefaultHttpBackend(String appName, Context ctx) {
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setUserAgent(params, appName);
	}

	private HttpParams params = new BasicHttpParams();

	@Override
	public HttpParams getParams() {
		return params;
	}
	
	@Override
	public void close() {
		//nothing to do
	}

	@Override
	public HttpResponse execute3(HttpGet request) throws IOException {
		return new DefaultHttpClient(params).execute(request);
	}

	@Override
	public HttpResponse execute2(HttpHead head) throws IOException {
		return new DefaultHttpClient(params).execute(head);
	}

}
