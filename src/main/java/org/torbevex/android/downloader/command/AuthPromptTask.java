/*
 * Runnable posted to a WebView's thread. It reads the username and password the WebView stored for
 * the URL's host and realm, writes them to the owning WebPageChecker, then releases the latch that
 * the checker waits on.
 */
package org.torbevex.android.downloader.command;

import android.net.Uri;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;

class AuthPromptTask implements Runnable {
    final WebPageChecker owner;
    final WebView webView;
    final String url;
    final String realm;
    final CountDownLatch latch;

    AuthPromptTask(WebPageChecker owner, WebView webView, String url, String realm, CountDownLatch latch) {
        this.owner = owner;
        this.webView = webView;
        this.url = url;
        this.realm = realm;
        this.latch = latch;
    }

    @Override
    public void run() {
        owner.credentials = webView.getHttpAuthUsernamePassword(Uri.parse(url).getAuthority(), realm);
        latch.countDown();
    }
}
