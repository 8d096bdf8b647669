/*
 * Writes partly loaded files with their .partinfo through PartManager into a folder tree, one of
 * them already stored as a download. It then runs Tools, import from the list activity: tools row
 * 0 opens the "import_loadings" picker, the path is set to the root and the positive button starts
 * a CommandService intent. The test runs that command itself, then hands the next two
 * ManageItemService intents to AddTestSupport.handle. The stored rows must then hold the two new
 * downloads with their folders and links, found also in the nested deep/er folder, beside the one
 * listed.zip row.
 */
package org.torbevex.android.downloader.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.dialog.AddTestSupport.nextStarted;
import static org.torbevex.android.downloader.dialog.AddTestSupport.rows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.part.PartManager;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * Tools, import: the .partinfo files under a chosen folder become downloads in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportLoadingsCommandTest {

	/** Leaves a partly loaded file with its .partinfo, as the engine writes them. */
	private static void leavePartial(File dir, String name) throws Exception {
		// The nested "deep/er" folder may not exist yet; the result is not checked because the
		// folder may already be there.
		dir.mkdirs();
		DownloadInfo item = new DownloadInfo(Uri.parse("http://127.0.0.1/" + name), name, name, dir.getPath(),
				NetworkPolicy.WIFI_AND_MOBILE, null, 3, null, false);
		// An empty data file with the item's name lies next to its .partinfo.
		new FileOutputStream(new File(dir, name)).close();
		// saveParts writes the .partinfo; the assert shows it lands where getPartInfoFile points.
		new PartManager(item).saveParts();
		assertTrue(item.getPartInfoFile().exists());
	}

	@Test
	public void importAddsTheDownloadsPartinfoFilesDescribe() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File root = context.getExternalFilesDir("old");
		leavePartial(root, "movie.avi");
		leavePartial(new File(root, "deep/er"), "song.mp3");
		leavePartial(root, "listed.zip");
		// listed.zip is already stored, so the import adds only the other two and just two insert
		// intents follow.
		new LoadDataAccess(context).insertNew(Uri.parse("http://127.0.0.1/listed.zip"), "listed.zip", null,
				root.getPath(), NetworkPolicy.WIFI_ONLY, null, 3, null, false, null, null);

		LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_tools);
		shadowOf(Looper.getMainLooper()).idle();
		ListView tools = (ListView) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tools"))
				.getDialog().findViewById(R.id.list);
		shadowOf(tools).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("import_loadings")).getDialog();
		((EditText) picker.findViewById(R.id.path_edit)).setText(root.getPath());
		// Cleared so that nextStarted finds the import command and not services started while the
		// list opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent command = nextStarted(CommandService.class);
		assertNotNull(command);
		// Runs the command with start id 1, as the system would deliver it.
		Robolectric.buildService(CommandService.class, command).create().startCommand(0, 1);
		for (int i = 0; i < 2; i++) {
			Intent insert = nextStarted(ManageItemService.class);
			assertNotNull(insert);
			AddTestSupport.handle(insert);
		}

		// Rows come ordered by name; listed.zip still has a single row.
		assertArrayEquals(new String[][] {
				{"listed.zip", root.getPath(), "http://127.0.0.1/listed.zip"},
				{"movie.avi", root.getPath(), "http://127.0.0.1/movie.avi"},
				{"song.mp3", new File(root, "deep/er").getPath(), "http://127.0.0.1/song.mp3"}}, rows("name", "dir", "url"));
	}
}
