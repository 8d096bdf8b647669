/*
 * Builder-style dialog abstraction with two implementations: an AlertDialog-based one from
 * Honeycomb on and a hand-built Dialog for older releases. Callers obtain one through create, call
 * the setters, then call build to get the Dialog.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public abstract class DialogCompat
{
	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	DialogCompat()
	{
	}

	public static DialogCompat create(Context context)
	{
		// For example, API 11 or higher gets HoneycombDialog and API 10 gets LegacyDialog.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new HoneycombDialog(context)
				: new LegacyDialog(context);
	}

	public abstract void setTitle(int resId);

	public abstract void setIcon(int resId);

	public abstract void setMessage(int resId);

	public abstract void setView(View view);

	public abstract void setView(int resId);

	public abstract void setPositiveButton(int resId, DialogInterface.OnClickListener listener);

	public abstract void setNegativeButton(int resId, DialogInterface.OnClickListener listener);

	public abstract void setTitle(CharSequence title);

	public abstract Dialog build();
}
