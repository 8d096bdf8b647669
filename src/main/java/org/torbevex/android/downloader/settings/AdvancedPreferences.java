/*
 * Builds and maintains the advanced settings screen. initPreferences loads the XML through the
 * PreferenceHost, copies current values from the settings provider into the screen's
 * SharedPreferences, wires click listeners, validators and the pro-only checkbox gate, then sets
 * summaries and titles. Later edits arrive in onSharedPreferenceChanged, which refreshes the
 * matching summary or title and starts or stops services, receivers and a package component.
 * Helper classes in this package hold a reference back to this object and read its inherited
 * context, its connector and the two scheduling preference fields. initPreferences must run before
 * any change callback, since the fields it fills are used by onSharedPreferenceChanged.
 */
package org.torbevex.android.downloader.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.receivers.BatteryStateReceiver;
import org.torbevex.android.downloader.services.ClipboardMonitorController;
import org.torbevex.android.downloader.services.ManageItemService;

public class AdvancedPreferences extends PreferenceHelper {

    private ListPreference predefinedAgentPref;
    private Preference manualAgentPref;
    private PreferenceHost preferenceHost;
    /**
     * Package-private so ProFeatureGate can ask the license manager whether the pro version is
     * active.
     */
    final LicenseManager connector;
    private Preference retriesTimePatternPref;
    /**
     * Package-private because TimePickerClickListener and TimeSetListener compare a clicked
     * preference with these by identity to tell start from end.
     */
    Preference schedulingStartPref;
    Preference schedulingEndPref;
    private CheckBoxPreference usepredefinedAgentPref;
    private Preference numberOfThreadsPref;
    private Preference autoAddDirectoryPref;
    private Preference speedLimitPref;
    private CheckBoxPreference autoAddModePref;
    private Preference socketTimeoutPref;
    private Preference clipboardMonitoringPref;
    private Preference numberOfRetriesPref;
    private CheckBoxPreference clearRecordOnCompletePref;
    private Preference maxFilesPref;
    
    public AdvancedPreferences(Context context, LicenseManager connector, PreferenceHost preferenceHost) {
        super(context);
        this.preferenceHost = preferenceHost;
        this.connector = connector;
    }
    
    public void initPreferences() {
        preferenceHost.addPreferencesFromResource(R.xml.advanced_preferences);
        
        numberOfThreadsPref = preferenceHost.findPreference("common_pref_number_of_threads");
        numberOfRetriesPref = preferenceHost.findPreference("common_pref_number_of_retries");
        speedLimitPref = preferenceHost.findPreference("common_pref_ll_speed_limit");
        retriesTimePatternPref = preferenceHost.findPreference("common_pref_retries_timepattern");
        socketTimeoutPref = preferenceHost.findPreference("common_pref_socket_timeout");
        autoAddModePref = (CheckBoxPreference) preferenceHost.findPreference("common_pref_auto_add_mode");
        clearRecordOnCompletePref = (CheckBoxPreference) preferenceHost.findPreference("common_pref_clear_record_on_complete");
        maxFilesPref = preferenceHost.findPreference(DownloadSettings.MAX_FILES_KEY);
        
        // Runs before the summaries and setSpeedSummary below, which read values from the screen's
        // SharedPreferences that this call has just filled.
        syncPreferences();
        
        clipboardMonitoringPref = preferenceHost.findPreference(ClipboardMonitoringSettings.AUTO_START_CLIPBOARD_KEY);
        // Where clipboard monitoring isn't supported the checkbox is removed from its group;
        // otherwise its checked state comes from the provider-backed setting rather than the
        // screen's own store.
        if (!ClipboardMonitorController.isSupported()) {
            // The cast assumes the line_interception entry is a group that holds the clipboard
            // checkbox.
            PreferenceGroup lineInterception = (PreferenceGroup) preferenceHost.findPreference("line_interception");
            lineInterception.removePreference(clipboardMonitoringPref);
        } else {
            ((CheckBoxPreference) clipboardMonitoringPref).setChecked(ClipboardMonitoringSettings.isClipboardMonitoringEnabled(context));
        }
        
        ((CheckBoxPreference) preferenceHost.findPreference(DownloadSettings.SUSPEND_LOW_BATTERY_KEY)).
            setChecked(DownloadSettings.isSuspendOnLowBattery(context));
        
        usepredefinedAgentPref = (CheckBoxPreference) preferenceHost.findPreference(UserAgentSettings.USE_PREDEFINED_KEY);
        predefinedAgentPref = (ListPreference) preferenceHost.findPreference(UserAgentSettings.PREDEFINED_VALUE_KEY);
        manualAgentPref = preferenceHost.findPreference(UserAgentSettings.MANUAL_VALUE_KEY);
        
        schedulingStartPref = preferenceHost.findPreference("sheduling_start");
        schedulingEndPref = preferenceHost.findPreference("sheduling_end");

        // One listener serves both scheduling entries; it tells them apart by comparing the
        // clicked preference with schedulingStartPref.
        Preference.OnPreferenceClickListener timeClickListener = createPathClickListener(context);
        schedulingStartPref.setOnPreferenceClickListener(timeClickListener);
        schedulingEndPref.setOnPreferenceClickListener(timeClickListener);

        // On API levels below 9 the mobile-connectivity option is removed from the scheduling
        // group.
        if (Build.VERSION.SDK_INT < 9) {
            Preference preference = preferenceHost.findPreference(SchedulingSettings.MANAGE_MOBILE_KEY);
            PreferenceGroup scheduling = (PreferenceGroup) preferenceHost.findPreference("sheduling");
            scheduling.removePreference(preference);
        }
        
        autoAddDirectoryPref = preferenceHost.findPreference("common_pref_auto_add_directory");
        autoAddDirectoryPref.setOnPreferenceClickListener(new DirectoryClickListener(this));
        
        // Index i is passed to getAutodirPath, so the order of KEYS decides which path each
        // preference shows; each picker later starts from that summary.
        for (int i = 0; i < AutodirSettings.KEYS.length; i++) {
            String key = AutodirSettings.KEYS[i];
            Preference autoDirectoryPref = preferenceHost.findPreference(key);
            autoDirectoryPref.setSummary(AutodirSettings.getAutodirPath(context, i));
            autoDirectoryPref.setOnPreferenceClickListener(new SummaryEditListener(this));
        }
        
        // Both validators are shared by every field bound below; the number-list one takes
        // comma-separated digits such as 5,10,30 for the retry pattern.
        PositiveIntegerValidator intValidator = new PositiveIntegerValidator(this);
        ValueValidator numberListValidator = new NumberListValidator(this);

        bindClickListener(numberOfRetriesPref, 2, intValidator);
        bindClickListener(speedLimitPref, 2, intValidator);
        
        // The manual user agent is bound with no validator, so any text is accepted.
        bindClickListener(manualAgentPref, 131073, (ValueValidator) null);
        bindClickListener(retriesTimePatternPref, 1, numberListValidator);
        bindClickListener(maxFilesPref, 2, intValidator);
        bindClickListener(socketTimeoutPref, 2, intValidator);

        // One gate instance guards all three checkboxes: a change is confirmed for a pro license
        // or when the box is being unchecked.
        ProFeatureGate proFeatureGate = new ProFeatureGate(this);
        
        bindCheckBoxListener(autoAddModePref, proFeatureGate);
        bindCheckBoxListener(clearRecordOnCompletePref, proFeatureGate);
        
        bindCheckBoxListener((CheckBoxPreference) preferenceHost.findPreference(DownloadSettings.SUSPEND_LOW_BATTERY_KEY), 
                proFeatureGate);

        setSummaryWithResource(numberOfThreadsPref, R.string.number_of_threads_summary);
        setSummaryWithResource(numberOfRetriesPref, R.string.number_of_retries_summary);
        updateSummaryFromEntry(predefinedAgentPref);
        setSummaryFromValue(manualAgentPref);
        setSummaryWithResource(maxFilesPref, R.string.max_number_of_simultaneous_files_summary);
        autoAddDirectoryPref.setSummary(AutoAddSettings.getAutoAddDirectory(context));
        // Enables the predefined list or the manual field according to the use-predefined
        // checkbox.
        toggleEnabledByCheckbox(usepredefinedAgentPref, predefinedAgentPref, manualAgentPref);
        
        // Scheduling titles use the inherited setTitleWithSuffix with a TimeOfDay read through
        // SchedulingSettings, which defaults to 23:00 for the start and 05:00 for the end.
        setTitleWithValue(retriesTimePatternPref, R.string.retries_timouts_pattern_title, AppSettings.getRetryTimePattern(context));
        setTitleWithSuffix(schedulingStartPref, R.string.sheduling_start_title, SchedulingSettings.getSchedulingStart(context));
        setTitleWithSuffix(schedulingEndPref, R.string.sheduling_end_title, SchedulingSettings.getSchedulingEnd(context));
        
        setSpeedSummary(speedLimitPref);
    }

    /**
     * Copies each value read through the settings classes, with their defaults, into the
     * SharedPreferences behind the screen, as strings except the two booleans, so editors and
     * checkboxes open with current values; e.g. with no stored thread count the screen gets "6".
     * commit writes synchronously, so the reads that follow see the values.
     */
    private void syncPreferences() {
        SharedPreferences.Editor editor = numberOfThreadsPref.getSharedPreferences().edit();
        editor.putString(DownloadSettings.THREADS_KEY, String.valueOf(DownloadSettings.getNumberOfThreads(context)));
        editor.putString(DownloadSettings.SPEED_LIMIT_KEY, String.valueOf(DownloadSettings.getSpeedLimit(context)));
        editor.putString("common_pref_number_of_retries", String.valueOf(AppSettings.getRetriesCount(context)));
        editor.putString("common_pref_retries_timepattern", AppSettings.getRetryTimePattern(context));
        // Stores the effective user agent, whether predefined, manual or the default string, under
        // the manual key, so the manual field starts with the agent currently in use.
        editor.putString(UserAgentSettings.MANUAL_VALUE_KEY, String.valueOf(UserAgentSettings.getUserAgent(context)));
        editor.putString(DownloadSettings.MAX_FILES_KEY, String.valueOf(DownloadSettings.getMaxFiles(context)));
        editor.putString("common_pref_socket_timeout", String.valueOf(AppSettings.getSocketTimeout(context)));
        editor.putBoolean(ClipboardMonitoringSettings.AUTO_START_CLIPBOARD_KEY, ClipboardMonitoringSettings.isClipboardMonitoringEnabled(context));
        editor.putBoolean(DownloadSettings.SUSPEND_LOW_BATTERY_KEY, DownloadSettings.isSuspendOnLowBattery(context));
        editor.commit();
    }
    
    /**
     * Reads the stored string for the preference's key and appends the unit, e.g. "100" becomes
     * "100 KB/s"; a missing value leaves only " KB/s".
     */
    private void setSpeedSummary(Preference speedLimitPref) {
        speedLimitPref.setSummary(speedLimitPref.getSharedPreferences().getString(speedLimitPref.getKey(), "") + " KB/s");
    }

    /**
     * Returns a new TimePickerClickListener holding this screen and the given context.
     */
    private Preference.OnPreferenceClickListener createPathClickListener(final Context context) {
        return new TimePickerClickListener(this, context);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The superclass runs first; after that at most one branch acts, chosen by exact key
        // match, except the scheduling branch, which takes every key starting with "sheduling"
        // (start, end, enabled and both manage options).
        super.onSharedPreferenceChanged(sharedPreferences, key);
        
        if (DownloadSettings.THREADS_KEY.equals(key)) {
            setSummaryWithResource(numberOfThreadsPref, R.string.number_of_threads_summary);
            // A thread-count change also calls startDownloaderService, as
            // DownloadSettings.setNumberOfThreads does.
            LoaderDroid.startDownloaderService(context);
        } else if ("common_pref_number_of_retries".equals(key)) {
            setSummaryWithResource(numberOfRetriesPref, R.string.number_of_retries_summary);
        } else if (UserAgentSettings.USE_PREDEFINED_KEY.equals(key)) {
            toggleEnabledByCheckbox(usepredefinedAgentPref, predefinedAgentPref, manualAgentPref);
        } else if (UserAgentSettings.PREDEFINED_VALUE_KEY.equals(key)) {
            updateSummaryFromEntry(predefinedAgentPref);
        } else if (UserAgentSettings.MANUAL_VALUE_KEY.equals(key)) {
            setSummaryFromValue(manualAgentPref);
        } else if (key != null && key.startsWith("sheduling")) {
            ManageItemService.startReschedule(context, true);
        } else if ("common_pref_auto_add_directory".equals(key)) {
            // Falls back to LoaderDroid.DOWNLOAD_DIR when the key has no value.
            autoAddDirectoryPref.setSummary(sharedPreferences.getString(key, LoaderDroid.DOWNLOAD_DIR));
        } else if (DownloadSettings.SPEED_LIMIT_KEY.equals(key)) {
            setSpeedSummary(speedLimitPref);
        } else if ("common_pref_retries_timepattern".equals(key)) {
            setTitleWithValue(retriesTimePatternPref, R.string.retries_timouts_pattern_title, AppSettings.getRetryTimePattern(context));
        } else if (DownloadSettings.MAX_FILES_KEY.equals(key)) {
            setSummaryWithResource(maxFilesPref, R.string.max_number_of_simultaneous_files_summary);
        } else if ("interceptor_enable_https".equals(key)) {
            // HTTPS interception defaults to on; the flag enables or disables the named component
            // in the package manager, and DONT_KILL_APP keeps the running process alive through
            // the change.
            boolean enabled = sharedPreferences.getBoolean(key, true);
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ComponentName component = new ComponentName(context, "org.torbevex.android.downloader.activities.LoadingListActivity.HTTPS");
            int stateFlag = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            packageManager.setComponentEnabledSetting(component, stateFlag,
              PackageManager.DONT_KILL_APP);
        } else if (ClipboardMonitoringSettings.AUTO_START_CLIPBOARD_KEY.equals(key)) {
            // Reads the setting back through the provider rather than from sharedPreferences, then
            // starts or stops clipboard monitoring to match.
            if (ClipboardMonitoringSettings.isClipboardMonitoringEnabled(context)) {
                ClipboardMonitorController.startMonitoring(context);
            } else {
                ClipboardMonitorController.stopMonitoring(context);
            }
        } else if (DownloadSettings.SUSPEND_LOW_BATTERY_KEY.equals(key)) {
            // Enables the battery receiver only while suspend-on-low-battery is set.
            if (DownloadSettings.isSuspendOnLowBattery(context)) {
                BatteryStateReceiver.setReceiverEnabled(context, true);
            } else {
                BatteryStateReceiver.setReceiverEnabled(context, false);
            }
        }
    }

    /**
     * Appends the value in parentheses to the resource title, e.g. the retry pattern 5,10,30 gives
     * "<title> (5,10,30)".
     */
    private void setTitleWithValue(Preference pref, int resId, String value) {
        pref.setTitle(context.getString(resId) + " (" + value + ")");
    }
    
}
