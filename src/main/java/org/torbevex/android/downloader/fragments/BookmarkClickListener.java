/*
 * Opens the URL of a tapped history row through the hosting activity's StringCallback, looking the
 * URL up in the store by the row id.
 */
package org.torbevex.android.downloader.fragments;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.data.BookmarkStore;

class BookmarkClickListener implements AdapterView.OnItemClickListener {
    final HistoryFragment parent;

    BookmarkClickListener(HistoryFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
        FragmentActivity activity = parent.getActivity();
        // If the host doesn't implement StringCallback, taps do nothing; a null or empty URL is
        // ignored as well.
        if (activity instanceof StringCallback) {
            String url = parent.bookmarkStore.getUrl(BookmarkStore.HISTORY_URI, id);
            if (!TextUtils.isEmpty(url)) {
                ((StringCallback) activity).openUrl(url);
            }
        }
    }
}
