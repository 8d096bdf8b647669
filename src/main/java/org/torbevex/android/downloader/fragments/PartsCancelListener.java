/*
 * The negative button of the connection count dialog. It still applies the chosen count, but
 * passes global false to ManageItemService.startChangeConnectionNumber, so the change is asked for
 * this item id only.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import org.torbevex.android.downloader.services.ManageItemService;

class PartsCancelListener implements DialogInterface.OnClickListener {
  final PartsSelectionListener listener;
  final Activity activity;
  final long id;
  final int parts;
  
  PartsCancelListener(PartsSelectionListener listener, 
      Activity activity, long id, int newPriority) {
    this.listener = listener;
    this.activity = activity;
    this.id = id;
    this.parts = newPriority;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ManageItemService.startChangeConnectionNumber(
        this.activity, id, parts, /*global=*/false);
  }
}
