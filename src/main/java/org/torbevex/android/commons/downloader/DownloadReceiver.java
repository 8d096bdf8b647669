/*
 * Receives download-finished broadcasts and forwards the URL and resulting content Uri to the
 * image downloader's onFetched.
 */
package org.torbevex.android.commons.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class DownloadReceiver extends BroadcastReceiver {
    final AsyncImageDownloader downloader;

    DownloadReceiver(AsyncImageDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = this.downloader.downloader.getRequestUrl(intent);
        Uri faviconUri = this.downloader.downloader.getDownloadedUri(intent);
        // Passes the result on when a file arrived, or on failure once no retry is scheduled;
        // failures awaiting a retry are held back.
        if (faviconUri != null || !this.downloader.downloader.isScheduledForRetry(intent)) {
            this.downloader.onFetched(url, faviconUri);
        }
    }
}
