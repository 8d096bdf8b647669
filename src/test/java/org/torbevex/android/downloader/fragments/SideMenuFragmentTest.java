/*
 * Robolectric tests for the side menu of LoadingListActivity. One checks that the sleep switch
 * holds a queued download and releases it when switched off. The other checks that the tips row
 * shows the count of unseen tips, opens TipsAndTricksActivity, and hides the count once all tips
 * are shown. openMenu() builds the activity once and reopens the drawer on later calls, settle()
 * advances the drawer animation, and row() renders menu entries straight from the adapter. The
 * ServiceLoop field runs the app's services for the download and is stopped after each test.
 */
package org.torbevex.android.downloader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.rowText;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.waitFor;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.activities.TipsAndTricksActivity;
import org.torbevex.android.downloader.adapters.TipsManager;
import org.torbevex.android.downloader.services.ServiceLoop;
import org.torbevex.android.downloader.settings.RuntimeSettings;

/** The phone side menu's sleep switch and tips entry. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {
    /**
     * Adapter positions of the tips and sleep entries in the side menu list, used directly by
     * row() and performItemClick.
     */
    private static final int TIPS_ROW = 9, SLEEP_ROW = 12;
    private final ServiceLoop loop = new ServiceLoop();
    private LoadingListActivity activity;
    private DrawerLayout drawer;
    private ListView menu;

    @After
    public void tearDown() {
        // Stopped after every test so that background work in the loop does not carry into the
        // next test.
        loop.stop();
    }

    /** Launches the list and opens the side menu, letting the drawer animation run to its end. */
    private void openMenu() {
        // The activity is built only on the first call. Later calls reuse it, together with the
        // same drawer and list, so state such as the sleep flag carries over.
        if (activity == null) {
            activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
            drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            menu = ((SideMenuFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.mime_groups_fragment)).getListView();
        }
        drawer.openDrawer(GravityCompat.START);
        settle();
    }

    private void settle() {
        // Sixty steps of 16 ms each move the main looper about 960 ms ahead, and computeScroll()
        // runs at each step so the drawer's scroller advances with the clock.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private View row(int position) {
        // Passing null as the old view makes the adapter build a fresh view from its current data,
        // so each call reflects the latest state.
        return menu.getAdapter().getView(position, null, menu);
    }

    @Test
    public void sleepSwitchHoldsTheQueueAndSwitchingItOffRestartsIt() throws Exception {
        openMenu();
        SwitchCompat sleep = (SwitchCompat) row(SLEEP_ROW);
        assertFalse(sleep.isChecked());
        sleep.performClick();
        assertTrue(RuntimeSettings.isSleeping(activity));
        settle(); // the switch animation ends, then the menu closes
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.getTitle().toString().endsWith(" (" + activity.getString(R.string.sleeping) + ")"));

        // With sleep on, the item should get as far as pending with a known MIME type and stop
        // there.
        loop.add(loop.serve("/a.bin", 5000, null), "a.bin", false);
        loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPending()
                && !loop.item("a.bin").getMimeType().isEmpty(), 20000);
        // Draining twice, with half a second between, gives a delayed start a chance to happen
        // before the checks run.
        loop.drain();
        Thread.sleep(500);
        loop.drain();
        assertTrue(loop.item("a.bin").isPending());
        // No more than one request may have reached the server while sleeping.
        assertFalse(loop.requests.size() > 1);

        // Reopening the menu reuses the same activity, so the switch must now read as checked.
        openMenu();
        sleep = (SwitchCompat) row(SLEEP_ROW);
        assertTrue(sleep.isChecked());
        sleep.performClick();
        assertFalse(RuntimeSettings.isSleeping(activity));
        loop.runUntil(() -> loop.item("a.bin").isCompleted(), 20000);
    }

    @Test
    public void tipsEntryCountsUnseenTipsAndOpensThem() throws Exception {
        openMenu();
        TipsManager tips = new TipsManager(activity, activity.getPresenter());
        // The expected badge text comes from the tips' own count of unseen tips.
        String unseen = String.valueOf(tips.countUnseen());
        waitFor(() -> row(TIPS_ROW).findViewById(R.id.counter_completed).getVisibility() == View.VISIBLE
                && unseen.equals(rowText(menu, TIPS_ROW, R.id.counter_completed)));

        // Clicking the row should start TipsAndTricksActivity, which shows up as the next started
        // activity.
        menu.performItemClick(null, TIPS_ROW, TIPS_ROW);
        settle();
        assertEquals(TipsAndTricksActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once every tip is marked shown, the reopened menu must hide the counter.
        tips.markAllShown();
        openMenu();
        waitFor(() -> row(TIPS_ROW).findViewById(R.id.counter_completed).getVisibility() == View.GONE);
    }
}
