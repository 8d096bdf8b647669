package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

class CompactRefreshHandler extends Handler {
    final CompactMimeGroupFragment fragment;

    CompactRefreshHandler(CompactMimeGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skipped once onDestroy() has nulled refreshHandler, so a late message does not touch the
        // adapter.
        if (this.fragment.refreshHandler != null) {
            ((ArrayAdapter) this.fragment.getListAdapter()).notifyDataSetChanged();
        }
    }
}
