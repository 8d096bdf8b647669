package org.torbevex.android.downloader.fragments;

/**
 * Receives a checked link's URL, MIME type, size, referrer, cookies and credentials.
 */
public interface ItemDataCallback {
    void showLinkDialog(String url, String mimeType, long size, String referer, String cookies, String[] credentials);
}
