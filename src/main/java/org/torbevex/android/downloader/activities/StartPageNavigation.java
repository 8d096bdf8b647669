package org.torbevex.android.downloader.activities;

/**
 * Drawer action that brings the start page fragment back into view.
 */
class StartPageNavigation implements Runnable {
  final DrawerItemClickListener listener;

  StartPageNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.browserActivity.showStartPage();
  }
}
