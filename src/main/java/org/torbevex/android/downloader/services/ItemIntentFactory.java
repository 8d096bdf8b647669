/*
 * Builds the pending intent that opens a download by asking the DownloadInfo itself for its open
 * intent.
 */
package org.torbevex.android.downloader.services;

import android.app.PendingIntent;
import android.content.Context;

import org.torbevex.android.downloader.core.IntentFactory;
import org.torbevex.android.downloader.data.DownloadInfo;

class ItemIntentFactory implements IntentFactory {

    final ManageItemService service;

    ItemIntentFactory(ManageItemService service) {
        this.service = service;
    }

    /**
     * The item must be non-null, since its own method is called directly; the result is returned
     * unchanged.
     */
    @Override
    public PendingIntent buildIntent(Context ctx, DownloadInfo data) {
        PendingIntent result = data.createOpenPendingIntent(ctx);
        return result;
    }
}
