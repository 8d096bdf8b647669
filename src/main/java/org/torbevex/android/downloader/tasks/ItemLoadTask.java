/*
 * Loads one download record by id on a worker thread, then opens its file through DownloadItemMenu
 * on the main thread. The id is the first argument given to execute.
 */
package org.torbevex.android.downloader.tasks;

import android.content.Context;
import android.os.AsyncTask;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.views.DownloadItemMenu;

public class ItemLoadTask extends AsyncTask<Long, Void, DownloadInfo> {

    private Context context;

    private LoadDataAccess repository;


    public ItemLoadTask(Context context) {
        this.context = context;

        this.repository = new LoadDataAccess(context);
    }


    @Override
    protected DownloadInfo doInBackground(Long... params) {
        return loadItem(params);
    }

    @Override
    protected void onPostExecute(DownloadInfo result) {
        showItemDetails(result);
    }


    protected DownloadInfo loadItem(Long... params) {
        // Only the first id is used. Executing with no arguments or a null Long throws here.
        long id = params[0];

        // Whatever findById returns, including no match, goes straight to openFile.
        DownloadInfo downloadInfo = repository.findById(id);
        return downloadInfo;

    }

    protected void showItemDetails(DownloadInfo downloadInfo) {
        DownloadItemMenu.openFile(context, downloadInfo);
    }
}
