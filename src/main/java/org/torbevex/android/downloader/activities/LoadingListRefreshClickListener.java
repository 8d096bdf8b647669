/*
 * On click, builds a new AddDownloadFragment and shows it with showReplacing through the loading
 * list activity's support fragment manager.
 */
package org.torbevex.android.downloader.activities;

import android.view.View;

import org.torbevex.android.downloader.dialog.AddDownloadFragment;

class LoadingListRefreshClickListener implements View.OnClickListener {

    final LoadingListActivity loadingListActivity;

    LoadingListRefreshClickListener(LoadingListActivity loadingListActivity) {
        this.loadingListActivity = loadingListActivity;
    }

    @Override
    public void onClick(View v) {
        AddDownloadFragment.builder().build().showReplacing(loadingListActivity.getSupportFragmentManager());
    }
}
