/*
 * Finds the stored download whose name matches the selected file name and points it at the URL
 * typed in the dialog. The lookup runs off the UI thread. On a match, ManageItemService changes
 * the item's link by id with the dialog's cookies and credentials, and the dialog is dismissed.
 * checkUrl starts it for button 2 of error 8.
 */
package org.torbevex.android.downloader.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.services.ManageItemService;

class UrlLookupTask extends AsyncTask<String, Void, DownloadInfo> {
    final AddLinkDialog owner;
    final String url;

    UrlLookupTask(AddLinkDialog dialog, String url) {
        this.owner = dialog;
        // The URL is captured when the task is created, so later edits to the field do not change
        // what is sent.
        this.url = url;
    }

    @Override // android.os.AsyncTask
    protected DownloadInfo doInBackground(String... params) {
        String expectedName = params[0];
        return this.owner.itemStore.findByName(expectedName);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(DownloadInfo item) {
        FragmentActivity activity = this.owner.getActivity();
        // With no match or no getActivity(), nothing happens and the dialog stays open.
        if (activity != null && item != null) {
            ManageItemService.startChangeLinkById(activity, item.id, this.url, -1L, false, this.owner.cookies, this.owner.credentials);
            this.owner.dismissAllowingStateLoss();
        }
    }
}
