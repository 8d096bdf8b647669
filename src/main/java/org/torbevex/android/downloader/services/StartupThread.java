/*
 * Runs two steps off the caller's thread, one after the other: BookmarkStore.clearHistory first,
 * then RateCheckTask.importBookmarks.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;

import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.tasks.RateCheckTask;

final class StartupThread extends Thread {

    final Context context;

    StartupThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        BookmarkStore.clearHistory(this.context);
        RateCheckTask.importBookmarks(this.context);
    }
}
