/*
 * Positive button of DirectoryPicker's rename dialog: it renames the long-pressed directory to the
 * typed name inside the same parent, then reloads the list.
 */
package org.torbevex.android.downloader.views;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import java.io.File;

class RenameFileListener implements android.content.DialogInterface.OnClickListener {
    private final DirectoryPicker owner;
    private final File dir;
    private final EditText nameText;

    RenameFileListener(DirectoryPicker owner, File dir, EditText nameText) {
        this.owner = owner;
        this.dir = dir;
        this.nameText = nameText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A directory with no parent, such as the root, is never renamed.
        if (dir.getParentFile() == null) {
            return;
        }
        Editable fileName = nameText.getText();
        if (fileName != null) {
            dir.renameTo(new File(dir.getParentFile(), fileName.toString()));
            // The reload runs whatever renameTo returned.
            owner.dirAdapter.reload();
        }
    }
}
