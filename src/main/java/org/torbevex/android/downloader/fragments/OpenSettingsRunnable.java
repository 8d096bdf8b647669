/*
 * Starts the preferences activity from the menu item's fragment with an explicit intent.
 * ActionMenuItem builds it for the settings entry and passes it on through setPendingAction.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Intent;

import org.torbevex.android.downloader.activities.LoaderDroidPreferencesActivity;

class OpenSettingsRunnable implements Runnable {
  final ActionMenuItem item;
  
  OpenSettingsRunnable(ActionMenuItem item) {
    this.item = item;
  }
  
  @Override
  public void run() {
    item.fragment.startActivity(
        new Intent(item.fragment.getActivity(), LoaderDroidPreferencesActivity.class));
  }
}
