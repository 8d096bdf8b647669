/*
 * Marks the app as installed on external storage, opens the download list and checks the warning
 * panel. Its buy button must show a dialog titled with the sdcard warning. That dialog's store
 * button must open the market details page for LoaderDroid.ACTIVATOR_PACKAGE and close the dialog.
 */
package org.torbevex.android.downloader.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;

@RunWith(RobolectricTestRunner.class)
public class InstalledOnSdcardWarningTaskTest {

    @Test
    public void installOnSdcardShowsTheWarningWhoseBuyButtonOffersPro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set on the package info Robolectric holds before the activity is built, so
        // the screen reads it while setting up.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        LoadingListActivity activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();

        View warning = activity.findViewById(R.id.installed_on_sdcard_warning);
        // waitFor from LoadingListActivityTest is used because the warning is not checked right
        // after setup.
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        warning.findViewById(R.id.buy_button).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy.isShowing());
        assertEquals(activity.getString(R.string.sdcard_warning), shadowOf(buy).getTitle().toString());

        buy.findViewById(R.id.btn_goto_google_play).performClick();
        // Idling lets the click's posted work start the activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + LoaderDroid.ACTIVATOR_PACKAGE,
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(buy.isShowing());
    }
}
