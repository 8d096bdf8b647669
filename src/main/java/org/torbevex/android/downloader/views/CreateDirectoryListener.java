/*
 * Positive-button handler of DirectoryPicker's new-folder dialog: the typed name is resolved
 * against the parent directory captured at construction and passed to createDirectory, which
 * either makes and shows the folder or shows a failure toast.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import java.io.File;

class CreateDirectoryListener implements android.content.DialogInterface.OnClickListener {
    private final DirectoryPicker owner;
    private final EditText nameText;
    private final Context context;
    private final File parentDir;
        
        CreateDirectoryListener(DirectoryPicker owner, EditText nameText, Context context, File parentDir) {
            this.owner = owner;
            this.nameText = nameText;
            this.context = context;
            this.parentDir = parentDir;
        }
        @Override
      public void onClick(DialogInterface dialog, int which) {
        Editable fileName = nameText.getText();
        // A null Editable skips creation and the dialog simply closes.
        if (fileName != null) {
          owner.createDirectory(context, new File(parentDir, fileName.toString()));
        }
      }
    }
