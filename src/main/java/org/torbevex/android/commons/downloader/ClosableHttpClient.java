package org.torbevex.android.commons.downloader;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

/**
 * Compatibility wrapper over HTTP clients; {@code AndroidHttpClient} is used on rel >= 9.
 * 
 */
interface ClosableHttpClient {

	public abstract HttpParams getParams();

	/**
	 * Closes client.
	 */
	public abstract void close();

	public abstract HttpResponse execute(HttpGet httpGet) throws IOException;
	public abstract HttpResponse execute(HttpHead httpHead) throws IOException;

}
