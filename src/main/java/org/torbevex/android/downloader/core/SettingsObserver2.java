/*
 * ContentObserver that, on each change delivered through the given Handler, calls refreshSettings
 * on the notifier field of the held UpdateNotifier; selfChange is ignored.
 */
package org.torbevex.android.downloader.core;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver2 extends ContentObserver {

    final UpdateNotifier notifier;

    SettingsObserver2(UpdateNotifier service, Handler handler) {
        super(handler);
        this.notifier = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.notifier.notifier.refreshSettings();
    }

}
