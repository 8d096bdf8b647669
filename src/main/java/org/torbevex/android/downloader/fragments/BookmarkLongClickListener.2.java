package org.torbevex.android.downloader.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.R;

/**
 * A long press opens a menu of bookmark actions for the pressed row.
 */
class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
  final BookmarksFragment fragment;
  
  BookmarkLongClickListener(BookmarksFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returning true consumes the long press, so no item click follows it.
   */
  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {
    // Show context menu for bookmark.
    DialogInterface.OnClickListener menuListener = new BookmarkMenuClickListener(
        this, id);
    AlertDialog.Builder builder = new AlertDialog.Builder(
        this.fragment.r());
    builder.setInverseBackgroundForced(true);
    builder.setItems(R.array.bookmarks_menu, menuListener);
    // Cancel has no listener and only dismisses the dialog.
    builder.setNegativeButton(android.R.string.cancel, /*listener=*/null);
    builder.create().show();
    return true;
  }
}
