/*
 * Checks that ConnectionSpinnerFragment maps the stored allowed-connection preference to a spinner
 * position and writes the user's choice back. The stored value is one more than the position: "2"
 * shows as position 1, and choosing position 2 stores "3".
 */
package org.torbevex.android.downloader.fragments.tips;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.torbevex.android.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSpinnerFragmentTest {

    @Test
    public void spinnerShowsAndWritesTheAllowedConnectionSetting() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("common_pref_allowed_connection", "2").commit();
        ConnectionSpinnerFragment fragment = new ConnectionSpinnerFragment();
        Bundle args = new Bundle();
        // The fragment takes its layout from the "layoutId" argument.
        args.putInt("layoutId", R.layout.t_allowed_connection);
        fragment.setArguments(args);
        // commitNow() attaches the fragment at once, so its view can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Spinner spinner = (Spinner) fragment.getView().findViewById(R.id.allowed_connection_spinner);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        // Spinner selection callbacks arrive through the main looper, so it is idled before the
        // preference is read.
        ShadowLooper.idleMainLooper();
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("common_pref_allowed_connection", null));
    }
}
