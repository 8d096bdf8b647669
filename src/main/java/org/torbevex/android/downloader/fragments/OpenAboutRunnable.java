/*
 * Shows the about dialog by adding an AboutDialogFragment tagged "about". It commits with state
 * loss allowed, so the commit does not throw after the state has been saved.
 */
package org.torbevex.android.downloader.fragments;

import org.torbevex.android.downloader.dialog.AboutDialogFragment;

class OpenAboutRunnable implements Runnable {
  final ActionMenuItem item;
  
  OpenAboutRunnable(ActionMenuItem item) {
    this.item = item;
  }
  
  @Override
  public void run() {
    item.fragment.getFragmentManager().beginTransaction()
      .add(new AboutDialogFragment(), "about")
      .commitAllowingStateLoss();
  }
}
