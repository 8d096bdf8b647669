package org.torbevex.android.downloader.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.R;

class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryFragment parent;

    BookmarkLongClickListener(HistoryFragment parent) {
        this.parent = parent;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.getActivity());
        builder.setInverseBackgroundForced(true);
        builder.setItems(R.array.bookmarks_menu, new BookmarkMenuListener(this, id));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
        // Returning true consumes the long press, so the plain click listener does not also open
        // the URL.
        return true;
    }
}
