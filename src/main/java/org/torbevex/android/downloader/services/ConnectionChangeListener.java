package org.torbevex.android.downloader.services;

import android.content.Intent;

import org.torbevex.android.downloader.settings.DownloadSettings;

class ConnectionChangeListener implements com.a.a.a.f {

    ConnectionChangeListener(ConnectionThreadsManager manager) {
        this.manager = manager;
    }

    final ConnectionThreadsManager manager;

    @Override
    public void a(com.a.a.a.g quality) {
        // A quality change pokes BetterDownloaderService only when the thread setting is exactly
        // 0.
        if (DownloadSettings.getNumberOfThreads(this.manager.context) == 0) {
            this.manager.context.startService(new Intent(this.manager.context, BetterDownloaderService.class));
        }
    }
}
