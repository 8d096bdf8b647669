/*
 * Handles the choice from the long-press operations dialog: index 0 opens DirectoryPicker's rename
 * dialog, index 1 deletes the directory, and any other index does nothing.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;

import java.io.File;

class FileOperationListener implements android.content.DialogInterface.OnClickListener {
    private final DirectoryLongClickListener listener;
    private final File dir;

    FileOperationListener(DirectoryLongClickListener owner, File selectedFile) {
        this.listener = owner;
        this.dir = selectedFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            listener.owner.showRenameDirectoryDialog(listener.context, dir);            
        } else if (which == 1) {
            // File.delete removes only an empty directory; when it fails, the list is not
            // reloaded.
            if (dir.delete()) {
                listener.owner.dirAdapter.reload();
            }
        }
    }
}
