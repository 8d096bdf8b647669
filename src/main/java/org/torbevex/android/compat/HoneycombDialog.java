/*
 * DialogCompat for Honeycomb and later that passes each setter to an AlertDialog.Builder, whose
 * create method produces the dialog. The context is kept only to inflate layouts by resource id.
 */
package org.torbevex.android.compat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class HoneycombDialog extends DialogCompat
{
	private AlertDialog.Builder builder;
	private Context context;

	public HoneycombDialog(Context context)
	{
		this.builder = new AlertDialog.Builder(context);
		this.context = context;
	}

	@Override
	public void setTitle(int resId)
	{
		builder.setTitle(resId);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		builder.setTitle(title);
	}

	/**
	 * Ignores the icon; calls have no effect.
	 */
	@Override
	public void setIcon(int resId)
	{
	}

	@Override
	public void setMessage(int resId)
	{
		builder.setMessage(resId);
	}

	@Override
	public void setView(View view)
	{
		builder.setView(view);
	}

	@Override
	public void setView(int resId)
	{
		// Inflated with a null parent, so the root's layout parameters from XML are not applied.
		View view = LayoutInflater.from(context).inflate(resId, null);
		builder.setView(view);
	}

	@Override
	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener)
	{
		builder.setPositiveButton(resId, listener);
	}

	@Override
	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener)
	{
		builder.setNegativeButton(resId, listener);
	}

	/**
	 * Each call asks the builder for a new AlertDialog built from the settings so far.
	 */
	@Override
	public Dialog build()
	{
		return builder.create();
	}

}
