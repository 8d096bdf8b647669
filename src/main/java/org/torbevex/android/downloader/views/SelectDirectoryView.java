/*
 * Runs a directory picker made of an editable path field and a list of subdirectories fed by
 * DirectoryListAdapter. The constructor opens the nearest readable directory on the given path.
 * List clicks move into the chosen entry, and the add button creates a directory. The path field
 * holds the result, which getSelectedDir returns.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.DirectoryListAdapter;

@SuppressWarnings("deprecation")
public class SelectDirectoryView implements AdapterView.OnItemClickListener {

	private EditText mPathEdit;
	private ListView mDirList;
	private DirectoryListAdapter mAdapter;
	private ImageView mAddButton;

	public SelectDirectoryView(final Context ctx, final View parent, final String path) {
		mPathEdit = (EditText)parent.findViewById(R.id.path_edit);
		mDirList = (ListView)parent.findViewById(R.id.dir_list);
		mAdapter = new DirectoryListAdapter(ctx);
		wiselyChangeDirectory(path);
		mDirList.setAdapter(mAdapter);
		mDirList.setOnItemClickListener(this);
		mAddButton = (ImageView)parent.findViewById(R.id.button_add);
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A path that does not exist is created along with its parents. For an existing
				// path the user is asked for a name, and a subdirectory with that name is created
				// inside it.
				String dirName = mPathEdit.getText().toString();
				File dir = new File(dirName);
				if(!dir.exists())
				{
					createDir(ctx, dir);
				}
				else
				{
					askUserAndCreate(ctx, dir);
				}
			}
		});
	}

	/**
	 * Climbs to parent directories until it finds a readable directory, so "/a/b/missing" ends at
	 * "/a/b" when that is readable. The loop also stops when getParent returns null at the root.
	 */
	private void wiselyChangeDirectory(String path) {
		File f = new File(path);
		while(true) {
			if(f.isDirectory() && f.canRead()) break;
			String parent = f.getParent();
			if(parent == null) {
				break;
			}

			f = new File(parent);
			if(File.pathSeparator.equals(parent)) {
				break;
			}
		}

		if(f != null) {
			changeDirectory(f);
		}
	}

	/**
	 * mkdirs returns false both on failure and when the directory already exists, and either case
	 * shows the toast. Success moves the view into the new directory.
	 */
	protected void createDir(final Context ctx, File dir)
	{
		boolean res = dir.mkdirs();
		if(res)
		{
			changeDirectory(dir);
		}
		else
		{
			Toast.makeText(ctx, (int)R.string.failed_to_create_dir_toast, Toast.LENGTH_SHORT).show();
		}
	}

	protected void askUserAndCreate(final Context ctx, final File dir)
	{
		AlertDialogBuilderCompat nameDialog = AlertDialogBuilderCompat.newInstance(ctx);
		final EditText textView = new EditText(ctx);
		textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		nameDialog.setTitle(R.string.enter_dir_name);
		nameDialog.setView(textView);
		nameDialog.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				createDir(ctx, new File(dir, textView.getText().toString()));
			}
		});

		nameDialog.setNegativeButton(android.R.string.cancel, null);

		nameDialog.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		File f = (File)mAdapter.getItem(position);
		changeDirectory(f);
	}

	/**
	 * An unreadable directory is ignored. The canonical path gets a trailing "/" unless it is the
	 * root "/" (length 1), and the cursor goes to the end. An IOException leaves the text
	 * unchanged but still updates the list.
	 */
	private void changeDirectory(File f) {
		if(f.canRead()) {
			try {
				String path = f.getCanonicalPath();
				mPathEdit.setText(path.length() > 1 ? path + "/" : path);
				mPathEdit.setSelection(mPathEdit.getText().length());
			} catch (IOException ignored) {
			}

			mAdapter.setDirectory(f);
			mDirList.setSelection(0);
		}
	}

	/**
	 * Returns the field text as it stands, which the user may have edited to a path that does not
	 * exist.
	 */
	public String getSelectedDir() {
		return mPathEdit.getText().toString();
	}
}
