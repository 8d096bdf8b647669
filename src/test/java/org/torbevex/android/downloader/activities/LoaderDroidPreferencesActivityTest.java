/*
 * Robolectric tests for the settings screen. Each test opens the screen with an ACTION_VIEW link
 * that names a preference key, after presetting the advanced flag in the default shared
 * preferences. A test changes one preference through its widget, its click dialog or its change
 * listener. It then checks the effect: the stored value, a queued service start, a component's
 * enabled state, a toast or a confirmation dialog. Service starts are read from the application
 * shadow's queue, and each read consumes one entry.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.MonitorClipboardService_;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.DownloadSettings;

@RunWith(RobolectricTestRunner.class)
public class LoaderDroidPreferencesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LoaderDroidPreferencesActivity open(boolean advanced) {
        // commit() writes synchronously, so the flag is already stored when setup() builds the
        // screen, and the flag decides whether the advanced rows exist.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("basic_show_advanced", advanced).commit();
        // The path names a preference key, which the screen must locate, as findPreferenceIndex()
        // >= 0 checks.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("loaderdroid://settings/common_pref_speed_units"));
        return Robolectric.buildActivity(LoaderDroidPreferencesActivity.class, view).setup().get();
    }

    private static Preference find(LoaderDroidPreferencesActivity screen, String key) {
        return screen.findPreference(key);
    }

    /**
     * Returns the class name of the next queued service, or null when the queue is empty.
     */
    private String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void viewLinkOpensBasicScreenAtItsKeyAndTheCheckboxAddsAdvanced() {
        LoaderDroidPreferencesActivity screen = open(false);
        assertTrue(screen.findPreferenceIndex() >= 0);
        // The threads row is absent on the basic screen, and checking the advanced box must add it
        // in place.
        assertNull(find(screen, DownloadSettings.THREADS_KEY));
        ((CheckBoxPreference) find(screen, "basic_show_advanced")).setChecked(true);
        assertNotNull(find(screen, DownloadSettings.THREADS_KEY));
        // no row whose setting nothing built reads
        assertNull(find(screen, "common_pref_allow_parts"));
    }

    @Test
    public void threadCountReachesProviderAndRestartsEngine() {
        LoaderDroidPreferencesActivity screen = open(true);
        ((ListPreference) find(screen, DownloadSettings.THREADS_KEY)).setValue("4");
        // The list stores the string "4", and DownloadSettings reads it back as the int 4. The
        // change also queues a BetterDownloaderService start.
        assertEquals(4, DownloadSettings.getNumberOfThreads(app));
        assertEquals(BetterDownloaderService.class.getName(), startedService());
    }

    @Test
    public void httpsSwitchTurnsTheAliasOff() {
        LoaderDroidPreferencesActivity screen = open(true);
        ((CheckBoxPreference) find(screen, "interceptor_enable_https")).setChecked(false);
        // Unchecking must disable this activity-alias in the package manager.
        ComponentName alias = new ComponentName(app, "org.torbevex.android.downloader.activities.LoadingListActivity.HTTPS");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(alias));
    }

    @Test
    public void clipboardSwitchStartsTheMonitor() {
        LoaderDroidPreferencesActivity screen = open(true);
        ((CheckBoxPreference) find(screen, "auto_start_clipboard_monitoring")).setChecked(true);
        assertEquals(MonitorClipboardService_.class.getName(), startedService());
    }

    @Test
    public void allowedConnectionAsksAndAppliesToExisting() {
        LoaderDroidPreferencesActivity screen = open(false);
        Preference connection = find(screen, "common_pref_allowed_connection");
        // Calling the listener directly with "2" must accept the change and raise a dialog, and
        // its positive button then queues a ManageItemService start.
        assertTrue(connection.getOnPreferenceChangeListener().onPreferenceChange(connection, "2"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ManageItemService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the preference's dialog through its click listener, types into the first EditText, and
     * presses OK. It then idles the looper so validation and toasts run.
     */
    private void typeInto(LoaderDroidPreferencesActivity screen, String key, String text) {
        Preference pref = find(screen, key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = findEdit(dialog.getWindow().getDecorView());
        edit.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongNumbersAndPatternsAreRefused() {
        LoaderDroidPreferencesActivity screen = open(true);
        // Non-numeric input is refused with a toast, and the stored retry count stays at 5.
        typeInto(screen, AppSettings.RETRIES_KEY, "abc");
        assertEquals(app.getString(R.string.wrong_value_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(5, AppSettings.getRetriesCount(app));

        // "5, 10" with a space is refused and the old pattern stays. "5,10" is accepted, and retry
        // index 1 gives the entry 10, returned as 10000 ms.
        typeInto(screen, AppSettings.RETRIES_TIMEPATTERN_KEY, "5, 10");
        assertEquals("1,5,10,30,45,120", AppSettings.getRetryTimePattern(app));
        typeInto(screen, AppSettings.RETRIES_TIMEPATTERN_KEY, "5,10");
        assertEquals(10000, AppSettings.getTimeoutForRetry(app, 1));
    }

    @Test
    public void proSwitchesStayOffWithoutPro() {
        LoaderDroidPreferencesActivity screen = open(true);
        CheckBoxPreference autoAdd = (CheckBoxPreference) find(screen, "common_pref_auto_add_mode");
        // The listener returns false, so the change is rejected and the box stays unchecked.
        assertFalse(autoAdd.getOnPreferenceChangeListener().onPreferenceChange(autoAdd, true));
        assertFalse(autoAdd.isChecked());
    }
}
