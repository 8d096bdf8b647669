/*
 * Robolectric tests for the main download list. Rows are inserted through the app's content
 * provider before launch, and waitFor then polls while the loaders fill the list. The helpers are
 * public and static so other tests can share them. The cases cover row order and row text, tablet
 * group counters and group filtering, the add button, menu targets, the rating prompt after ten
 * launches, and the ad banner.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.IntFileUtils;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.settings.RuntimeSettings;
import org.torbevex.android.downloader.views.LDBanner;

@RunWith(RobolectricTestRunner.class)
public class LoadingListActivityTest {

    /** Stores one download row through the app's provider and returns its id. */
    public static long addDownload(String name, DownloadStatus status, int category) {
        // The row holds a name, a URL, a category and the status as its enum ordinal. The insert
        // returns the row's URI, whose last segment is the id.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", "http://127.0.0.1/" + name);
        values.put(LoadDataAccess.STATUS, status.ordinal());
        values.put("category", category);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(LoadDataAccess.CONTENT_URI, values));
    }

    /** Runs the main looper (and waits for background loaders) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idling plus a 10 ms sleep, about 3 s. The final idle and assert make
        // a timeout fail the test instead of hanging it.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    public static String rowText(ListView list, int position, int viewId) {
        // Asking the adapter for a fresh row view works even when that row is not laid out on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static LoadingListActivity launch() {
        return Robolectric.buildActivity(LoadingListActivity.class).setup().get();
    }

    @Test
    public void launcherListsDownloadsFromProviderAndStartsServices() throws Exception {
        addDownload("first.zip", DownloadStatus.COMPLETED, 1);
        addDownload("second.mp3", DownloadStatus.PAUSED, 2);
        LoadingListActivity activity = launch();

        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Newest first: the list is sorted by order number descending.
        assertEquals("second.mp3", rowText(list, 0, R.id.name_text));
        assertEquals(activity.getString(R.string.status_paused), rowText(list, 0, R.id.status_text));
        // The completed row at position 1 shows 100%.
        assertEquals("100%", rowText(list, 1, R.id.percents_text));

        final Application app = activity.getApplication();
        final List<String> started = new ArrayList<>();
        // Services can start in any order, so names are gathered across rounds until
        // BetterDownloaderService has been queued.
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null)
                started.add(i.getComponent().getClassName());
            return started.contains(BetterDownloaderService.class.getName());
        });
    }

    /**
     * The sw600dp qualifier selects the tablet layout, which places a groups list beside the
     * loading list.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsGroupCountersAndFiltersByGroup() throws Exception {
        addDownload("movie.mkv", DownloadStatus.COMPLETED, 5);
        addDownload("song.mp3", DownloadStatus.COMPLETED, 2);
        LoadingListActivity activity = launch();

        final ListView groups = (ListView) activity.findViewById(R.id.groups_list).findViewById(android.R.id.list);
        // Group row 0 counts both completed items, and row 5 counts only the category-5 item.
        waitFor(() -> "2".equals(rowText(groups, 0, R.id.counter_completed))
                && "1".equals(rowText(groups, 5, R.id.counter_completed)));

        // Clicking position 5 must filter the list down to movie.mkv. The list is looked up again
        // each round and null-checked, since it may not exist yet.
        groups.performItemClick(null, 5, 5); // Video
        waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.loading_list).findViewById(android.R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1
                    && "movie.mkv".equals(rowText(list, 0, R.id.name_text));
        });
    }

    @Test
    public void addButtonOpensAddDialogAndHidesWhileScrollingDown() throws Exception {
        // Thirty rows make the list tall enough to scroll.
        for (int i = 0; i < 30; i++)
            addDownload("file" + i + ".bin", DownloadStatus.PENDING, 0);
        final LoadingListActivity activity = launch();
        View fab = activity.findViewById(R.id.fab_add);

        fab.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("add_loading") != null);

        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 30);
        // Jumping to row 20 counts as scrolling down. SystemClock.sleep advances Robolectric's
        // clock by 50 ms each round, so time-based hiding of the button can happen.
        list.setSelection(20);
        waitFor(() -> {
            SystemClock.sleep(50);
            return fab.getVisibility() != View.VISIBLE;
        });
    }

    @Test
    public void optionsMenuOpensWhatEachItemNames() throws Exception {
        LoadingListActivity activity = launch();
        Application app = activity.getApplication();

        // Each item that opens an activity is checked against the next queued started activity, so
        // the clicks must stay in this order.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(LoaderDroidPreferencesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_browser);
        assertEquals(BetterBrowserActivity_.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_tips);
        assertEquals(TipsAndTricksActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // These three items show dialog fragments, and a single idle commits all three before they
        // are looked up by tag.
        shadowOf(activity).clickMenuItem(R.id.menu_tools);
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        shadowOf(activity).clickMenuItem(R.id.menu_buy_pro);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tools"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("buy_pro"));

        // Sleep mode is compared with its prior value, so the check holds whatever state the test
        // starts in.
        boolean sleeping = RuntimeSettings.isSleeping(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_sleep);
        assertEquals(!sleeping, RuntimeSettings.isSleeping(activity));
    }

    @Test
    public void rateCheckSeedsBookmarksOnceAndAsksForRatingAfterTenLaunches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writing 10 to "launch_num" before launch makes it cross the rating threshold. The test
        // expects a dialog, the "rate_already_shown" marker file and at least one bookmark history
        // row.
        IntFileUtils.writeIntegerFile(new File(app.getFilesDir(), "launch_num"), 10);
        launch();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(new File(app.getFilesDir(), "rate_already_shown").exists());
        Cursor bookmarks = app.getContentResolver().query(BookmarkStore.HISTORY_URI, null, null, null, null);
        assertTrue(bookmarks.getCount() > 0);
        bookmarks.close();
    }

    @Test
    public void nonProUserGetsTheStandInBannerThatShowsNothing() {
        LoadingListActivity activity = launch();
        LDBanner banner = (LDBanner) activity.findViewById(R.id.ads_banner);
        // Without pro the banner holds exactly one child, and that child is GONE.
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
    }
}
