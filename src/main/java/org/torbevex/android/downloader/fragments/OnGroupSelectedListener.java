/*
 * Receives the chosen mimeGroup and whether the choice came from a long press.
 */
package org.torbevex.android.downloader.fragments;

public interface OnGroupSelectedListener {
    void onGroupSelected(int i, boolean z);
}
