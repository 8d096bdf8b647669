/*
 * Builds the pending intent attached to a delete action by delegating to
 * ManageItemService.removeConfirmationIntent with the given context and item.
 */
package org.torbevex.android.downloader.services;

import android.app.PendingIntent;
import android.content.Context;

import org.torbevex.android.downloader.core.IntentFactory;
import org.torbevex.android.downloader.data.DownloadInfo;

class DeleteIntentFactory implements IntentFactory {

    final ManageItemService service;

    DeleteIntentFactory(ManageItemService service) {
        this.service = service;
    }

    /**
     * Each call builds its result from the arguments alone; the factory keeps no per-item state.
     */
    @Override
    public PendingIntent buildIntent(Context ctx, DownloadInfo data) {
        return ManageItemService.removeConfirmationIntent(ctx, data);
    }
}
