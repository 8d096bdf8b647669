/*
 * Drives a folder-browsing panel: a path EditText shows the current directory and a ListView
 * backed by DirectoryListAdapter shows its contents. The constructor wires the item click,
 * long-press and add-folder listeners. Taps move into a listed directory, long presses offer
 * rename or delete, and the add button creates folders through createDirectory or a name dialog.
 * Navigation goes through showDirectory, which rewrites the path text and switches the adapter,
 * while getPath returns whatever the field holds, including user edits.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.DirectoryListAdapter;

public class DirectoryPicker implements AdapterView.OnItemClickListener {

    /**
     * Package-visible so AddDirectoryClickListener can read the typed path.
     */
    EditText pathEdit;

    private ListView dirList;

    /**
     * Package-visible so the rename and delete listeners can call reload after changing the file
     * system.
     */
    DirectoryListAdapter dirAdapter;

    public DirectoryPicker(Context context, View rootView, String path) {
        pathEdit = (EditText) rootView.findViewById(R.id.path_edit);
        dirList = (ListView) rootView.findViewById(R.id.dir_list);
        dirAdapter = new DirectoryListAdapter(context);
        findDirectory(path);
        dirList.setAdapter(dirAdapter);
        dirList.setOnItemClickListener(this);

        ImageView addFolder = (ImageView) rootView.findViewById(R.id.button_add);
        addFolder.setOnClickListener(new AddDirectoryClickListener(this, context));

        dirList.setOnItemLongClickListener(new DirectoryLongClickListener(this, context));
    }

    public void setPath(String path) {
        findDirectory(path);
    }

    /**
     * Walks up from the given path until it reaches a readable directory, so a path to a file or a
     * missing folder opens its nearest usable ancestor; for example /sdcard/Download/a.zip falls
     * back to /sdcard/Download. When getParent returns null the loop stops and showDirectory
     * receives that file as is, ignoring it if it is unreadable.
     */
    private void findDirectory(String path) {
        File file = new File(path);
        while (!file.isDirectory() || !file.canRead()) {
            String parent = file.getParent();
            if (parent == null) {
                break;
            }
            file = new File(parent);
            if (File.pathSeparator.equals(parent)) {
                break;
            }
        }

        showDirectory(file);
    }

    /**
     * mkdirs also creates missing intermediate folders. On success the new folder becomes the
     * shown directory; when it returns false (the folder already exists or cannot be made) a toast
     * appears and the view stays put.
     */
    protected void createDirectory(Context context, File dir) {
        if (dir.mkdirs()) {
            showDirectory(dir);
        } else {
            Toast.makeText(context, R.string.failed_to_create_dir_toast, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Prompts for a folder name under parentDir. The EditText gets side padding from
     * R.dimen.dialog_edit_padding and keeps its own top and bottom padding;
     * CreateDirectoryListener does the creation when the positive button is pressed.
     */
    protected void showCreateDirectoryDialog(Context context, File parentDir) {
        org.torbevex.android.compat.DialogCompat builder = org.torbevex.android.compat.DialogCompat
                .create(context);
        EditText edit = new EditText(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dialog_edit_padding);
        edit.setPadding(padding, edit.getPaddingTop(), padding, edit.getPaddingBottom());
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        builder.setTitle(R.string.enter_dir_name);
        builder.setView(edit);
        builder.setPositiveButton(R.string.create, new CreateDirectoryListener(this, edit, context, parentDir));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.build().show();
    }
    
    /**
     * Pre-fills the current name and selects it all on focus, so typing replaces it;
     * RenameFileListener then renames the folder inside its own parent.
     */
    final void showRenameDirectoryDialog(Context context, File dir){
        org.torbevex.android.compat.DialogCompat builder = org.torbevex.android.compat.DialogCompat.create(context);
        EditText edit = new EditText(context);
        edit.setText(dir.getName());
        edit.setSelectAllOnFocus(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        builder.setTitle(R.string.enter_dir_name);
        builder.setView(edit);
        builder.setPositiveButton(R.string.menu_rename, new RenameFileListener(this, dir, edit));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.build().show();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Tapping an entry navigates into it; the cast relies on the adapter holding File items.
        showDirectory((File) dirAdapter.getItem(position));
    }

    /**
     * Unreadable directories are ignored, leaving the previous listing in place. The path is shown
     * in canonical form with a trailing slash, so /storage/emulated/0 becomes
     * "/storage/emulated/0/", while the root "/" stays "/" because its length is 1. The cursor
     * moves to the end so that typing appends a child name.
     */
    private void showDirectory(File dir) {
        if (!dir.canRead()) {
            return;
        }
        try {
            String dirPath = dir.getCanonicalPath();
            pathEdit.setText(dirPath.length() > 1 ? dirPath + "/" : dirPath);
            Editable text = pathEdit.getText();
            // A null Editable returns before the adapter is switched.
            if (text == null) {
                return;
            }
            pathEdit.setSelection(text.length());
        } catch (IOException e) {
            // Ignore.
        }
        // If getCanonicalPath throws, the text stays as it was but the adapter still switches to
        // dir.
        dirAdapter.setDirectory(dir);
        // Scrolls back to the first entry of the new listing.
        dirList.setSelection(0);
    }

    /**
     * May return null when the field has no Editable; the text can differ from the listed
     * directory if the user typed into it.
     */
    public String getPath() {
        Editable text = pathEdit.getText();
        return text == null ? null : text.toString();
    }
}
