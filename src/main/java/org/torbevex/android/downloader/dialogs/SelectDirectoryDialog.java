/*
 * Builds a directory picker as a plain dialog without a fragment. A SelectDirectoryView runs
 * inside the inflated layout, starting at the given path. The confirm button passes that view's
 * current selection to a DirectorySelectedListener. No fragment owns the dialog, so callers are
 * responsible for showing and keeping it.
 */
package org.torbevex.android.downloader.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.views.SelectDirectoryView;

public class SelectDirectoryDialog {
    public static interface DirectorySelectedListener {
        void directorySelected(String directory);
    }

    public static Dialog createDialog(Context ctx, String path, final DirectorySelectedListener listener) {
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.d_select_directory, null);
        // Kept final so the button listener reads the selection when clicked rather than when the
        // dialog is built.
        final SelectDirectoryView selectDirView = new SelectDirectoryView(ctx, contentView, path);

        AlertDialogBuilderCompat builder = AlertDialogBuilderCompat.newInstance(ctx);
        builder.setTitle(R.string.select_dir_text);
        builder.setView(contentView);
        builder
                .setPositiveButton(
                        R.string.select_dir_dialog_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is called before the dismiss. Cancel only
                                // dismisses, and the listener is never called on that path.
                                listener.directorySelected(selectDirView.getSelectedDir());
                                dialog.dismiss();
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
}
