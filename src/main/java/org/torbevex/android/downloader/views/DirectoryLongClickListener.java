/*
 * Long-press handler for DirectoryPicker's list: it opens a list dialog of the
 * R.array.file_operations entries for the pressed directory and hands the choice to a
 * FileOperationListener, which reads owner and context back through the package-visible fields.
 */
package org.torbevex.android.downloader.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.torbevex.android.downloader.R;

class DirectoryLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final DirectoryPicker owner;
    final Context context;

    DirectoryLongClickListener(DirectoryPicker owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Object itemObj = parent.getItemAtPosition(position);
        // A missing item leaves the long press unconsumed; the true returned below marks it
        // consumed.
        if (itemObj == null) {
            return false;
        }
        // The cast relies on the adapter holding File items, as DirectoryPicker.onItemClick also
        // does.
        File dir = (File) itemObj;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(R.array.file_operations, new FileOperationListener(this, dir));
        builder.show();
        return true;
    }
}
