/*
 * DialogCompat for releases before Honeycomb, built from a plain Dialog that shows a content
 * layout with a content frame, a buttons bar and a divider line. Setters write straight into those
 * views; the buttons bar and divider stay hidden until a positive or negative button is set. build
 * returns the same Dialog each time, and LegacyDialogWindow empties the content frame when it is
 * dismissed.
 */
package org.torbevex.android.compat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LegacyDialog extends DialogCompat
{
	Dialog dialog;
	FrameLayout contentFrame;
	private View buttonsLayout;
	private View bottomLine;

	public LegacyDialog(Context context)
	{
		TypedValue value = new TypedValue();
		// With resolveRefs false, value.data holds the resource id that the theme attribute points
		// to, and it is used below as the dialog's theme id.
		context.getTheme().resolveAttribute(AttrIds.dialogCompatStyle, value, false);
		dialog = new LegacyDialogWindow(this, context, value.data);
		dialog.setContentView(LayoutResources.alert_dialog_content);
		contentFrame = (FrameLayout) dialog.findViewById(IdResources.dialog_content);
		buttonsLayout = dialog.findViewById(IdResources.buttons_layout);
		bottomLine = dialog.findViewById(IdResources.dialog_compat_bottom_line);
		// Both stay hidden until showButton runs, so a dialog with no buttons shows no empty bar.
		bottomLine.setVisibility(View.GONE);
		buttonsLayout.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(int resId)
	{
		dialog.setTitle(resId);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		dialog.setTitle(title);
	}

	@Override
	public void setIcon(int resId)
	{
	}

	@Override
	public void setView(View view)
	{
		// Views are added, not replaced, so repeated setView or setMessage calls stack their
		// content in the frame.
		contentFrame.addView(view);
	}

	@Override
	public void setView(int resId)
	{
		setView(LayoutInflater.from(contentFrame.getContext()).inflate(resId, null));
	}

	@Override
	public void setMessage(int resId)
	{
		TextView view = new TextView(contentFrame.getContext());
		view.setText(resId);
		contentFrame.addView(view);
	}

	@Override
	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener)
	{
		// The positive button maps to button1 and the negative to button3.
		showButton(IdResources.button1, resId, listener);
	}

	@Override
	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener)
	{
		showButton(IdResources.button3, resId, listener);
	}

	private void showButton(int buttonId, int resId, DialogInterface.OnClickListener listener)
	{
		bottomLine.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		// Each call looks up one button, makes it and the shared bar visible, and attaches a
		// handler that dismisses this dialog after calling the listener.
		Button button = (Button) dialog.findViewById(buttonId);
		button.setVisibility(View.VISIBLE);
		button.setText(resId);
		button.setOnClickListener(new ButtonClickHandler(this, listener));
	}

	@Override
	public Dialog build()
	{
		// No copy is made; every call returns the one Dialog created in the constructor.
		return dialog;
	}

}
