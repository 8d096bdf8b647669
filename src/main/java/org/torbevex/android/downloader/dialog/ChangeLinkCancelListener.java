/*
 * Cancel-button handler for ChangeLinkDialog that finishes the hosting activity instead of only
 * closing the dialog.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

class ChangeLinkCancelListener implements DialogInterface.OnClickListener {
	final ChangeLinkDialog owner;

	ChangeLinkCancelListener(ChangeLinkDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.getActivity().finish();
	}
}
