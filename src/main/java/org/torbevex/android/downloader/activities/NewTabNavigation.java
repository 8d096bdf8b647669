package org.torbevex.android.downloader.activities;

/**
 * Drawer action that opens a new tab and then asks for an address.
 */
class NewTabNavigation implements Runnable {
  final DrawerItemClickListener listener;

  NewTabNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.browserActivity.openNewBrowserTab().showEnterAddressDialog();
  }
}
