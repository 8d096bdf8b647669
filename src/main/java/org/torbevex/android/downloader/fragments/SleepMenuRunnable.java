/*
 * Runs after the sleep switch animation and calls setPendingAction(null) on the fragment's
 * menuListener.
 */
package org.torbevex.android.downloader.fragments;

class SleepMenuRunnable implements Runnable {
  final SleepMenuItem item;
  
  SleepMenuRunnable(SleepMenuItem item) {
    this.item = item;
  }
  
  @Override
  public void run() {
    item.fragment.menuListener.setPendingAction(null);
  }
}
