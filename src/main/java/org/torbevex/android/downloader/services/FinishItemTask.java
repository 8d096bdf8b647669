/*
 * Handles each URI row given by UriCursorMapper. It loads the matching DownloadTask, marks it
 * scheduled, saves its status and progress, and then tells ManageItemService about it.
 */
package org.torbevex.android.downloader.services;

import android.net.Uri;

import org.torbevex.android.downloader.core.UriCursorMapper;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;

class FinishItemTask extends UriCursorMapper {

    final LoadDataAccess database;
    final ManageItemService service;

    @Override
    protected void processRow(Object data) {
        finishItem((Uri)data);
    }

    /**
     * Order matters here: the scheduled status is saved before notifyDownloader runs.
     */
    protected void finishItem(Uri uri){
        DownloadTask task = database.selectItemByUri(uri);
        task.markScheduled();
        database.updateStatusAndProgress(task);
        service.notifyDownloader(task);
    }

    FinishItemTask(ManageItemService service, LoadDataAccess database) {
        super();
        this.service = service;
        this.database = database;
    }



}
