/*
 * HTTP client contract with GET through execute3, HEAD through execute2, shared parameters and
 * close, implemented by DefaultHttpBackend and AndroidHttpBackend.
 */
package org.torbevex.android.commons.downloader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.params.HttpParams;

import java.io.IOException;

/**
 *	HttpClient can be from {@link DefaultHttpClient} or {@link AndroidHttpClient}
 *
 */
interface HttpBackend {
	HttpResponse execute3(HttpGet request) throws IOException;
	HttpResponse execute2(HttpHead head) throws IOException;

	HttpParams getParams();

	void close();
}
