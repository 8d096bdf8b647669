/*
 * Builds an alert with OK, later and no buttons. Only OK gets a listener, a RateClickListener
 * created with the same context; the later and no buttons have null listeners, so they just
 * dismiss the dialog.
 */
package org.torbevex.android.downloader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.torbevex.android.downloader.R;

public class RateDialogFactory2 {

	public static Dialog createRateDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setMessage(R.string.ask_for_rate_message);
		builder.setPositiveButton(android.R.string.ok, createRateClickListener(context));
		builder.setNeutralButton(R.string.later_button, null);
		builder.setNegativeButton(android.R.string.no, null);
		return builder.create();
	}

	private static DialogInterface.OnClickListener createRateClickListener(Context context) {
		return new RateClickListener(context);
	}

}
