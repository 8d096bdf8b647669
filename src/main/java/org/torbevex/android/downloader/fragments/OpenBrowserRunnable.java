package org.torbevex.android.downloader.fragments;

import android.content.Intent;

import org.torbevex.android.downloader.activities.BetterBrowserActivity_;

/**
 * Opens the browser activity. It is built by ActionMenuItem and run through the menu listener's
 * setPendingAction.
 */
class OpenBrowserRunnable implements Runnable {
  final ActionMenuItem item;

  OpenBrowserRunnable(ActionMenuItem item) {
    this.item = item;
  }
  
  @Override
  public void run() {
    // FLAG_ACTIVITY_NEW_TASK starts the browser activity in a new task.
    item.fragment.startActivity(
        BetterBrowserActivity_.intent(
            item.fragment.getActivity()).get().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
