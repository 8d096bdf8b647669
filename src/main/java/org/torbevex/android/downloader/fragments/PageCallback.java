package org.torbevex.android.downloader.fragments;

/**
 * Receives an anchor together with the browser fragment it came from.
 */
public interface PageCallback {
    void onPage(String anchor, BrowserFragment2 fragment);
}
