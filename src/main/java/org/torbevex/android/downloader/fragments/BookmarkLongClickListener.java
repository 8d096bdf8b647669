/*
 * Builds and shows the long-press action dialog, taking both its item listener and its dialog
 * context from whichever of the two owning fragments was supplied.
 */
package org.torbevex.android.downloader.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.R;

/**
 * A long press opens a menu of record actions for the pressed row: history rows (parent set) go
 * to BookmarkMenuListener, bookmark rows (fragment set) to BookmarkMenuClickListener.
 */
class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final HistoryFragment parent;
    final BookmarksFragment fragment;

    /**
     * Each constructor sets exactly one owner and leaves the other null; onItemLongClick tests
     * parent to tell them apart.
     */
    BookmarkLongClickListener(HistoryFragment parent) {
        this.parent = parent;
        this.fragment = null;
    }

    BookmarkLongClickListener(BookmarksFragment fragment) {
        this.parent = null;
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
        DialogInterface.OnClickListener menuListener = parent != null
                ? new BookmarkMenuListener(this, id) : new BookmarkMenuClickListener(this, id);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                parent != null ? parent.getActivity() : fragment.getActivity());
        builder.setInverseBackgroundForced(true);
        // Positions in bookmarks_menu become the which values the chosen menu listener switches
        // on; for history rows, 0 removes and 1 opens.
        builder.setItems(R.array.bookmarks_menu, menuListener);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
        // Returning true consumes the long press, so the list doesn't also fire an item click.
        return true;
    }
}
