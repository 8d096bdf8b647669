/*
 * Information dialog with a title, a fixed layout and a single OK button whose null listener only
 * closes it.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class ParentPageUnknownDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle state) {
		DialogCompat builder = DialogCompat.create(getActivity());
		builder.setTitle(R.string.parent_page_unknown);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setView(R.layout.d_parent_page_unknown);
		return builder.build();
	}
}
