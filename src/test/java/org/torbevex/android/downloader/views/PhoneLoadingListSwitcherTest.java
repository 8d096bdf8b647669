/*
 * Robolectric test of the downloads screen's side menu. It adds two downloads, opens the drawer,
 * waits for the menu rows to show their counters, then picks a group and checks that the list and
 * the title narrow to it. The settle helper drives the drawer's slide by hand after each drawer
 * move, before the checks that follow.
 */
package org.torbevex.android.downloader.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.addDownload;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.rowText;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.waitFor;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.DownloadStatus;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoadingListSwitcherTest {

    /** Lets the drawer's slide animation run to its end. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms move the main looper's clock on by 960 ms in all, and each
        // computeScroll call moves the drawer's scroller one step further.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void sideMenuShowsGroupCountersAndChoosingAGroupFiltersTheList() throws Exception {
        addDownload("movie.mkv", DownloadStatus.COMPLETED, 5);
        addDownload("song.mp3", DownloadStatus.PAUSED, 2);
        final LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // The list under the open side menu takes no taps.
        assertFalse(activity.findViewById(R.id.loading_list).findViewById(android.R.id.list).isEnabled());
        final ListView menu = ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.mime_groups_fragment)).getListView();
        // Row 0 must count both downloads, one completed and one paused, while row 5 counts only
        // the completed movie; waitFor polls until all three counters match.
        waitFor(() -> "1".equals(rowText(menu, 0, R.id.counter_completed))
                && "1".equals(rowText(menu, 0, R.id.counter_paused))
                && "1".equals(rowText(menu, 5, R.id.counter_completed)));

        // Clicks position 5 with id 5 and no row view.
        menu.performItemClick(null, 5, 5); // Video
        settle(drawer);
        // Only movie.mkv may remain, as the single row of the list.
        waitFor(() -> {
            ListView list = (ListView) activity.findViewById(R.id.loading_list).findViewById(android.R.id.list);
            return list.getAdapter() != null && list.getAdapter().getCount() == 1
                    && "movie.mkv".equals(rowText(list, 0, R.id.name_text));
        });
        // The activity title takes the chosen group's name.
        assertEquals(activity.getString(R.string.mime_group_video), activity.getTitle().toString());
    }
}
