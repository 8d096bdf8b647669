/*
 * Starts the tips and tricks activity with an explicit intent, from the fragment of the
 * TipsMenuItem that built it.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Intent;

import org.torbevex.android.downloader.activities.TipsAndTricksActivity;

class OpenTipsRunnable implements Runnable {
  final TipsMenuItem item;
  
  OpenTipsRunnable(TipsMenuItem item) {
    this.item = item;
  }
  
  @Override
  public void run() {
    item.fragment.startActivity(new Intent(
        item.fragment.getActivity(), TipsAndTricksActivity.class));
  }
}
