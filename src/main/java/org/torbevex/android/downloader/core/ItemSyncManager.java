/*
 * Tracks one download item while a service changes its status. startMonitor registers a
 * SyncObserver for the item, asks the subclass to mark it pending, then blocks on the shared lock
 * until the observer stores a re-read item that the subclass reports ready. The observer writes
 * currentItem and wakes waiters under the same lock that updateItem takes, and the getters read
 * whichever item it published last. Subclasses supply markPending, createIntent and isItemReady;
 * stopMonitor must follow startMonitor, since it uses the observer that call created.
 */
package org.torbevex.android.downloader.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;

public abstract class ItemSyncManager {
    private static final String TAG = "ItemSyncManager";

    LoadDataAccess itemStore;
    private Context context;
    private Handler handler;
    /**
     * Monitor shared with SyncObserver: it guards the currentItem update, startMonitor waits on it
     * and the observer notifies it.
     */
    Object lock = new Object();
    private SyncObserver observer;

    /**
     * Written by the observer on the handler's thread and read from the waiting thread, hence
     * volatile; null means no change has been seen since startMonitor.
     */
    volatile DownloadInfo currentItem;
    ProgressListener progressListener;

    public ItemSyncManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        itemStore = new LoadDataAccess(context);
    }

    /**
     * Starts listening for changes in status of item
     * @param info item currently processed
     */
    public boolean startMonitor(DownloadInfo info, ProgressListener progressListener) {
        Logger.trace(TAG, "start monitor, waiting before item become pending ", info);
        // Cleared so the wait below ends only on a change reported after this call, not on an item
        // left from an earlier monitor.
        currentItem = null;

        Uri uri = LoadDataAccess.uriOf(info);
        this.progressListener = progressListener;
        observer = createObserver(uri);
        Logger.trace(TAG, "registering content observer");

        // Registered before markPending so the change it causes is not missed; the true flag also
        // delivers changes to descendant URIs of this id.
        context.getContentResolver().registerContentObserver(ContentUris.withAppendedId(ManageItemService.contentUri, info.id), true, observer);

        Logger.trace(TAG, "start service to set in_progress");
        try {
            synchronized (lock) {
                long startTime = SystemClock.elapsedRealtime();
                // Called while holding the lock, so an observer that reacts at once blocks on the
                // lock and cannot notify before this thread has started waiting.
                markPending(context, info);
                // Loops because wait can return on a notify for an item that is not ready yet; the
                // loop gives up once 30 seconds have passed at a check, so a wait begun just
                // before that mark can stretch the total to about 60 seconds.
                while (currentItem == null || !isItemReady(currentItem)) {
                    if (SystemClock.elapsedRealtime() - startTime < 30000) {
                        lock.wait(30000);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "failed to mark item as pending", e);
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that wait cleared, so callers can still see it.
                Thread.currentThread().interrupt();
            }
        } finally {
            // Runs after timeout, failure and success alike: when no change arrived or the item is
            // still pending, a retry is scheduled.
            if (currentItem == null || currentItem.isPending()) {
                scheduleRetry();
            }
        }
        return currentItem != null && isItemReady(currentItem);
    }

    private void scheduleRetry() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires 5 seconds from now on the wall clock; request code 1 with FLAG_UPDATE_CURRENT
        // reuses the same PendingIntent for an equal intent, so a repeated call replaces the
        // earlier alarm.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5000,
                PendingIntent.getService(context, 1, createIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    protected abstract void markPending(Context context, DownloadInfo info);

    private SyncObserver createObserver(Uri uri) {
        return new SyncObserver(this, handler, uri);
    }

    protected abstract Intent createIntent(Context context);

    public boolean isIdle() {
        return (currentItem == null || !isItemReady(currentItem));
    }

    protected abstract boolean isItemReady(DownloadInfo item);

    public void stopMonitor() {
        Logger.trace(TAG, "stop monitor");
        // Deactivated before unregistering so a change already queued on the handler is ignored.
        observer.deactivate();
        context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }

    public DownloadInfo queryItem(NetworkMonitor networkMonitor, boolean allowed) {
        return itemStore.selectOnePending(networkMonitor, allowed);
    }

    public DownloadInfo loadLatestItem() {
        return itemStore.selectOnePendingMove();
    }

    public void updateItem(DownloadInfo downloadInfo) {
        synchronized (lock) {
            // Skipped when no item has been seen since startMonitor.
            if (currentItem != null) {
                itemStore.updateIgnoringStatus(downloadInfo);
            }
        }
    }

    public NetworkPolicy getStatus() {
        return (currentItem == null) ? NetworkPolicy.NONE : currentItem.getNetworkPolicy();
    }

    public int getState() {
        // Falls back to 1 when no item is known.
        return (currentItem == null) ? 1 : currentItem.connectionCount;
    }
}
