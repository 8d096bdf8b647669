package org.torbevex.android.downloader.activities;

/**
 * Drawer action that shows the history fragment after the drawer closes.
 */
class HistoryNavigation implements Runnable {
  final DrawerItemClickListener listener;

  HistoryNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.browserActivity.showHistory();
  }
}
