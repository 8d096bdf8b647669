/*
 * Creates FtpPartLoadingTask instances through PartLoadingTaskFactory. FtpPartLoadingTask.FACTORY
 * holds the shared instance.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import org.torbevex.android.downloader.data.DownloadInfo;

final class FtpPartLoadingTaskFactory implements PartLoadingTaskFactory {
    @Override
    public BasePartLoadingTask create(int taskIndex, ItemLoader parts, DownloadInfo item, Context c) {
        return new FtpPartLoadingTask(taskIndex, parts, item, c);
    }
}
