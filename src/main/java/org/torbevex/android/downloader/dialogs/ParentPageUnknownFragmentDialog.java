/*
 * Shows a fixed notice that the parent page is unknown: a layout body with an OK button whose null
 * listener only closes the dialog.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;

public class ParentPageUnknownFragmentDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(getActivity());

        builder.setTitle(R.string.parent_page_unknown);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setView(R.layout.d_parent_page_unknown);

        return builder.create();
    }
}
