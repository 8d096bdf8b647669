package org.torbevex.android.downloader.fragments;

/**
 * Receives an item's URI, file name, size, MIME type, HTTP method and headers.
 */
public interface ItemDataCallback {
    void onItemInfo(String uri, String fileName, long size, String mimeType, String httpMethod, String[] headers);
}
