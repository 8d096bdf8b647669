/*
 * Adapts ItemSyncManager to file moves. Items whose isMoving flag is set count as ready, pending
 * items are handed to ManageItemService.startMoving, and the work intent targets MoveFileService.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.data.DownloadInfo;

final class MoveFileOperation extends ItemSyncManager {
    public MoveFileOperation(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected boolean isItemReady(DownloadInfo downloadInfo) {
        return downloadInfo.isMoving();
    }

    @Override
    protected void markPending(Context context, DownloadInfo downloadInfo) {
        ManageItemService.startMoving(context, downloadInfo);
    }

    @Override
    protected Intent createIntent(Context context) {
        return new Intent(context, MoveFileService.class);
    }
}
