/*
 * Adapts the shared ItemSyncManager to downloads. An item counts as ready only while it is in
 * progress, moving an item on is handed to ManageItemService.startInProgress, and the intents it
 * builds target BetterDownloaderService.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.data.DownloadInfo;

public class BetterDownloaderQueue extends ItemSyncManager {

    public BetterDownloaderQueue(Context ctx, Handler handler) {
        super(ctx, handler);
    }

    /**
     * A null item is treated as not ready rather than failing.
     */
    @Override
    protected boolean isItemReady(DownloadInfo data) {
        return data != null && data.isInProgress();
    }

    @Override
    protected void markPending(Context ctx, DownloadInfo data) {
        Logger.trace("BetterDownloaderService", "trasiting to in progress ", data);
        ManageItemService.startInProgress(ctx, data);
    }

    @Override
    protected Intent createIntent(Context context) {
        return new Intent(context, BetterDownloaderService.class);
    }

}
