/*
 * Forwards every content change notification, delivered on the handler given at construction, to
 * the owner's requestItemInfo.
 */
package org.torbevex.android.downloader.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class ContentChangeObserver extends ContentObserver {
    final BaseLoadingItemFragment owner;

    ContentChangeObserver(BaseLoadingItemFragment owner, Handler handler) {
        super(handler);

        this.owner = owner;
    }

    @Override
    public void onChange(final boolean selfChange) {
        owner.requestItemInfo();
    }

}
