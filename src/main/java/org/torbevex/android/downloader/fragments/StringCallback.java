package org.torbevex.android.downloader.fragments;

/**
 * Receives a single string result.
 */
public interface StringCallback {
    void onResult(String value);
}
