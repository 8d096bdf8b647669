/*
 * Receives the id of the group tapped in the movable list.
 */
package org.torbevex.android.downloader.fragments;

public interface OnGroupSelectedListener2 {
    void onGroupSelected(int i);
}
