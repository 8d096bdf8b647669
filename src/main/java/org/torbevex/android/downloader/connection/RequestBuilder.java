/*
 * Collects URL, resume offset, headers, credentials, cookie and referer, and turns them into a
 * DownloadRequest. Each setter returns the builder, so calls chain. Unset fields stay null and the
 * offset stays 0.
 */
package org.torbevex.android.downloader.connection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
	private String url;
	private long offset;
	private Map<String, String> headers;
	private String username;
	private String password;
	private String referer;
	private String cookie;

	public RequestBuilder(@NonNull String url) {
		this.headers = new HashMap<String, String>();
		this.url = url;
	}

	public RequestBuilder setOffset(long offset) {
		this.offset = offset;
		return this;
	}

	public RequestBuilder addHeader(String key, String value) {
		// A repeated key overwrites its earlier value, so each header name is sent once.
		headers.put(key, value);
		return this;
	}

	public RequestBuilder setCredentials(@Nullable String username, @Nullable String password) {
		this.username = username;
		this.password = password;
		return this;
	}

	public RequestBuilder setCookie(String cookie) {
		this.cookie = cookie;
		return this;
	}

	public RequestBuilder setReferer(String referer) {
		this.referer = referer;
		return this;
	}

	public DownloadRequest build() {
		// url is assigned only in the constructor, so this fails only when null was passed there.
		if (url == null) {
			throw new NullPointerException("Call to set url first");
		}
		return new DownloadRequest(url, offset, cookie, referer, username, password, headers);
	}
}
