/*
 * Content observer for one item: each change re-reads the item from its uri, publishes it to the
 * owning ItemSyncManager under the owner's lock, wakes the waiting thread and reports connection
 * count changes to the owner's listener.
 */
package org.torbevex.android.downloader.core;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;

final class SyncObserver extends ContentObserver {
    private final Uri uri;
    final ItemSyncManager owner;
    /**
     * Once set by deactivate, every later change is ignored.
     */
    private volatile boolean active;

    SyncObserver(ItemSyncManager owner, Handler handler, Uri uri) {
        super(handler);
        this.owner = owner;
        this.uri = uri;
    }

    void deactivate() {
        active = true;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.trace("ItemSyncManager", "notified about change for ", uri);

        // Changes flagged as self-made, or arriving after deactivate, are dropped.
        if (selfChange || active) {
            return;
        }

        final DownloadInfo previousItem, newItem;
        synchronized (owner.lock) {
            newItem = owner.itemStore.selectItemByUri(uri);
            previousItem = owner.currentItem;
            owner.currentItem = newItem;
            Logger.trace("ItemSyncManager", "notified with ", owner.currentItem);
            // Wakes startMonitor so it can recheck whether the new item is ready.
            owner.lock.notifyAll();
        }
        //notify progress listener if the connection count has been changed
        if (previousItem != null && newItem != null && newItem.connectionCount != previousItem.connectionCount) {
            owner.progressListener.onConnectionCountChanged(previousItem.connectionCount, newItem.connectionCount);
        }
    }
}
