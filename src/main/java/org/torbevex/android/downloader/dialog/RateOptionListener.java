/*
 * Maps the tapped list position to a RateChoiceCallback call after dismissing the dialog.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

final class RateOptionListener implements DialogInterface.OnClickListener {
	final RateChoiceCallback listener;

	RateOptionListener(RateChoiceCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Positions 0 and 1 mean rate now; position 2 and above mean later.
		if (which < 2)
			listener.onRateNow();
		else
			listener.onRateLater();
	}
}
