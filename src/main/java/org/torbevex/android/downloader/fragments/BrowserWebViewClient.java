/*
 * WebViewClient that reports page events back to a BrowserFragment2. It shows the fragment's
 * progress bar when a page starts and hides it when the page finishes. It passes the starting URL
 * to notifyTitleChanged, records the web view's original URL in history, and captures a snapshot
 * for that URL when loading finishes. HTTP authentication is answered from stored credentials or
 * through a dialog.
 */
package org.torbevex.android.downloader.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.dialog.AuthDialogFactory;
import org.torbevex.android.downloader.services.WebPageRecordService;

class BrowserWebViewClient extends WebViewClient {
    final BrowserFragment2 fragment;

    BrowserWebViewClient(BrowserFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.trace("BrowserFragment", "shouldOverrideUrlLoading: " + url);
        // Returning true stops the web view from loading about:blank. The web view loads every
        // other URL itself.
        return url.equals("about:blank");
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Records the web view's original url in the history.
        FragmentActivity activity = fragment.getActivity();
        // getOriginalUrl gives the URL first requested for the current page, so after a redirect
        // the history records that URL rather than the redirect target.
        String redirectsFrom = fragment.webView.getOriginalUrl();
        if (activity != null && redirectsFrom != null) {
            // Skipped when the fragment has no activity or the web view has no original URL.
            WebPageRecordService.enqueueAdd(activity, BookmarkStore.HISTORY_URI, redirectsFrom, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.trace("BrowserFragment", "onPageFinished ", url);
        fragment.progressBar.setVisibility(View.INVISIBLE);
        String redirectsFrom = fragment.webView.getOriginalUrl();
        if (redirectsFrom != null) {
            // The snapshot is stored under the original URL, the same key used for history.
            fragment.snapshots.captureSnapshot(view, redirectsFrom);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.trace("BrowserFragment", "onPageStarted ", url);
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.notifyTitleChanged(url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        String[] existingPassword = view.getHttpAuthUsernamePassword(host, realm);
        // Stored credentials for this host and realm are used without asking unless the server
        // rejected them; index 0 is the user name, 1 the password.
        if (existingPassword != null && handler.useHttpAuthUsernamePassword()) {
            handler.proceed(existingPassword[0], existingPassword[1]);
        } else {
            AuthDialogFactory.createAuthDialog(fragment.getActivity(), handler,
                    view, host, realm).show();
        }
    }
}
