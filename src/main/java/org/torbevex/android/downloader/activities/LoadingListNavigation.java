package org.torbevex.android.downloader.activities;

import android.content.Intent;

/**
 * Drawer action that starts the loading list screen on top of the browser activity.
 */
class LoadingListNavigation implements Runnable {
  final DrawerItemClickListener listener;

  LoadingListNavigation(DrawerItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    Intent i = new Intent(listener.browserActivity, LoadingListActivity.class);
    listener.browserActivity.startActivity(i);
  }
}
