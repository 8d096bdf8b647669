/*
 * Button handler that only dismisses the dialog it belongs to.
 */
package org.torbevex.android.downloader.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
