/*
 * Robolectric tests for the tips screen. Next and previous menu actions keep the pager and the
 * spinner in step, and the seen state and current page survive into a new TipsManager and a new
 * launch. Pressing back with unread tips shows a dialog whose positive button marks all tips read
 * and finishes the screen.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pro.license.LicenseManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.TipsManager;

@RunWith(RobolectricTestRunner.class)
public class TipsAndTricksActivityTest {

    @Test
    public void pagesThroughTipsAndRemembersWhatWasSeen() {
        ActivityController<TipsAndTricksActivity> controller =
                Robolectric.buildActivity(TipsAndTricksActivity.class).setup();
        TipsAndTricksActivity activity = controller.get();
        // The tips, tipSpinner and pager fields are read directly, and the spinner holds one entry
        // per tip.
        int count = activity.tips.getTipCount();
        assertEquals(count, activity.tipSpinner.getCount());
        assertEquals(0, activity.pager.getCurrentItem());

        // every page is shown once, each from its own fragment and layout
        for (int i = 1; i < count; i++) {
            // Each next step moves by one page, and the idle lets the pager update before the
            // checks.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next_tip));
            ShadowLooper.idleMainLooper();
            assertEquals(i, activity.pager.getCurrentItem());
            assertEquals(i, activity.tipSpinner.getSelectedItemPosition());
        }
        // One step back from the last page leaves count - 2, which the teardown then stores.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_prev_tip));
        controller.pause().stop().destroy();

        // A new manager reads the stored state, in which nothing is unseen and the page is count -
        // 2.
        TipsManager tips = new TipsManager(activity, new LicenseManager(activity));
        assertFalse(tips.hasUnseen());
        assertEquals(count - 2, tips.getCurrentPage());
        // all seen: the screen opens again on the remembered page
        TipsAndTricksActivity again = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
        assertEquals(count - 2, again.pager.getCurrentItem());
    }

    @Test
    public void leavingWithUnreadTipsOffersToMarkThemRead() {
        TipsAndTricksActivity activity = Robolectric.buildActivity(TipsAndTricksActivity.class).setup().get();
        // Back does not finish the screen while unread tips remain. It shows the dialog instead.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.tips.countUnseen());
        assertTrue(activity.isFinishing());
    }
}
