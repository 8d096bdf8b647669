/*
 * Dialog subclass that empties its owner's content frame whenever it is dismissed.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;

class LegacyDialogWindow extends Dialog
{
	final LegacyDialog owner;

	LegacyDialogWindow(LegacyDialog dialog, Context context, int themeId)
	{
		super(context, themeId);
		owner = dialog;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// Runs after super.dismiss, so views added through setView or setMessage are removed and
		// the next show starts with an empty frame.
		owner.contentFrame.removeAllViews();
	}

}
