package org.torbevex.android.downloader.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.dialog.AddTestSupport.rows;
import static org.torbevex.android.downloader.dialog.AddTestSupport.runServices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.settings.AppSettings;

/**
 * The add dialog opened from the list's add button: its checks, each shown in the error panel, and
 * the name editor.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLinkDialogTest {

	private Context context;
	private File dir;
	private HttpServer server;
	private String base;
	/**
	 * Kept as the controller so tearDown can take the activity through pause, stop and destroy.
	 */
	private ActivityController<LoadingListActivity> screen;
	private LoadingListActivity list;
	private AddLinkDialog dialog;
	/**
	 * The fragment's dialog window, where every view of the add form is looked up by id.
	 */
	private Dialog view;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Background tasks run synchronously on the caller, so a link check has finished by the
		// time the click that started it returns.
		BackgroundExecutor.setExecutor(Runnable::run);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app's external "target" folder is the download folder the tests choose and the place
		// where they create clashing files.
		dir = context.getExternalFilesDir("target");
		server = AddTestSupport.startServer();
		base = AddTestSupport.base(server);
		screen = Robolectric.buildActivity(LoadingListActivity.class).setup();
		list = screen.get();
		openDialog();
	}

	private void openDialog() {
		list.findViewById(R.id.fab_add).performClick();
		idle();
		dialog = (AddLinkDialog) list.getSupportFragmentManager().findFragmentByTag("add_loading");
		view = dialog.getDialog();
		// Drops the services started while the list and dialog opened, so runServices later
		// handles only what the tested steps start.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
	}

	@After
	public void tearDown() {
		// the list's loaders stop, so none reaches the next test's provider
		screen.pause().stop().destroy();
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		// A delay of 0 stops the server at once rather than waiting for open exchanges.
		server.stop(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the link text and hands the name to addNameSuggestion, the way these tests give the
	 * dialog a file name.
	 */
	private void enter(String url, String name) {
		((EditText) view.findViewById(R.id.url_edit)).setText(url);
		dialog.addNameSuggestion(name);
	}

	/** Presses start and returns the error panel's message, or null when the panel is hidden. */
	private String start() throws Exception {
		// The press starts checks; idling and then running the started services lets their answers
		// reach the error panel before it is read.
		view.findViewById(R.id.button_start).performClick();
		idle();
		runServices();
		// A hidden panel gives null, so assertEquals(null, start()) means the link was accepted.
		if (view.findViewById(R.id.error_panel).getVisibility() != View.VISIBLE) {
			return null;
		}
		return ((TextView) view.findViewById(R.id.error_text)).getText().toString();
	}

	/**
	 * Walks the stored rows (ordered by name) and returns the link of the first row with that
	 * name, or null when there is none.
	 */
	private static String storedUrl(String name) {
		for (String[] row : rows("name", "url")) {
			if (row[0].equals(name)) {
				return row[1];
			}
		}
		return null;
	}

	@Test
	public void addButtonAddsWithNameFromEditorAndChosenFolder() throws Exception {
		// A stored report.pdf gives the name editor's suggestions something to match when "rep" is
		// typed.
		new LoadDataAccess(context).insertNew(Uri.parse(base + "old"), "report.pdf", null, dir.getPath(),
				NetworkPolicy.WIFI_ONLY, null, 3, null, false, null, null);
		((EditText) view.findViewById(R.id.url_edit)).setText(base + "get");
		// Runs the services started by typing the link, so they are done before the folder is
		// chosen.
		runServices();
		dialog.selectDirectory(dir.getPath());

		view.findViewById(R.id.edit_name_button).performClick();
		idle();
		AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
		AutoCompleteTextView nameEdit = (AutoCompleteTextView) ((ViewGroup) shadowOf(editor).getView()).getChildAt(0);
		// Runs the adapter's filter query directly, as typing "rep" would, and converts its first
		// row to the suggested text.
		Cursor suggestions = ((CursorAdapter) nameEdit.getAdapter()).runQueryOnBackgroundThread("rep");
		suggestions.moveToFirst();
		assertEquals("report.pdf", ((CursorAdapter) nameEdit.getAdapter()).convertToString(suggestions).toString());
		suggestions.close();
		// The line breaks typed here come back as spaces: "two\nnew\nlines.zip" is shown as "two
		// new lines.zip".
		nameEdit.setText("two\nnew\nlines.zip");
		editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("two new lines.zip", ((Spinner) view.findViewById(R.id.name_spinner)).getSelectedItem());

		assertEquals(null, start());
		// Rows are ordered by name, so report.pdf is row 0 and the added "two new lines.zip" is
		// row 1.
		assertArrayEquals(new String[] {"two new lines.zip", dir.getPath(), base + "get"}, rows("name", "dir", "url")[1]);
	}

	@Test
	public void linkChecksShowTheirMessages() throws Exception {
		dialog.selectDirectory(dir.getPath());
		enter("", "a.zip");
		assertEquals("Enter a link", start());
		enter("127.0.0.1/a.zip", "a.zip");
		assertEquals("The link has no protocol", start());
		view.findViewById(R.id.error_button1).performClick();
		assertEquals("http://127.0.0.1/a.zip", ((EditText) view.findViewById(R.id.url_edit)).getText().toString());
		// An unknown scheme counts as an invalid link, while file: is a valid but unsupported
		// protocol.
		enter("htp://127.0.0.1/a.zip", "a.zip");
		assertEquals("The link is not valid", start());
		enter("file:///sdcard/a.zip", "a.zip");
		assertEquals("Unsupported protocol", start());
		// None of the refused links left a row behind.
		assertEquals(0, rows("name").length);
	}

	@Test
	public void nameAndFolderChecksShowTheirMessages() throws Exception {
		((EditText) view.findViewById(R.id.url_edit)).setText(base + "a.zip");
		dialog.selectDirectory(dir.getPath());
		// No name has been given yet, so the empty name check fires before the folder check.
		assertEquals("Enter a file name", start());
		// A name holding a slash cannot be used as a file name in the folder.
		dialog.addNameSuggestion("sub/a.zip");
		assertEquals("Could not give the file its name", start());
		dialog.addNameSuggestion("a.zip");
		// A folder that does not exist is refused even with a good name.
		dialog.selectDirectory(new File(dir, "absent").getPath());
		assertEquals("This folder cannot be used", start());

		dialog.selectDirectory(dir.getPath());
		// A file on disk with the chosen name counts as a clash.
		assertTrue(new File(dir, "there.zip").createNewFile());
		dialog.addNameSuggestion("there.zip");
		assertEquals("A file with this name already exists", start());
		// A stored row with the name counts as a clash too, though no file exists (checked just
		// below).
		new LoadDataAccess(context).insertNew(Uri.parse("http://127.0.0.1/x"), "listed.zip", null, dir.getPath(),
				NetworkPolicy.WIFI_ONLY, null, 3, null, false, null, null);
		dialog.addNameSuggestion("listed.zip");
		assertEquals("A file with this name already exists", start());
		assertFalse(new File(dir, "listed.zip").exists());
		// Only the row inserted here is stored; on failure the message lists all rows.
		assertEquals(Arrays.deepToString(rows("name", "url")), 1, rows("name").length);
	}

	@Test
	public void serverAnswersShowTheirMessages() throws Exception {
		dialog.selectDirectory(dir.getPath());
		// The server answers /missing* with 404, /secret* with 401 and /page* with HTML.
		enter(base + "missing.zip", "a.zip");
		runServices();
		assertEquals("The server answered with HTTP error 404", start());
		enter(base + "secret.zip", "a.zip");
		runServices();
		assertEquals("Authentication required", start());
		enter(base + "page.html", "a.zip");
		runServices();
		assertEquals("The link leads to a web page, not to a file", start());
		// The checkbox in the web page message turns the HTML page check off in AppSettings.
		view.findViewById(R.id.checkBox).performClick();
		assertFalse(AppSettings.isCheckHtmlPages(context));
		// Nothing listens on port 1 of the loopback address, so the check fails with a network
		// error.
		enter("http://127.0.0.1:1/none.zip", "a.zip");
		runServices();
		assertEquals("Network error", start());
		assertEquals(0, rows("name").length);

		// without a network the failed check is no reason to refuse the link
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The same unreachable link is now accepted and stored as one row.
		assertEquals(null, start());
		assertEquals(1, rows("name").length);
	}

	@Test
	public void existingNameCanBeRemovedOrTakeTheNewLink() throws Exception {
		// The name clashes twice, with a stored row and with a file on disk.
		LoadDataAccess store = new LoadDataAccess(context);
		store.insertNew(Uri.parse(base + "old"), "twice.zip", null, dir.getPath(),
				NetworkPolicy.WIFI_ONLY, null, 3, null, false, null, null);
		assertTrue(new File(dir, "twice.zip").createNewFile());
		dialog.selectDirectory(dir.getPath());
		enter(base + "new", "twice.zip");
		assertEquals("A file with this name already exists", start());
		// error_button1 removes the old item with its file; the next start then adds the new link
		// under the same name.
		view.findViewById(R.id.error_button1).performClick();
		idle();
		runServices();
		assertFalse(new File(dir, "twice.zip").exists());
		assertEquals(0, rows("name").length);
		assertEquals(null, start());
		assertEquals(base + "new", storedUrl("twice.zip"));

		// A fresh dialog for the second round; error_button2 gives the existing row the newer
		// link, keeps one row and closes the dialog.
		openDialog();
		dialog.selectDirectory(dir.getPath());
		enter(base + "newer", "twice.zip");
		assertEquals("A file with this name already exists", start());
		view.findViewById(R.id.error_button2).performClick();
		idle();
		runServices();
		assertEquals(1, rows("name").length);
		assertEquals(base + "newer", storedUrl("twice.zip"));
		assertFalse(dialog.isAdded());
	}
}
