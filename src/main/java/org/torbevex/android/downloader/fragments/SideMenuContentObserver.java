/*
 * On a change it posts one request to the side menu's syncHandler, but only while both dataStore
 * and syncHandler are set.
 */
package org.torbevex.android.downloader.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class SideMenuContentObserver extends ContentObserver {
    final SideMenuFragment fragment;

    SideMenuContentObserver(SideMenuFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.fragment.dataStore != null && this.fragment.syncHandler != null) {
            this.fragment.syncHandler.sendEmptyMessage(0);
        }
    }
}
