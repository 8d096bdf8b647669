package org.torbevex.android.downloader.core;

/**
 * Called by SyncObserver when a re-read item's connection count differs from the one read before
 * it.
 */
public interface ProgressListener {

    void onConnectionCountChanged(int oldCount, int newCount);

}
