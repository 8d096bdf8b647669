/*
 * Calls updateCounters() once per message on the looper it was given, which onResume() makes the
 * update thread, keeping the counting off the main thread.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MimeGroupCounterHandler extends Handler {
    final MimeGroupFragment fragment;

    MimeGroupCounterHandler(MimeGroupFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        this.fragment.updateCounters();
    }
}
