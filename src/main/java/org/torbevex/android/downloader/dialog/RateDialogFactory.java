/*
 * Builds the rating dialog as a list of items from an array resource. Tapping an item goes to
 * RateOptionListener, and cancel, with a null listener, only closes the dialog.
 */
package org.torbevex.android.downloader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import org.torbevex.android.downloader.R;

public class RateDialogFactory {
	public static Dialog createRateDialog(Context context, RateChoiceCallback listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(R.string.rate_dialog_title);
		builder.setItems(R.array.rates_list, new RateOptionListener(listener));
		builder.setNegativeButton(R.string.button_cancel, null);
		return builder.create();
	}
}
