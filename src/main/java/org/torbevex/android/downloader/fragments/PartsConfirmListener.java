/*
 * The positive button of the connection count dialog. It applies the chosen count to the item with
 * this id and passes global true, so ManageItemService is asked to change the count globally as
 * well.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import org.torbevex.android.downloader.services.ManageItemService;

class PartsConfirmListener implements DialogInterface.OnClickListener {
  final PartsSelectionListener listener;
  final Activity activity;
  final long id;
  final int parts;
  
  PartsConfirmListener(PartsSelectionListener listener, 
      Activity activity, long id, int newPriority) {
    this.listener = listener;
    this.activity = activity;
    this.id = id;
    this.parts = newPriority;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ManageItemService.startChangeConnectionNumber(
        this.activity, id, parts, /*global=*/true);
  }
}
