package org.torbevex.android.downloader.fragments;

/**
 * Receives a URL to open.
 */
public interface StringCallback {
    void openUrl(String url);
}
