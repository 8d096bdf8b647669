package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.dialog.AddLinkDialog;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.NameDetectorService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutoAddSettings;
import org.torbevex.android.downloader.settings.PrefsProvider;
import org.torbevex.android.downloader.settings.SettingsAccess;

/**
 * The ways into the add dialog: VIEW, SEND, the ADD_LOADING action and the auto-add mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLoadingActivityTest {

	private Context context;
	private File dir;
	private HttpServer server;
	private String base;
	private AddLoadingActivity activity;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		BackgroundExecutor.setExecutor(Runnable::run);
		dir = context.getExternalFilesDir("chosen");
		dir.mkdirs();
		SettingsAccess.putSetting(context, AppSettings.PARTS_KEY, "5");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("data".getBytes());
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Starts the activity; returns the add dialog it shows, or null. */
	private AddLinkDialog open(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(AddLoadingActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		return (AddLinkDialog) activity.getSupportFragmentManager().findFragmentByTag("add_loading");
	}

	/** Runs the name detector and item manager intents the app started, as the system would. */
	static void runStartedServices() throws Exception {
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String type = started.getComponent().getClassName();
			if (type.equals(ManageItemService.class.getName())) {
				handle.invoke(Robolectric.buildService(ManageItemService.class, started).create().get(), started);
			} else if (type.equals(NameDetectorService.class.getName())) {
				handle.invoke(Robolectric.buildService(NameDetectorService.class, started).create().get(), started);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void start(AddLinkDialog dialog) throws Exception {
		dialog.getDialog().findViewById(R.id.button_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
	}

	/** The single stored row: name, dir, parts, url, parent page, cookies. */
	static String[] storedRow(Context context) {
		Cursor c = context.getContentResolver().query(LoadDataAccess.CONTENT_URI,
				new String[] {"name", "dir", "connection_count", "url", "parent_page_link", "cookies"}, null, null, null);
		try {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
		} finally {
			c.close();
		}
	}

	@Test
	public void viewLinkAddsWithNameFromServerAndPickedFolder() throws Exception {
		AddLinkDialog dialog = open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "file.zip")));
		Dialog d = dialog.getDialog();
		assertEquals("file.zip", ((Spinner) d.findViewById(R.id.name_spinner)).getSelectedItem());

		d.findViewById(R.id.select_dir_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = (AlertDialog) ((DialogFragment) dialog.getFragmentManager()
				.findFragmentByTag("select_directory")).getDialog();
		((EditText) picker.findViewById(R.id.path_edit)).setText(dir.getPath());
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		start(dialog);

		String[] row = storedRow(context);
		assertEquals("file.zip", row[0]);
		assertEquals(dir.getPath(), row[1]);
		assertEquals("5", row[2]);
		assertEquals(base + "file.zip", row[3]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sharedTextOpensDialogWithTheLinkInIt() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look:\n" + base + "shared.iso thanks");
		AddLinkDialog dialog = open(send);
		assertEquals(base + "shared.iso", ((EditText) dialog.getDialog().findViewById(R.id.url_edit)).getText().toString());
		assertEquals("shared.iso", ((Spinner) dialog.getDialog().findViewById(R.id.name_spinner)).getSelectedItem());
	}

	@Test
	public void addActionWithoutNameOpensDialogWithPresetFolderReferrerAndCookies() throws Exception {
		Intent add = new Intent("org.torbevex.android.downloader.action.ADD_LOADING", Uri.parse(base + "api.bin"))
				.putExtra("directory", dir.getPath()).putExtra("referer", "http://127.0.0.1/page")
				.putExtra("cookies", "sid=1");
		AddLinkDialog dialog = open(add);
		assertEquals(dir.getPath(), ((Spinner) dialog.getDialog().findViewById(R.id.dir_edit)).getSelectedItem());
		start(dialog);

		String[] row = storedRow(context);
		assertEquals("api.bin", row[0]);
		assertEquals(dir.getPath(), row[1]);
		assertEquals("http://127.0.0.1/page", row[4]);
		assertEquals("sid=1", row[5]);
	}

	@Test
	public void addActionWithAllExtrasQueuesWithoutDialog() throws Exception {
		Intent add = new Intent("org.torbevex.android.downloader.action.ADD_LOADING", Uri.parse(base + "full.bin"))
				.putExtra("name", "full.bin").putExtra("directory", dir.getPath())
				.putExtra("allowed_connection", "WIFI_ONLY");
		assertNull(open(add));
		assertEquals("full.bin", storedRow(context)[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoAddModeAddsNamedLinkWithoutDialog() throws Exception {
		PrefsProvider.getAppPreferences(context).edit().putBoolean(AutoAddSettings.AUTO_ADD_MODE_KEY, true).commit();
		AutoAddSettings.setAutoAddDirectory(context, dir.getPath());
		assertNull(open(new Intent(Intent.ACTION_VIEW, Uri.parse(base + "auto.bin")).putExtra("name", "named.bin")));
		String[] row = storedRow(context);
		assertEquals("named.bin", row[0]);
		assertEquals(dir.getPath(), row[1]);
		assertEquals("5", row[2]);
		assertTrue(activity.isFinishing());
	}
}
