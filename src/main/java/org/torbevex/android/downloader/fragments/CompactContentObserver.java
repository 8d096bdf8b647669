package org.torbevex.android.downloader.fragments;

import android.database.ContentObserver;
import android.os.Handler;

class CompactContentObserver extends ContentObserver {
    final CompactMimeGroupFragment fragment;

    CompactContentObserver(CompactMimeGroupFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only posts a request, so the counting runs on the update thread. Nothing is posted once
        // onDestroy() has nulled counter.
        if (this.fragment.counter != null) {
            this.fragment.counterHandler.sendEmptyMessage(0);
        }
    }
}
