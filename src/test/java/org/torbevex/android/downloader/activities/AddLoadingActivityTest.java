/*
 * Drives AddLoadingActivity with each kind of incoming intent against a local HTTP server. Each
 * test checks either the add dialog it shows or the download rows that end up stored. Background
 * work runs inline and started services are run by hand, so each step finishes before the next
 * assertion. Rows are read back in the COLUMNS order. Where every needed value is known up front,
 * or auto-add mode is on, no dialog appears and the activity finishes by itself.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.dialog.AddTestSupport.rows;
import static org.torbevex.android.downloader.dialog.AddTestSupport.runServices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.AddLinkDialog;
import org.torbevex.android.downloader.dialog.AddTestSupport;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutoAddSettings;
import org.torbevex.android.downloader.settings.PrefsProvider;
import org.torbevex.android.downloader.settings.SettingsAccess;

/**
 * The ways into the add dialog: VIEW, SEND, the ADD_LOADING action and the auto-add mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLoadingActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private File dir;
	private HttpServer server;
	private String base;
	private AddLoadingActivity activity;

	@Before
	public void setUp() throws Exception {
		// Runs background tasks on the calling thread, so lookups and inserts finish before the
		// test reads their results; tearDown puts the default executor back.
		BackgroundExecutor.setExecutor(Runnable::run);
		dir = context.getExternalFilesDir("chosen");
		// The connection setting of 5 is what the stored rows show as connection_count "5".
		SettingsAccess.putSetting(context, AppSettings.PARTS_KEY, "5");
		server = AddTestSupport.startServer();
		base = AddTestSupport.base(server);
	}

	@After
	public void tearDown() {
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		server.stop(0);
	}

	/** Starts the activity; returns the add dialog it shows, or null. */
	private AddLinkDialog open(Intent intent) throws Exception {
		// setup takes the activity through create, start and resume. Idling the main looper then
		// lets posted fragment transactions run before services are run.
		activity = Robolectric.buildActivity(AddLoadingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
		// The dialog is looked up by its fragment tag add_loading; the direct-add tests expect it
		// to be absent.
		return (AddLinkDialog) activity.getSupportFragmentManager().findFragmentByTag("add_loading");
	}

	private void start(AddLinkDialog dialog) throws Exception {
		dialog.getDialog().findViewById(R.id.button_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	private static final String[] COLUMNS = {"name", "dir", "connection_count", "url", "parent_page_link", "cookies"};

	@Test
	public void viewLinkAddsWithNameFromServerAndPickedFolder() throws Exception {
		AddLinkDialog dialog = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "file.zip")));
		Dialog d = dialog.getDialog();
		assertEquals("file.zip", ((Spinner) d.findViewById(R.id.name_spinner)).getSelectedItem());

		// The folder is chosen through the directory picker: its path is typed into the picker and
		// the positive button is pressed.
		d.findViewById(R.id.select_dir_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ((DialogFragment) dialog.getFragmentManager()
				.findFragmentByTag("select_directory")).getDialog();
		((EditText) picker.findViewById(R.id.path_edit)).setText(dir.getPath());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		start(dialog);

		// One row is expected: the picked folder, the 5 connections, and no referrer or cookies
		// for a plain view link.
		assertArrayEquals(new String[][] {{"file.zip", dir.getPath(), "5", base + "file.zip", null, null}}, rows(COLUMNS));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedTextOpensDialogWithTheLinkInIt() throws Exception {
		// The shared text has words around the link; only the link up to the following space is
		// taken, and its last path segment becomes the name.
		AddLinkDialog dialog = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look:\n" + base + "shared.iso ok"));
		assertEquals(base + "shared.iso", ((EditText) dialog.getDialog().findViewById(R.id.url_edit)).getText().toString());
		assertEquals("shared.iso", ((Spinner) dialog.getDialog().findViewById(R.id.name_spinner)).getSelectedItem());
	}

	@Test
	public void addActionWithoutNameOpensDialogWithPresetFolderReferrerAndCookies() throws Exception {
		// The custom action with directory, referer and cookies extras but no name still opens the
		// dialog, and those values reach the stored row.
		AddLinkDialog dialog = open(new Intent("org.torbevex.android.downloader.action.ADD_LOADING", Uri.parse(base + "api.bin"))
				.putExtra("directory", dir.getPath()).putExtra("referer", "http://127.0.0.1/page").putExtra("cookies", "sid=1"));
		assertEquals(dir.getPath(), ((Spinner) dialog.getDialog().findViewById(R.id.dir_edit)).getSelectedItem());
		start(dialog);
		assertArrayEquals(new String[][] {{"api.bin", dir.getPath(), "5", base + "api.bin", "http://127.0.0.1/page", "sid=1"}},
				rows(COLUMNS));
	}

	@Test
	public void addActionWithAllExtrasQueuesWithoutDialog() throws Exception {
		// With name, directory and allowed_connection all present, the download is queued
		// directly, so no add_loading fragment exists.
		assertNull(open(new Intent("org.torbevex.android.downloader.action.ADD_LOADING", Uri.parse(base + "full.bin"))
				.putExtra("name", "full.bin").putExtra("directory", dir.getPath()).putExtra("allowed_connection", "WIFI_ONLY")));
		assertEquals("full.bin", rows("name")[0][0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoAddModeAddsWithoutDialog() throws Exception {
		// Auto-add mode with a preset folder skips the dialog when the intent carries a name.
		PrefsProvider.getAppPreferences(context).edit().putBoolean(AutoAddSettings.AUTO_ADD_MODE_KEY, true).commit();
		AutoAddSettings.setAutoAddDirectory(context, dir.getPath());
		assertNull(open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "auto.bin")).putExtra("name", "named.bin")));
		assertArrayEquals(new String[][] {{"named.bin", dir.getPath(), "5"}}, rows("name", "dir", "connection_count"));
		assertTrue(activity.isFinishing());

		// without a name the link goes to AddDownloadCommand, which finds one
		Robolectric.buildActivity(AddLoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(base + "nameless"))).setup();
		// The nameless request reaches CommandService with its url and the auto-add folder as
		// extras.
		Intent command = AddTestSupport.nextStarted(CommandService.class);
		assertNotNull(command);
		assertEquals(base + "nameless", command.getStringExtra("url"));
		assertEquals(dir.getPath(), command.getStringExtra("dir"));
	}
}
