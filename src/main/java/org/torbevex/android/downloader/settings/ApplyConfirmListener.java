/*
 * Positive-button handler of the apply-to-existing dialog; it starts the service action for the
 * allowed connection, reaching the context through the owning listener's BasicPreferences.
 */
package org.torbevex.android.downloader.settings;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import org.torbevex.android.downloader.services.ManageItemService;

class ApplyConfirmListener implements OnClickListener {

	final ApplyToExistingListener owner;

	ApplyConfirmListener(ApplyToExistingListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ManageItemService.startApplyAllowedConnection(owner.owner.context);
	}
}
