/*
 * Turns every message, whatever it holds, into one updateCounters() call on the looper it was
 * given, which onResume() makes the update thread.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CounterUpdateHandler extends Handler {
    final CompactMimeGroupFragment fragment;

    CounterUpdateHandler(CompactMimeGroupFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        this.fragment.updateCounters();
    }
}
