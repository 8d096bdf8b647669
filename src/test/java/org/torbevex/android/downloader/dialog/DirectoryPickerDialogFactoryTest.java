/*
 * Builds the folder picker with DirectoryPickerDialogFactory on a plain activity and drives it by
 * clicks and typed text. The start path lies inside a missing folder, so the path field first
 * shows the root. Clicking list row 1 enters music. The add button's name prompt creates
 * music/new. The positive button then hands that folder's canonical path, with a trailing slash,
 * to the callback.
 */
package org.torbevex.android.downloader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.downloader.R;

/**
 * The plain folder picker: it opens at the nearest readable folder, walks into sub folders, makes
 * new ones and reports the chosen path.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerDialogFactoryTest {

	@Test
	public void picksFolderAfterWalkingAndCreatingOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File root = activity.getExternalFilesDir("pick");
		assertTrue(new File(root, "music").mkdirs());
		AtomicReference<String> chosen = new AtomicReference<>();

		// The start path names a file in a folder that does not exist, so the picker must open at
		// root, the nearest existing parent.
		AlertDialog dialog = (AlertDialog) DirectoryPickerDialogFactory.createDirectoryDialog(activity,
				new File(root, "missing/file.mp3").getPath(), chosen::set);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		EditText path = (EditText) dialog.findViewById(R.id.path_edit);
		assertEquals(root.getCanonicalPath() + "/", path.getText().toString());

		ListView list = (ListView) dialog.findViewById(R.id.dir_list);
		assertEquals(2, list.getAdapter().getCount()); // ".." and music
		// Row 0 is "..", so row 1 is music.
		shadowOf(list).performItemClick(1);
		assertEquals(new File(root, "music").getCanonicalPath() + "/", path.getText().toString());

		dialog.findViewById(R.id.button_add).performClick();
		AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText name = (EditText) shadowOf(nameDialog).getView();
		name.setText("new");
		nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The folder is made inside the folder the picker is showing, music.
		File created = new File(root, "music/new");
		assertTrue(created.isDirectory());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The reported path is the new folder, so making a folder also moves the picker into it.
		assertEquals(created.getCanonicalPath() + "/", chosen.get());
	}
}
