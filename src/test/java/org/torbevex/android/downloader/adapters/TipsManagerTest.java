/*
 * Checks that tips marked as seen are remembered by later TipsManager instances, and that the old
 * boolean flags kept per list index are moved onto tip ids. Each test builds fresh managers over
 * the same application context, so a second instance only knows what an earlier one stored.
 */
package org.torbevex.android.downloader.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pro.license.LicenseManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call makes a new manager, so anything it reports as seen must come from saved state
     * rather than from the object.
     */
    private TipsManager tips() {
        return new TipsManager(context, new LicenseManager(context));
    }

    @Test
    public void seenTipsStayCountedAcrossInstances() {
        TipsManager tips = tips();
        int count = tips.getTipCount();
        assertEquals(count, tips.countUnseen());
        // Marks the tip at index 3. Nothing was seen before this, so any later instance counts one
        // unseen tip fewer.
        tips.markShown(3);
        tips.setCurrentPage(3);

        TipsManager again = tips();
        assertEquals(count - 1, again.countUnseen());
        assertTrue(again.isShown(again.getTip(3)));
        assertFalse(again.isShown(again.getTip(0)));
        // Tip 0 is still unseen, so the skip lands on page 0 even though the first instance moved
        // to page 3.
        again.skipToFirstUnseen();
        assertEquals(0, again.getCurrentPage());
    }

    @Test
    public void oldBooleanFlagsMoveToTheTipIds() {
        // the old format kept one flag per list index
        context.getSharedPreferences("tips_n_tricks", 0).edit()
                .putBoolean("shown_0", false).putBoolean("shown_5", true).commit();
        // The flags were written before this manager was built, so it picks them up when it is
        // constructed: index 5 becomes seen and the false flag for index 0 leaves that tip unseen.
        TipsManager tips = tips();
        assertTrue(tips.isShown(tips.getTip(5)));
        assertFalse(tips.isShown(tips.getTip(0)));
        // the tip whose id is 5 sits at another index and stays unseen
        assertEquals(5, tips.getTip(6).id);
        assertFalse(tips.isShown(tips.getTip(6)));
        // Exactly one tip counts as seen, so the migration did not also mark the tip whose id is
        // 5.
        assertEquals(tips.getTipCount() - 1, tips.countUnseen());
    }
}
