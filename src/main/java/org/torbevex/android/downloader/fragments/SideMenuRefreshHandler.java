/*
 * Redraws the side menu list for each message, and skips the redraw once the fragment's uiHandler
 * is null.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Message;

import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;

class SideMenuRefreshHandler extends Handler {
    final SideMenuFragment fragment;

    SideMenuRefreshHandler(SideMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.fragment.uiHandler != null) {
            ((MovableArrayAdapter) this.fragment.getListAdapter()).notifyDataSetChanged();
        }
    }
}
