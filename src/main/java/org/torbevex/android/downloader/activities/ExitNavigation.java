package org.torbevex.android.downloader.activities;

/**
 * Drawer action that asks to exit, confirming only while tabs are open.
 */
class ExitNavigation implements Runnable {
  final DrawerItemClickListener listener;

  ExitNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.browserActivity.confirmExit();
  }
}
