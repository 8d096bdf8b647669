package org.torbevex.android.downloader.activities;

import android.content.DialogInterface;

/**
 * Positive-button handler for the exit confirmation; it finishes the browser activity.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
  final BetterBrowserActivity browserActivity;

  ExitClickListener(BetterBrowserActivity browserActivity) {
    this.browserActivity = browserActivity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    browserActivity.finish();
  }
}
