/*
 * Looks up a stored download by the selected file name on a background thread. When one exists, it
 * opens LoadingItemActivity for it with the URI from LoadDataAccess.uriOf. checkLocalItem starts
 * it for button 3 of error 8.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;

class ItemLookupTask extends AsyncTask<String, Void, DownloadInfo> {
    final AddLinkDialog owner;

    ItemLookupTask(AddLinkDialog dialog) {
        this.owner = dialog;
    }

    @Override // android.os.AsyncTask
    protected DownloadInfo doInBackground(String... params) {
        String expectedName = params[0];
        // params[0] comes from getSelectedName(), which is null when the name spinner has no
        // selection.
        return this.owner.itemStore.findByName(expectedName);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(DownloadInfo item) {
        Activity activity;
        // Nothing happens when no item matches or getActivity() is null. On success dismissAllowingStateLoss() is called after
        // starting the activity.
        if (item != null && (activity = this.owner.getActivity()) != null) {
            Intent view = new Intent(activity, LoadingItemActivity.class);
            view.setData(LoadDataAccess.uriOf(item));
            activity.startActivity(view);
            this.owner.dismissAllowingStateLoss();
        }
    }
}
