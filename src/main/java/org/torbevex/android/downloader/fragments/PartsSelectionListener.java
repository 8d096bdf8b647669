/*
 * Reacts to the per-item connection count spinner. The picked count goes to ManageItemService
 * directly, or, when it exceeds the global thread setting, after a yes/no dialog whose buttons are
 * PartsConfirmListener and PartsCancelListener. Both buttons apply the new count; they differ only
 * in the global flag.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.DownloadSettings;

class PartsSelectionListener implements AdapterView.OnItemSelectedListener {
  final BaseLoadingItemFragment fragment;
  
  PartsSelectionListener(BaseLoadingItemFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    // Spinner positions start at zero and counts start at one, so position 3 means 4 connections.
    int newCount = position + 1;
    FragmentActivity activity = this.fragment.getActivity();
    // Without an activity or an item nothing happens, and reselecting the current count changes
    // nothing.
    if((activity == null) || (this.fragment.item == null)) {
      return;
    }else if(this.fragment.item.connectionCount == newCount) {
      // Not changed
      return;
    }
    
    long itemId = this.fragment.item.id;

    int conn = DownloadSettings.getNumberOfThreads(activity);
    // With a global setting of 3 and a newCount of 5, the dialog is shown. With a setting of 8 and
    // a newCount of 4, or with a setting of 0 or less, the count changes for this item only,
    // without asking.
    if((conn < newCount) && (conn > 0)) {
      // Confirm that user want connection count to be changed
      // globally.
      showConfirmDialog(activity, itemId, newCount);
    }else {
      // No need to confirm that.
      ManageItemService.startChangeConnectionNumber(
          activity, itemId, newCount, /*global=*/false);
    }
  }
  
  protected void showConfirmDialog(Activity activity,
      long id, int newCount) {
    AlertDialog.Builder d = new AlertDialog.Builder(activity);
    d.setTitle(R.string.preference_title_number_of_parts);
    d.setMessage(R.string.ask_to_adjust_connection_count_dialog_text);
    d.setPositiveButton(R.string.button_yes, new PartsConfirmListener(
        this, activity, id, newCount));
    d.setNegativeButton(R.string.button_no, new PartsCancelListener(
        this, activity, id, newCount));
    AlertDialog dialog = d.create();
    dialog.show();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // NO ACTION REQUIRED
  }
}
