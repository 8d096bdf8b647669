/*
 * Each test inserts a row with the add helper, which applies a Change to it before saving, opens
 * LoadingItemActivity on the row's content URI, and acts on views, menus or dialogs. runService
 * then executes the ManageItemService intents the screen queued, and reload reads the row back by
 * id. The started-service queue is shared state: open empties it after the screen has loaded, so
 * later checks see only what the action sent. Some tests only read the outgoing intent's action or
 * the next started activity and never run it.
 */
package org.torbevex.android.downloader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.AddLoadingActivity;
import org.torbevex.android.downloader.activities.BetterBrowserActivity_;
import org.torbevex.android.downloader.activities.BrowserMode;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.activities.ReplaceLinkUsingExtActivity_;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.fragments.ItemFullInfoFragment;
import org.torbevex.android.downloader.part.Part;
import org.torbevex.android.downloader.part.PartManager;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.DownloadSettings;

/**
 * The item screen (LoadingItemActivity with ItemFullInfoFragment) on a row put in the provider;
 * every action is taken on the screen and the service commands it sends are run.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoadDataAccess access = new LoadDataAccess(app);
    private File dir;
    private LoadingItemActivity activity;
    /**
     * Every action runService has executed, kept across calls so a test can check that a command
     * was never sent.
     */
    private final List<String> actions = new ArrayList<>();

    /**
     * Edits made to a freshly inserted row before add saves it; it may throw.
     */
    interface Change {
        void apply(DownloadTask t) throws Exception;
    }

    @Before
    public void setUp() {
        // Files live in the app's external files directory, and read and write storage permissions
        // are granted before every test.
        dir = app.getExternalFilesDir(null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DownloadTask add(String name, Change change) throws Exception {
        access.insertNew(Uri.parse("http://127.0.0.1/" + name), name, name, dir.getPath(),
                NetworkPolicy.WIFI_AND_MOBILE, "http://127.0.0.1/page", 3, null, true, null, null);
        // The row is read back by name to get its id and stored state before the change is
        // applied.
        DownloadTask t = (DownloadTask) access.findByName(name);
        change.apply(t);
        access.updateItem(t);
        return t;
    }

    private File file(String name) throws Exception {
        File f = new File(dir, name);
        // createNewFile leaves an existing file as it is and creates an empty one otherwise.
        f.createNewFile();
        return f;
    }

    private void start(DownloadInfo item) {
        // The activity's data is the row's content URI from LoadDataAccess.uriOf.
        activity = Robolectric.buildActivity(LoadingItemActivity.class,
                new Intent(app, LoadingItemActivity.class).setData(LoadDataAccess.uriOf(item))).setup().get();
    }

    private void open(DownloadInfo item) throws Exception {
        start(item);
        // Waits up to 500 rounds of 10 ms, about 5 s, for the name field to be filled, idling the
        // main looper each round.
        for (int i = 0; i < 500 && text(R.id.name_text).isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // the screen clears the item's notifications; later checks look at what actions send
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a button of the latest dialog and lets the main looper run its handler.
     */
    private static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Handles the ManageItemService commands sent so far; returns the last action. */
    private String runService() throws Exception {
        String action = null;
        // The method is looked up on IntentService itself, which declares it, and made accessible
        // because it is protected.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // Intents for other services are taken off the queue and dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ManageItemService.class.getName())) {
                // Each intent gets a new service instance, created with that intent, and its
                // handler is called directly on the test thread.
                ManageItemService service = Robolectric.buildService(ManageItemService.class, i).create().get();
                handle.invoke(service, i);
                action = i.getAction();
                actions.add(action);
            }
        }
        idle();
        // Returns null when no ManageItemService intent was queued.
        return action;
    }

    private DownloadInfo reload(DownloadInfo item) {
        // Returns null once the row has been deleted.
        return access.findById(item.id);
    }

    @Test
    public void showsDetailsOfStoredItem() throws Exception {
        // The failure message given to markFailed is expected in the message field.
        DownloadTask item = add("a.zip", t -> t.markFailed("server said no"));
        open(item);
        assertEquals("a.zip", text(R.id.name_text));
        assertEquals("http://127.0.0.1/a.zip", text(R.id.url_text));
        assertEquals(dir.getPath(), text(R.id.dir_text));
        assertEquals(app.getString(R.string.status_failed), text(R.id.status_text));
        assertEquals("server said no", text(R.id.message_text));
        assertEquals("a.zip", activity.getTitle().toString());
    }

    @Test
    public void buttonsFollowItemState() throws Exception {
        // A completed item shows open and remove-keeping-file buttons and hides pause, resume and
        // cancel.
        open(add("done.zip", DownloadTask::markCompleted));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu_open).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_menu_remove_saving_file).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_menu_pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_menu_resume).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_menu_cancel).getVisibility());
    }

    @Test
    public void openFileOrToastWhenNoAppOpensIt() throws Exception {
        file("song.mp3");
        open(add("song.mp3", t -> {
            t.markCompleted();
            t.setMimeType("audio/mpeg");
        }));
        // With activity checking on, starting an activity that nothing resolves fails, and the
        // screen must show the open_failed toast; with checking off the view intent is recorded.
        shadowOf(app).checkActivities(true);
        click(R.id.btn_menu_open);
        assertEquals(app.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());

        shadowOf(app).checkActivities(false);
        click(R.id.btn_menu_open);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent carries the file URI in the item's folder and the MIME type stored on
        // the row.
        assertEquals(Uri.fromFile(new File(dir, "song.mp3")), view.getData());
        assertEquals("audio/mpeg", view.getType());
    }

    @Test
    public void pauseOfNonResumableItemAsksThenPausesAndClosesScreen() throws Exception {
        DownloadTask item = add("live.ts", t -> t.setResumable(false));
        open(item);
        click(R.id.btn_menu_pause);
        // A non-resumable item asks first, so no service is started before the dialog is answered.
        assertNull(shadowOf(app).peekNextStartedService());
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertEquals(DownloadStatus.PAUSED, reload(item).getStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeAndRetrySendResume() throws Exception {
        open(add("p.zip", DownloadTask::pause));
        click(R.id.btn_menu_resume);
        // Only the queued action is checked; the intent is taken off the queue without being run.
        assertEquals("action_resume", shadowOf(app).getNextStartedService().getAction());
        // Opening the second item empties the queue again before its retry button is clicked.
        open(add("f.zip", t -> t.markFailed("x")));
        click(R.id.btn_menu_retry);
        assertEquals("action_resume", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void refetchDeletesFileAndAddsTheLinkAgain() throws Exception {
        File f = file("r.zip");
        DownloadTask item = add("r.zip", DownloadTask::markCompleted);
        open(item);
        click(R.id.btn_menu_refetch);
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertFalse(f.exists());
        // The old row is gone by id, while a row with the same name exists again in the PENDING
        // state.
        assertNull(reload(item));
        assertEquals(DownloadStatus.PENDING, access.findByName("r.zip").getStatus());
    }

    @Test
    public void removeDeletesFileRemoveSavingFileKeepsIt() throws Exception {
        File gone = file("gone.zip");
        DownloadTask first = add("gone.zip", DownloadTask::markCompleted);
        open(first);
        click(R.id.btn_menu_remove);
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertNull(reload(first));
        assertFalse(gone.exists());

        File kept = file("kept.zip");
        DownloadTask second = add("kept.zip", DownloadTask::markCompleted);
        open(second);
        click(R.id.btn_menu_remove_saving_file);
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertNull(reload(second));
        // The remove-saving-file button deletes only the row, so the file remains.
        assertTrue(kept.exists());
    }

    @Test
    public void renameRenamesRowAndPartFile() throws Exception {
        File part = file("old.zip");
        DownloadTask item = add("old.zip", DownloadTask::pause);
        open(item);
        click(R.id.btn_menu_rename);
        // The rename dialog's view is a CleanableEditText filled with the part file name.
        CleanableEditText field = (CleanableEditText) shadowOf(dialog()).getView();
        assertEquals("old.zip", field.getEditText().getText().toString());
        field.getEditText().setText("new.zip");
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        // Both the row's part file name and the file on disk change, and the old file is gone.
        assertEquals("new.zip", reload(item).getPartFileName());
        assertFalse(part.exists());
        assertTrue(new File(dir, "new.zip").exists());
    }

    @Test
    public void moveQueuesItemForNewFolderAndCancelRestoresIt() throws Exception {
        file("m.zip");
        DownloadTask item = add("m.zip", DownloadTask::markCompleted);
        File target = new File(dir, "target");
        target.mkdirs();
        open(item);
        click(R.id.btn_menu_move);
        ((TextView) dialog().findViewById(R.id.path_edit)).setText(target.getPath());
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        DownloadTask moving = (DownloadTask) reload(item);
        // While the move is queued, the row's description holds the target path.
        assertEquals(target.getPath(), moving.getDescription());

        // The moving state is set by hand and saved, so that reopening the screen shows the cancel
        // button.
        moving.markMoving();
        access.updateItem(moving);
        open(moving);
        click(R.id.btn_menu_cancel);
        // runService returns the last action it ran, here the cancel-move command.
        assertEquals("action_cancel_move", runService());
        assertEquals(DownloadStatus.COMPLETED, reload(item).getStatus());
        // Cancelling puts the row back to COMPLETED and clears the description.
        assertNull(reload(item).getDescription());
    }

    @Test
    public void changeLinkByHandAddsScheme() throws Exception {
        DownloadTask item = add("c.zip", DownloadTask::pause);
        open(item);
        click(R.id.btn_menu_change_link);
        ((CleanableEditText) shadowOf(dialog()).getView()).getEditText().setText("127.0.0.1/mirror/c.zip");
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertEquals("http://127.0.0.1/mirror/c.zip", reload(item).uri);
    }

    @Test
    public void changeLinkThroughBrowserOrOtherApp() throws Exception {
        DownloadTask item = add("b.zip", DownloadTask::pause);
        open(item);
        click(R.id.btn_menu_change_link_using_browser);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BetterBrowserActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/page"), browser.getData());
        // For an ordinary link the browser opens on the row's page link, in REPLACE_LINK mode,
        // with the item's id.
        assertEquals(BrowserMode.REPLACE_LINK, browser.getSerializableExtra("browserMode"));
        assertEquals(item.id, browser.getLongExtra("replaceItemId", -1));

        DownloadTask ext = add("e.zip", t -> {
            t.pause();
            t.setLabel("ldext://other/e");
        });
        open(ext);
        click(R.id.btn_menu_change_link_using_browser);
        Intent other = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplaceLinkUsingExtActivity_.class.getName(), other.getComponent().getClassName());
        assertEquals("ldext://other/e", other.getStringExtra("originalLink"));
        assertEquals(ext.id, other.getLongExtra("itemId", -1));
    }

    @Test
    public void shareSendsTheLink() throws Exception {
        open(add("s.zip", DownloadTask::pause));
        // Clicking the menu item through the shadow sends the row's link as EXTRA_TEXT.
        shadowOf(activity).clickMenuItem(R.id.menu_share_link);
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1/s.zip", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void partsAboveGlobalCountAskAndYesRaisesBoth() throws Exception {
        DownloadTask item = add("n.zip", DownloadTask::pause);
        open(item);
        ((Spinner) activity.findViewById(R.id.number_of_parts)).setSelection(7);
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertEquals(8, reload(item).connectionCount);
        assertEquals(8, DownloadSettings.getNumberOfThreads(app));
    }

    @Test
    public void allowedNetworkSpinnerChangesPolicy() throws Exception {
        DownloadTask item = add("w.zip", DownloadTask::pause);
        open(item);
        ((Spinner) activity.findViewById(R.id.allowed_connection_spinner)).setSelection(2);
        idle();
        runService();
        assertEquals(NetworkPolicy.ROAMING, reload(item).getNetworkPolicy());
    }

    @Test
    public void idleScreenSendsNoPolicyChange() throws Exception {
        DownloadTask item = add("idle.zip", DownloadTask::markCompleted);
        // started without open(), which drops the commands the screen sends
        start(item);
        // Runs the service 100 times, 20 ms apart, about 2 s in all, so any command the screen
        // sends while loading is executed and recorded.
        for (int i = 0; i < 100; i++) {
            runService();
            Thread.sleep(20);
        }
        assertEquals("idle.zip", text(R.id.name_text));
        // Loading alone must not send a policy change, and the row keeps WIFI_AND_MOBILE.
        assertFalse(actions.contains("action_change_allowed_connection"));
        assertEquals(NetworkPolicy.WIFI_AND_MOBILE, reload(item).getNetworkPolicy());
    }

    @Test
    public void loginPromptShowsFieldsAfterAnotherPromptAndSendsCredentials() throws Exception {
        open(add("page.html", t -> t.setRequireUserInteraction(DownloadStatus2.HTML_TYPE)));
        // The HTML prompt shown first has no login fields.
        assertEquals(View.GONE, activity.findViewById(R.id.user_name).getVisibility());
        DownloadTask item = add("auth.zip", t -> {
            t.setRequireUserInteraction(DownloadStatus2.AUTHORIZATION_TYPE);
            t.authName = "me";
        });
        ItemFullInfoFragment pane = (ItemFullInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.full_item_info);
        // The same fragment is switched to the authorization item, to check that the fields appear
        // after a different prompt.
        pane.setItemUri(LoadDataAccess.uriOf(item), true);
        // Waits up to about 5 s for the name field to show the new item.
        for (int i = 0; i < 500 && !text(R.id.name_text).equals("auth.zip"); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertEquals("me", text(R.id.user_name));
        ((TextView) activity.findViewById(R.id.password)).setText("secret");
        // The first interaction button sends the typed credentials; the password is stored and the
        // item becomes PENDING.
        click(R.id.btn_interaction_menu1);
        runService();
        assertEquals("secret", reload(item).authPass);
        assertEquals(DownloadStatus.PENDING, reload(item).getStatus());
    }

    @Test
    public void duplicateNameUpdatesLinkOfStoredItem() throws Exception {
        DownloadTask stored = add("dup.zip", DownloadTask::pause);
        // A second row with the same name but a different link stands in the duplicate prompt.
        access.insertNew(Uri.parse("http://127.0.0.1/new/dup.zip"), "dup.zip", "dup.zip", dir.getPath(),
                NetworkPolicy.WIFI_AND_MOBILE, null, 3, null, true, null, null);
        DownloadTask copy = (DownloadTask) access.findByUrl("http://127.0.0.1/new/dup.zip");
        copy.setRequireUserInteraction(DownloadStatus2.DUPLICATE_NAME);
        access.updateItem(copy);
        open(copy);
        // Accepting the duplicate prompt deletes the new row and moves its link onto the stored
        // one.
        click(R.id.btn_interaction_menu1);
        runService();
        assertNull(reload(copy));
        assertEquals("http://127.0.0.1/new/dup.zip", reload(stored).uri);
    }

    @Test
    public void linkWithNoDataRetryDropsRowAndAddsAgain() throws Exception {
        DownloadTask item = add("nodata.zip", t -> t.setRequireUserInteraction(DownloadStatus2.LINK_HAS_NO_DATA));
        open(item);
        click(R.id.btn_interaction_menu1);
        // The first button opens AddLoadingActivity with the row's link, and the queued command
        // deletes the row.
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddLoadingActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/nodata.zip"), add.getData());
        runService();
        assertNull(reload(item));
    }

    @Test
    public void htmlPageLoadAsPageResumes() throws Exception {
        DownloadTask item = add("page.html", t -> t.setRequireUserInteraction(DownloadStatus2.HTML_TYPE));
        open(item);
        // The prompt text is looked up inside interaction_menu, because the screen also has a
        // message_text field elsewhere.
        TextView prompt = (TextView) activity.findViewById(R.id.interaction_menu).findViewById(R.id.message_text);
        assertEquals(app.getString(R.string.loading_page_warning), prompt.getText().toString());
        click(R.id.btn_interaction_menu2);
        // Loading the page as it is sends a resume and closes the screen.
        assertEquals("action_resume", shadowOf(app).getNextStartedService().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedWritePermissionOffersResumeAndClosesScreen() throws Exception {
        DownloadTask item = add("perm.zip", t -> t.setRequireUserInteraction(DownloadStatus2.REQUEST_WRITE_PERMISSION));
        open(item);
        ItemFullInfoFragment pane = (ItemFullInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.full_item_info);
        // The fragment is handed a grant result of 0, which is PackageManager.PERMISSION_GRANTED,
        // for the write permission under request code 1.
        pane.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        runService();
        assertTrue(activity.isFinishing());
        assertEquals(DownloadStatus.PENDING, reload(item).getStatus());
    }

    @Test
    public void tapOnInfoExpandsAndShowsOneBarPerPart() throws Exception {
        file("parts.bin");
        DownloadTask item = add("parts.bin", t -> {
            t.pause();
            // A 1000-byte item with two parts: the first part takes all of it, the second splits
            // the free range at 500, and 250 bytes are then loaded into the first.
            t.restoreState(1000, true, 2);
            PartManager parts = new PartManager(t, 100, true);
            Part first = parts.acquirePart();
            Part second = parts.acquirePart();
            parts.updatePart(first, 250);
            parts.releasePart(second);
        });
        open(item);
        // The expanded image's tag holds the panel state: FALSE before the tap and TRUE once it
        // has expanded.
        assertEquals(Boolean.FALSE, activity.findViewById(R.id.expanded_image).getTag());
        click(R.id.item_info_panel);
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(activity.findViewById(R.id.expanded_image).getTag()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("(1/2)", text(R.id.parts_number_text));
        // 250 of 1000 bytes gives 25%.
        assertEquals("25%", text(R.id.percents_text));
        ViewGroup bars = (ViewGroup) activity.findViewById(R.id.parts_progress_container);
        assertEquals(View.VISIBLE, bars.getVisibility());
        // The first part covers bytes 0 to 500 with 250 loaded, so its bar reads 50; the released
        // second part shows 0.
        assertEquals(50, ((ProgressBar) bars.getChildAt(0)).getProgress());
        assertEquals(0, ((ProgressBar) bars.getChildAt(1)).getProgress());
    }
}
