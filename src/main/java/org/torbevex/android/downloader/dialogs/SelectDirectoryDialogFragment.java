/*
 * Fragment form of the directory picker. Subclasses implement handleDirectorySelected, and setArgs
 * must be applied to an instance before it is shown, since onCreateDialog reads the starting path
 * from the arguments. The dialog wraps a SelectDirectoryView over the inflated layout and hands
 * its selection to the subclass on confirm.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.views.SelectDirectoryView;

public abstract class SelectDirectoryDialogFragment extends DialogFragment {
    private static final String ARG_PATH = "path";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without setArgs, getArguments returns null and this line throws.
        String path = getArguments().getString(ARG_PATH);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.d_select_directory, null);
        // Final so the confirm listener reads the view's selection at click time.
        final SelectDirectoryView selectDirView = new SelectDirectoryView(getActivity(), contentView, path);

        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(getActivity());
        builder.setTitle(R.string.select_dir_text);
        builder.setView(contentView);
        builder
                .setPositiveButton(
                        R.string.select_dir_dialog_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The subclass callback runs before the fragment is dismissed.
                                // Cancel closes the dialog without calling it.
                                handleDirectorySelected(selectDirView.getSelectedDir());
                                dismiss();
                            }
                        }
                );
        builder
                .setNegativeButton(
                        R.string.cancel_dir_dialog_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );

        return builder.create();
    }

    /**
     * Putting the path in the arguments bundle keeps it across fragment recreation, which restores
     * arguments but not fields.
     */
    public static void setArgs(SelectDirectoryDialogFragment instance, String path) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        instance.setArguments(args);
    }

    /**
     * Receives the directory the view had selected when confirm was pressed.
     */
    public abstract void handleDirectorySelected(String selectedDir);
}
