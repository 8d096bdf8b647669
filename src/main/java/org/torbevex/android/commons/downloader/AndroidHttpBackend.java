/*
 * Adapts the platform AndroidHttpClient to HttpBackend. The constructor creates one client,
 * passing the app name as its user agent, and every GET, HEAD and parameter call goes to that same
 * client. Calling close releases it, so later requests through this backend cannot reuse it.
 */
package org.torbevex.android.commons.downloader;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

import java.io.IOException;

public class AndroidHttpBackend implements HttpBackend {

	private AndroidHttpClient client;

	public AndroidHttpBackend(String appName, Context ctx) {
		client = AndroidHttpClient.newInstance(appName, ctx);
	}
	
	
	@Override
	public HttpParams getParams() {
		return client.getParams();
	}

	@Override
	public void close() {
		client.close();
	}

	@Override
	public HttpResponse execute3(HttpGet request) throws IOException {
		return client.execute(request);
	}


	@Override
	public HttpResponse execute2(HttpHead head) throws IOException {
		return client.execute(head);
	}
	

}
