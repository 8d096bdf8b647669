/*
 * Checks the settings store through its static accessors. A value written once is read back and
 * notifies an observer of its URI. Values already in the default SharedPreferences, as the
 * settings screens write them, are picked up on first read. The runtime sleep and battery flags
 * keep what is set.
 */
package org.torbevex.android.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingWrittenOnceIsReadBackAndObserved() {
        // An array lets the anonymous observer record the call in a value the test can read.
        final boolean[] seen = {false};
        context.getContentResolver().registerContentObserver(DownloadSettings.MAX_FILES_URI, false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        seen[0] = true;
                    }
                });
        // 3 is the value read before anything is written.
        assertEquals(3, DownloadSettings.getMaxFiles(context));
        SettingsAccess.putSetting(context, DownloadSettings.MAX_FILES_KEY, "5");
        assertEquals(5, DownloadSettings.getMaxFiles(context));
        assertTrue(seen[0]);
    }

    @Test
    public void firstReadCopiesTheScreenValues() {
        // commit writes synchronously, so the values are in place before the first read; the test
        // expects "kbps" to read back as SpeedUnit.BITS_PER_SECOND.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppSettings.SPEED_UNITS_KEY, "kbps")
                .putBoolean(AutodirSettings.ENABLE_KEY, true)
                .commit();
        assertEquals(SpeedUnit.BITS_PER_SECOND, AppSettings.getSpeedUnitEnum(context));
        assertTrue(AutodirSettings.isAutodirEnabled(context));
    }

    @Test
    public void sleepFlagRoundTrips() {
        assertFalse(RuntimeSettings.isSleeping(context));
        RuntimeSettings.setSleeping(context, true);
        assertTrue(RuntimeSettings.isSleeping(context));
        RuntimeSettings.setBatteryLow(context, true);
        assertTrue(RuntimeSettings.isBatteryLow(context));
    }
}
