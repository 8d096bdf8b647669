/*
 * Sends one blocking request to learn a link's content type and length, with the stored user
 * agent, cookie and referer. Callers use setRequestInfo, then run execute off the UI thread, then
 * read the getters. isHtmlPage decides whether CheckLinkHandler passes the result on.
 */
package org.torbevex.android.commons.browser;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Checks the content type and length of a link.
 * 
 *
 */

public class CheckWebPageCommand {

	private static final String TAG = "CheckWebPageCommand";
	final static private String MIME_HTML = "text/html";
	
	/**
	 * Set to -1 when the length is unknown or the check failed. getContentLength widens it to
	 * long.
	 */
	private int contentLength;
	
	private String contentType;
	
	private String link;
	
	private String referer;
	
	private String userAgent;
	
	private String cookie;
	
	public CheckWebPageCommand(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setRequestInfo(String link, String referer, String cookie) {
		this.link = link;
		this.referer = referer;
		this.cookie = cookie;
	}

	public void execute () {
		Log.d(TAG, "executing with link=" + link);
		String path = link;
		if (path.startsWith("file://")) {
			contentLength = -1;
			contentType = null;
			return;
		}
		URLConnection uc = null;
		try {
			URL url = new URL(path);
			uc = url.openConnection();
			// The 5000 ms connect and read timeouts limit how long the check thread can block on
			// one link.
			uc.setConnectTimeout(5000);
			uc.setReadTimeout(5000);
			uc.addRequestProperty("User-Agent", userAgent);
			if (cookie != null) {
				uc.addRequestProperty("Cookie", cookie);
			}
			if (referer != null) {
				uc.addRequestProperty("Referer", referer);
			}
			// Reading the content type makes the connection connect and fetch the response
			// headers.
			contentType = uc.getContentType();
			contentLength = uc.getContentLength();
			// An empty type becomes "unknown". That does not start with text/html, so a response
			// with no Content-Type is reported as a non-HTML link.
			if (TextUtils.isEmpty(contentType)) {
				contentType = "unknown";
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a timeout, resets the result to -1 and null.
			// The link then counts as HTML and is dropped.
			contentLength = -1;
			contentType = null;
		} finally {
			// Only HTTP connections are disconnected; other URLConnection types are left as they
			// are.
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
		}
		Log.d(TAG, "execute done. ContentType=" + contentType);
	}
	
	public boolean isHtmlPage() {
		// Matches by prefix. "text/html; charset=utf-8" gives true, while "application/pdf" and
		// "unknown" give false.
		return TextUtils.isEmpty(contentType) || contentType.startsWith(MIME_HTML);
	}
	
	public long getContentLength() {
		return contentLength;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getReferer() {
		return referer;
	}
	
	public String getCookie() {
		return cookie;
	}
	
}
