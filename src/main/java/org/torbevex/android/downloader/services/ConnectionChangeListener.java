/*
 * Reacts to bandwidth quality changes reported by ConnectionClassManager. ConnectionThreadsManager
 * registers it, and it reads that manager's context to start BetterDownloaderService again.
 */
package org.torbevex.android.downloader.services;

import android.content.Intent;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import org.torbevex.android.downloader.settings.DownloadSettings;

class ConnectionChangeListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

    ConnectionChangeListener(ConnectionThreadsManager manager) {
        this.manager = manager;
    }

    final ConnectionThreadsManager manager;

    @Override
    public void onBandwidthStateChange(ConnectionQuality quality) {
        // Only a thread setting of exactly zero reacts. With a fixed count the quality change is
        // ignored.
        if (DownloadSettings.getNumberOfThreads(this.manager.context) == 0) {
            this.manager.context.startService(new Intent(this.manager.context, BetterDownloaderService.class));
        }
    }
}
