package org.torbevex.android.downloader.fragments;

/**
 * Receives a page title together with the browser fragment it came from.
 */
public interface PageCallback {
    void onTitleChanged(String title, BrowserFragment2 fragment);
}
