/*
 * Builds the pending intent attached to a retry action by delegating to
 * ManageItemService.resumePendingIntent.
 */
package org.torbevex.android.downloader.services;

import android.app.PendingIntent;
import android.content.Context;

import org.torbevex.android.downloader.core.IntentFactory;
import org.torbevex.android.downloader.data.DownloadInfo;

class RetryIntentFactory implements IntentFactory {

    final ManageItemService service;

    RetryIntentFactory(ManageItemService service) {
        this.service = service;
    }

    /**
     * Each call builds its result from its arguments alone; nothing is kept between calls.
     */
    @Override
    public PendingIntent buildIntent(Context ctx, DownloadInfo data) {
        return ManageItemService.resumePendingIntent(ctx, data);
    }
}
