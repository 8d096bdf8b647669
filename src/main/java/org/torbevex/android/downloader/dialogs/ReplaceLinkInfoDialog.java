/*
 * Shows the link-change information layout. OK only closes the dialog, while Cancel finishes the
 * hosting activity, so declining leaves the whole screen.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;

public class ReplaceLinkInfoDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilderCompat result = AlertDialogBuilderCompat.newInstance(getActivity());
        result.setTitle(R.string.menu_change_link);
        result.setView(R.layout.d_replace_link_info);
        result.setPositiveButton(android.R.string.ok, null);
        result.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getActivity is read at click time, while the fragment is still attached to its
                // activity.
                getActivity().finish();
            }
        });

        return result.create();
    }
}
