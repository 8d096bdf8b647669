/*
 * Builds an information dialog from a layout resource. OK has a null listener and only closes the
 * dialog, while cancel goes to ChangeLinkCancelListener, which finishes the activity.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class ChangeLinkDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogCompat builder = DialogCompat.create(getActivity());
		builder.setTitle(R.string.menu_change_link);
		builder.setView(R.layout.d_replace_link_info);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, new ChangeLinkCancelListener(this));
		return builder.build();
	}
}
