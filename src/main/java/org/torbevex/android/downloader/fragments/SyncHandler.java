/*
 * Handles every message the same way, whatever it contains: on its looper it refreshes the side
 * menu's counters first, then its tips.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SyncHandler extends Handler {
  final SideMenuFragment fragment;

  SyncHandler(SideMenuFragment fragment, Looper looper) {
    super(looper);
    this.fragment = fragment;
  }
  
  @Override
  public void handleMessage(Message msg) {
    fragment.updateCounters();
    fragment.updateTips();
  }
}
