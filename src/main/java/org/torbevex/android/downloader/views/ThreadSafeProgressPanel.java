package org.torbevex.android.downloader.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.torbevex.android.downloader.data.DownloadInfo;

/**
 * ProgressPanel whose updates are posted to the main thread, so they may be requested from any
 * thread.
 */
public final class ThreadSafeProgressPanel extends ProgressPanel {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadSafeProgressPanel() {
    }

    public static ProgressPanel create(Context context) {
        return new ThreadSafeProgressPanel();
    }

    @Override
    public void update(final DownloadInfo item, final boolean expanded) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ThreadSafeProgressPanel.super.update(item, expanded);
            }
        });
    }
}
