/*
 * Probes a URL over HTTP to learn its content type and length, so callers can tell an HTML page
 * from a downloadable file. Callers set the request data with setRequestInfo, call check, and then
 * read the getters. check overwrites contentType, contentLength and failed on each call. On a 401
 * response with no credentials, check posts an AuthPromptTask to the WebView and blocks on a latch
 * until the task has read stored credentials. It retries once if credentials were found, so check
 * must not run on the WebView's own thread.
 */
package org.torbevex.android.downloader.command;

import android.text.TextUtils;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.torbevex.android.commons.util.Base64;
import org.torbevex.android.downloader.Logger;

public class WebPageChecker {

    private static final String TAG = "CheckWebPageCommand";
    private static final String HTML_MIME_TYPE = "text/html";

    private String url;
    private String referrer;
    private String cookie;
    private String userAgent;
    private final boolean allowPrompt;
    /**
     * Volatile because AuthPromptTask writes it on the WebView's thread while check reads it on
     * the calling thread. Once set, it holds the user at index 0 and the password at index 1.
     */
    volatile String[] credentials;
    private String contentType;
    private int contentLength;
    private boolean failed;

    public WebPageChecker(String userAgent, boolean allowPrompt) {
        this.userAgent = userAgent;
        this.allowPrompt = allowPrompt;
    }

    public void setRequestInfo(String url, String referrer, String cookie) {
        this.url = url;
        this.referrer = referrer;
        this.cookie = cookie;
    }

    public void check(final WebView webView) {
        failed = false;
        final String url = this.url;
        Logger.trace(TAG, "isWebPage? ", url);
        // File URLs are not probed. They get length -1 and a null type, which isHtmlPage treats as
        // HTML.
        if (url.startsWith("file://")) {
            contentLength = -1;
            contentType = null;
        } else {
            HttpURLConnection connection = null;
            try {
                final URL u = new URL(url);
                connection = (HttpURLConnection) u.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.addRequestProperty("User-Agent", userAgent);
                if (cookie != null) {
                    connection.addRequestProperty("Cookie", cookie);
                }
                if (referrer != null) {
                    connection.addRequestProperty("Referer", referrer);
                }
                // Stored credentials are sent as Basic auth, with user and password joined by a
                // colon.
                if (credentials != null) {
                    connection.setRequestProperty(
                            "Authorization",
                            "Basic " + Base64.encodeToString(
                                    (credentials[0] + ":" + credentials[1]).getBytes(), 2)
                    );
                }

                final boolean unAuthorized = connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
                // Only a 401 without credentials triggers the lookup. Once credentials are set, a
                // later 401 falls through and is reported as it is.
                if (unAuthorized && credentials == null) {
                    final String realm = readAuthRealm(connection);
                    final CountDownLatch latch = new CountDownLatch(1);
                    // credentials are read from the WebView on its own thread
                    webView.post(new AuthPromptTask(this, webView, url, realm, latch));
                    latch.await();
                    // The rerun sees non-null credentials, so the recursion stops after one level.
                    // The finally block still disconnects this first connection.
                    if (credentials != null) {
                        check(webView);
                        return;
                    }
                }
                contentType = connection.getContentType();
                contentLength = connection.getContentLength();
                // A missing or empty type becomes "unknown", which isHtmlPage treats as not HTML,
                // unlike the null left by file URLs and failures.
                if (TextUtils.isEmpty(contentType))
                    contentType = "unknown";
                Logger.trace(TAG, "contentType = ", contentType);
                Logger.trace(TAG, "contentLength = ", contentLength);
            } catch (Exception e) {
                contentLength = -1;
                contentType = null;
                failed = true;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Returns the realm from a header such as Basic realm="files", giving files. It returns null
     * when the header is absent or the whole value does not match the pattern, for example when
     * the header carries extra parameters.
     */
    private String readAuthRealm(HttpURLConnection connection) {
        String realm = null;
        final String wwwAuthHeader = connection.getHeaderField("WWW-Authenticate");
        if (wwwAuthHeader != null) {
            final Pattern pattern = Pattern.compile("Basic realm=\"?([^\"]*)\"?");
            final Matcher matcher = pattern.matcher(wwwAuthHeader);
            if (matcher.matches()) {
                realm = matcher.group(1);
            }
        }
        return realm;
    }

    public boolean isAllowPrompt() {
        return allowPrompt;
    }

    public boolean isHtmlPage() {
        // True for a null or empty type, or any type that starts with text/html, so "text/html;
        // charset=utf-8" counts as HTML too.
        return TextUtils.isEmpty(contentType) || contentType.startsWith(HTML_MIME_TYPE);
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getCookie() {
        return cookie;
    }

    public String[] getCredentials() {
        return credentials;
    }

    public boolean isFailed() {
        return failed;
    }
}
