/*
 * Notified by SnapshotFragment after its in-memory snapshot cache gains or drops an entry.
 */
package org.torbevex.android.downloader.fragments;

public interface SnapshotListener {
    void onSnapshotsChanged();
}
