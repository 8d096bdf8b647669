package org.torbevex.android.downloader.activities;

import android.support.v4.app.Fragment;

/**
 * Drawer action that shows a tab fragment found by tag; a null fragment makes it do nothing.
 */
class FragmentNavigation implements Runnable {
  final DrawerItemClickListener listener;
  final Fragment fragment;

  FragmentNavigation(DrawerItemClickListener listener, Fragment fragment) {
    this.listener = listener;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    if (fragment != null) {
      listener.browserActivity.openFragment(fragment, null);
    }
  }
}
