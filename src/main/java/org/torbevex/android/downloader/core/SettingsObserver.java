/*
 * Forwards every change notification for the observed settings URIs to its RateLimiter, which
 * rereads the speed-limit settings.
 */
package org.torbevex.android.downloader.core;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {

    final RateLimiter owner;

    SettingsObserver(RateLimiter owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.reloadSettings();
    }
}
