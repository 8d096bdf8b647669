/*
 * Redraws the group list on the thread that created it for each message, and ignores messages once
 * onDestroy() has nulled refreshHandler.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Message;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;

class MimeGroupRefreshHandler extends Handler {
    final MimeGroupFragment fragment;

    MimeGroupRefreshHandler(MimeGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.fragment.refreshHandler != null) {
            ((MovableArrayAdapter) this.fragment.getListAdapter()).notifyDataSetChanged();
        }
    }
}
