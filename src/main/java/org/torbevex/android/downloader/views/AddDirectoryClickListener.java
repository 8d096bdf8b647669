/*
 * Handles the add-folder button of a DirectoryPicker by reading the typed path: a path that does
 * not exist yet is created at once, while an existing one becomes the parent for a name-prompt
 * dialog.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.text.Editable;
import android.view.View;

import java.io.File;

class AddDirectoryClickListener implements android.view.View.OnClickListener {
    private final DirectoryPicker owner;
    private final Context context;

    AddDirectoryClickListener(DirectoryPicker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Editable path = owner.pathEdit.getText();
        if (path == null) {
            return;
        }
        File newDir = new File(path.toString());
        // An existing path such as /sdcard/Download is not recreated; the dialog asks for a child
        // name under it instead.
        if (!newDir.exists()) {
            owner.createDirectory(context, newDir);
        } else {
            owner.showCreateDirectoryDialog(context, newDir);
        }
    }
}
