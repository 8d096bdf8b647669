/*
 * Click listener for a LegacyDialog button: it forwards the click to an optional DialogInterface
 * listener, then always dismisses the owner's dialog.
 */
package org.torbevex.android.compat;

import android.content.DialogInterface;
import android.view.View;

class ButtonClickHandler implements View.OnClickListener
{
	final LegacyDialog owner;
	final DialogInterface.OnClickListener listener;

	ButtonClickHandler(LegacyDialog owner, DialogInterface.OnClickListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		// A null listener is allowed; the dialog is still dismissed. The listener always receives
		// BUTTON_POSITIVE as its which argument.
		if (listener != null)
			listener.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		owner.dialog.dismiss();
	}

}
