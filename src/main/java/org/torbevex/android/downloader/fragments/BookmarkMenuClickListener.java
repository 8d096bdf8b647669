/*
 * Handles the choice made in a bookmark's long-press dialog for the id it was built with: entry 0
 * deletes the bookmark, entry 1 refreshes it, and any other entry does nothing.
 */
package org.torbevex.android.downloader.fragments;

import android.content.DialogInterface;

class BookmarkMenuClickListener implements DialogInterface.OnClickListener {
  final long id;
  final BookmarkLongClickListener listener;
  
  BookmarkMenuClickListener(BookmarkLongClickListener listener, 
      long id) {
    this.listener = listener;
    this.id = id;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(which == 0) {
      // Delete.
      this.listener.fragment.deleteBookmark(this.id);
    }else if(which == 1) {
      // Refresh.
      this.listener.fragment.refreshBookmark(this.id);
    }
  }
}
