/*
 * Deletes the file with the selected name in the selected directory off the UI thread, then looks
 * up a stored download with that name. If one is found and the dialog is still attached,
 * ManageItemService is asked to remove it by id. deleteAndRemove starts it for button 1 of error
 * 8.
 */
package org.torbevex.android.downloader.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class DeleteFileTask extends AsyncTask<Void, Void, DownloadInfo> {
    final String dirPath;
    final String fileName;
    final AddLinkDialog owner;

    DeleteFileTask(AddLinkDialog dialog, String dir, String file) {
        this.owner = dialog;
        this.dirPath = dir;
        this.fileName = file;
    }

    @Override // android.os.AsyncTask
    protected DownloadInfo doInBackground(Void... params) {
        // The result of delete() is not checked, so the store lookup runs whether or not a file
        // was removed.
        new File(this.dirPath, this.fileName).delete();
        return this.owner.itemStore.findByName(this.fileName);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(DownloadInfo item) {
        FragmentActivity activity = this.owner.getActivity();
        if (activity != null) {
            // Progress is hidden whenever getActivity() is present, whether or not an item matched.
            this.owner.checkingProgress.setVisibility(View.GONE);
            if (item != null) {
                ManageItemService.startRemove(activity, item.id);
            }
        }
    }
}
