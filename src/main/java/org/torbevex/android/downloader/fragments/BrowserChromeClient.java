/*
 * Forwards WebView browser events to the owning BrowserFragment2. New-window requests go to its
 * popup handler, load progress goes to its progress bar and page titles go to its title listeners.
 * Before-unload prompts are confirmed without asking the user.
 */
package org.torbevex.android.downloader.fragments;

import android.annotation.SuppressLint;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserFragment2 fragment;

    BrowserChromeClient(BrowserFragment2 f) {
        fragment = f;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // A window counts as created only when a popup handler exists and accepts resultMsg
        // without throwing; otherwise false tells the WebView no window was opened.
        if (fragment.popupHandler != null) {
            try {
                fragment.popupHandler.onNewWindow(resultMsg);
                return true;
            } catch (Exception e) {

            }
        }

        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        fragment.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        fragment.notifyTitleChanged(title);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Confirming lets the page leave without showing its prompt.
        result.confirm();
        return true;
    }
}
