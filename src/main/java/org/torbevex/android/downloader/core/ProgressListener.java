package org.torbevex.android.downloader.core;

/**
 * Called by SyncObserver when a re-read item's priority differs from the one read before it.
 */
public interface ProgressListener {

    void onPriorityChanged(int oldPriority, int newPriority);

}
