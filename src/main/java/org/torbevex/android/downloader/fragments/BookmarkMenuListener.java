/*
 * Carries out the chosen long-press action on one history record, identified by the row id
 * captured when the dialog opened.
 */
package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

class BookmarkMenuListener implements DialogInterface.OnClickListener {
    final BookmarkLongClickListener parent;
    final long id;

    BookmarkMenuListener(BookmarkLongClickListener parent, long id) {
        this.parent = parent;
        this.id = id;
    }

    @Override
    public void onClick(@SuppressWarnings("hiding") DialogInterface dialog, int which) {
        // Any which other than 0 or 1 is ignored; parent.parent is non-null because this listener
        // is only created for history rows.
        if (which == 0) {
            // remove bookmark
            parent.parent.removeRecord(id);
        } else if (which == 1) {
            parent.parent.openRecord(id);
        }
    }
}
