/*
 * Adapts the platform AndroidHttpClient to the ClosableHttpClient interface by forwarding params,
 * close, and GET/HEAD execution to one client created per wrapper.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

public class ClosableAndroidHTTPClientImpl implements ClosableHttpClient {

	private AndroidHttpClient mClient;

	public ClosableAndroidHTTPClientImpl(String userAgent, Context ctx) {
		// The single client created here serves every execute call on this wrapper, and only close
		// releases it.
		mClient = AndroidHttpClient.newInstance(userAgent, ctx);
	}

	@Override
	public HttpParams getParams() {
		return mClient.getParams();
	}

	@Override
	public void close() {
		mClient.close();
	}

	@Override
	public HttpResponse execute(HttpGet httpGet) throws IOException {
		return mClient.execute(httpGet);
	}

	@Override
	public HttpResponse execute(HttpHead head)throws IOException {
		return mClient.execute(head);
	}
}
