/*
 * Lets callers create part-loading tasks without knowing which BasePartLoadingTask subclass they
 * get.
 */
package org.torbevex.android.downloader.part;

import android.content.Context;

import org.torbevex.android.downloader.data.DownloadInfo;

public interface PartLoadingTaskFactory {

    public BasePartLoadingTask create(int taskIndex, ItemLoader loader, DownloadInfo item, Context c);

}
