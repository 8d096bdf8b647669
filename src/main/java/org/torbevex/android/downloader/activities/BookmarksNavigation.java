package org.torbevex.android.downloader.activities;

/**
 * Drawer action that runs after the drawer closes and shows the bookmarks fragment.
 */
class BookmarksNavigation implements Runnable {
  final DrawerItemClickListener listener;

  BookmarksNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.browserActivity.showBookmarks();
  }
}
