/*
 * Probes a link with an HTTP request to learn its content type and length, and whether it looks
 * like an HTML page. Callers give the user agent, call setArguments, run execute off the WebView's
 * thread, then read results through the getters. Each execute overwrites the previous results. On
 * a 401 with no credentials yet, it fetches the WebView's stored HTTP auth for the host and realm
 * on the WebView's thread, waits on a latch, and repeats the request with them.
 */
package org.torbevex.android.downloader.commands;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.torbevex.android.commons.util.Base64;
import org.torbevex.android.downloader.Logger;

public class CheckWebPageCommand{

	private static final String TAG = "CheckWebPageCommand";

	private static final String MIME_TYPE_OF_WEB_PAGE = "text/html";
	
	private String mUserAgentString;
	private String mLink;
	private String mParentPageUrl;
	private String mCookies;
	
	//auth data
	private volatile String[] mAuth;
	
	//results
	private int mContentLength;
	private String mContentType;
	private boolean mError;
	
	public CheckWebPageCommand(String userAgentString){
		mUserAgentString = userAgentString;
	}
	
	public void setArguments(String link, String parentPage, String cookies){
		mLink = link;
		mParentPageUrl = parentPage;
		mCookies = cookies;
	}
	
	public void execute(final WebView webView){
		mError = false;
		final String link = mLink;
		Logger.debug(TAG, "isWebPage? ", link);
		// File links are not requested, and the null type makes isWebPage report true.
		if(link.startsWith("file://")){
			mContentLength = -1;
			mContentType = null;
		}else
		try {
			URL obj = new URL(link);
			final HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
			try {
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.addRequestProperty("User-Agent", mUserAgentString);
			if(mCookies != null)
				urlConnection.addRequestProperty("Cookie", mCookies);
			if(mParentPageUrl != null)
				urlConnection.addRequestProperty("Referer", mParentPageUrl);
			if(mAuth != null){
				urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((mAuth[0] + ":" + mAuth[1]).getBytes(), Base64.FLAG_NO_WRAP));
			}
			
			// The mAuth == null test allows a single lookup: the retry already carries
			// credentials, so a second 401 falls through and records that response's headers.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED && mAuth == null){
				final String realm = getRealm(urlConnection);
				final CountDownLatch latch = new CountDownLatch(1);
				webView.post(new Runnable() {
				
					@Override
					public void run() {
						mAuth = webView.getHttpAuthUsernamePassword(Uri.parse(link).getAuthority(), realm);
						latch.countDown();
					}
				});
			
				// Blocks until the posted Runnable has run, which is why execute cannot run on the
				// WebView's own thread.
				latch.await();
				// retry once with the credentials stored in the WebView
				if(mAuth != null){
					execute(webView);
					return;
				}
			}
			
				
			mContentType = urlConnection.getContentType();
			mContentLength = urlConnection.getContentLength();
			
			// An empty header becomes "unknown", which isWebPage treats as not HTML.
			if(TextUtils.isEmpty(mContentType))
				mContentType = "unknown";
			
			Logger.debug(TAG, "contentType = ", mContentType);
			Logger.debug(TAG, "contentLength = ", mContentLength);
		
			} finally {
				urlConnection.disconnect();
			}
			
		} catch (Exception e) {
			mContentLength = -1;
			mContentType = null;
			mError = true;
		}
	}
	
	private String getRealm(HttpURLConnection urlConnection){
		String realm = null;
		String authHeader = urlConnection.getHeaderField("WWW-Authenticate");
		if(authHeader != null){
			//authHeader is expected to look like this: 'Basic realm="myrealm"'
			Pattern r = Pattern.compile("Basic realm=\"?([^\"]*)\"?");
			Matcher m = r.matcher(authHeader);
			if(m.matches())
				realm = m.group(1);
		}
		return realm;
	}
	
	public boolean isWebPage(){
		// True when no type was recorded, as after a file link or a failed request, or when the
		// type begins with text/html, as in text/html; charset=utf-8.
		return TextUtils.isEmpty(mContentType) || mContentType.startsWith(MIME_TYPE_OF_WEB_PAGE);
	}
	
	public long getLength(){
		return mContentLength;
	}
	
	public String getType(){
		return mContentType;
	}
	
	public String getLink(){
		return mLink;
	}
	
	public String getParentPageUrl(){
		return mParentPageUrl;
	}
	
	public String getCookies(){
		return mCookies;
	}
	
	public String[] getAuthData(){
		return mAuth;
	}
	
	public boolean isError(){
		return mError;
	}
}
