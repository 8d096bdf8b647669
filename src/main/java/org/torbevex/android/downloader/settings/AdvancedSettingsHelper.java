/*
 * Builds the advanced settings screen. It loads the preference layout from a resource, overwrites
 * the stored edit-text values with current settings, and attaches validated editors, directory
 * pickers and time pickers. It also fills in titles and summaries. initialize must run once after
 * construction, because the change handler uses the preference references it looks up.
 * onSharedPreferenceChanged then refreshes the matching summary or title. For some keys it also
 * restarts the downloader service, reschedules, or enables or disables a component.
 */
package org.torbevex.android.downloader.settings;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.format.DateFormat;
import android.view.inputmethod.EditorInfo;
import android.widget.TimePicker;

import org.torbevex.android.commons.utils.HourMinute;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.BuyProDialogFragment;
import org.torbevex.android.downloader.dialogs.SelectDirectoryDialog;
import org.torbevex.android.downloader.services.ManageItemService;

public class AdvancedSettingsHelper extends BaseSettingsHelper {

	// -------------- fields ---------------

	private Preference mNumberOfThreads;
	private Preference mNumberOfRetries;
	private Preference mSpeedLimit;
	private Preference mRetryTimeoutsPattern;
	private Preference mSocketTimeout;

	private CheckBoxPreference mUsePredefinedUserAgent;
	private ListPreference mPredefiniedUserAgent;
	private Preference mManualUserAgent;

	private Preference mAutoAddDirectory;
	private CheckBoxPreference mEnableAutoAdd;
	private CheckBoxPreference mEnableAutoRemove;

	private Preference mMaxNumberOfFiles;

	private Preference mSheduleStart;
	private Preference mSheduleEnd;

	/**
	 * Holder of the preference hierarchy; every lookup and the resource load go through it.
	 */
	private PreferenceHolder mPreferences;


	// ---------------- methods ------------------------

	public AdvancedSettingsHelper(Context context, PreferenceHolder preferences) {
		super(context);
		mPreferences = preferences;
	}

	@SuppressWarnings("deprecation")
	public void initialize() {

		// Must run first, because every findPreference call below needs this hierarchy to be
		// loaded.
		mPreferences.addPreferencesFromResource(R.xml.advanced_preferences);

		mNumberOfThreads = mPreferences.findPreference("common_pref_number_of_threads");
		mNumberOfRetries = mPreferences.findPreference("common_pref_number_of_retries");		
		mSpeedLimit = mPreferences.findPreference("common_pref_ll_speed_limit");
		mRetryTimeoutsPattern = mPreferences.findPreference("common_pref_retries_timepattern");
		mSocketTimeout = mPreferences.findPreference("common_pref_socket_timeout");

		mEnableAutoAdd = (CheckBoxPreference) mPreferences.findPreference("common_pref_auto_add_mode");
		mEnableAutoRemove = (CheckBoxPreference) mPreferences.findPreference("common_pref_clear_record_on_complete");

		mMaxNumberOfFiles = mPreferences.findPreference("common_pref_ll_max_number_of_files");

		// Runs after mNumberOfThreads is found, since it takes its SharedPreferences from that
		// preference. It also runs before any summary is built, so summaries reflect the values it
		// writes.
		initDefaults();

		mUsePredefinedUserAgent = (CheckBoxPreference) mPreferences.findPreference(
				"user_agent_use_predefined");
		mPredefiniedUserAgent = (ListPreference) mPreferences.findPreference(
				"user_agent_predefined_value");
		mManualUserAgent = mPreferences.findPreference("user_agent_manual_value");

		mSheduleStart = mPreferences.findPreference("sheduling_start");
		mSheduleEnd = mPreferences.findPreference("sheduling_end");
		// One listener serves both schedule preferences and tells them apart by reference.
		Preference.OnPreferenceClickListener sheduleTimeListener = createEditSheduleTimeListener(mContext);
		mSheduleStart.setOnPreferenceClickListener(sheduleTimeListener);
		mSheduleEnd.setOnPreferenceClickListener(sheduleTimeListener);

		if(Build.VERSION.SDK_INT < 9) {
			// this feature is available only for API level 9
			Preference pref = mPreferences.findPreference("sheduling_manage_mobile_connectivity");
			((PreferenceGroup)mPreferences.findPreference("sheduling")).
				removePreference(pref);
		}
		
		mAutoAddDirectory = mPreferences.findPreference("common_pref_auto_add_directory");
		mAutoAddDirectory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// The picker opens at the current auto-add directory and stores the chosen path
				// under this preference's key. The summary is then refreshed by the
				// "common_pref_auto_add_directory" branch of onSharedPreferenceChanged.
				SelectDirectoryDialog.createDialog(mContext, 
						LDSettings.AutoAdd.getDirectory(mContext), 
						new SelectDirectoryDialog.DirectorySelectedListener() {

					@Override
					public void directorySelected(String directory) {
						preference.
							getEditor().
							putString(preference.getKey(), directory).
							commit();
					}
				}).show();
				return true;
			}
		});

		// Index i ties each category key to its directory. The picker starts from the current
		// summary, and on selection updates both the summary and the stored value, because
		// onSharedPreferenceChanged has no branch for these keys.
		for(int i = 0; i < LDSettings.Autodirs.sDirPreferenceKeys.length; i++) {
			String key = LDSettings.Autodirs.sDirPreferenceKeys[i];
			final Preference pref = mPreferences.findPreference(key);
			pref.setSummary(LDSettings.Autodirs.getAutodirForCategory(mContext, i));
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					SelectDirectoryDialog.createDialog(mContext, 
							preference.getSummary().toString(),
							new SelectDirectoryDialog.DirectorySelectedListener() {
								@Override
								public void directorySelected(String directory) {
									pref.setSummary(directory);
									pref.getEditor().
									putString(pref.getKey(), directory).
									commit();
								}
							}).show();
					return true;
				}
			});
		}

		// Accepts only text that parses to an int above zero. Empty text, "0", "-3" and numbers
		// outside int range all fail.
		Validator positiveNumberValidator = new Validator() {

			@Override
			public boolean isValid(String text) {
				try {
					return Integer.parseInt(text) > 0;
				} catch(Exception e) {
					return false;
				}
			}
		};
		// Accepts digit runs separated by single commas, such as "5,10,30". Spaces, a leading or
		// trailing comma, and empty text are rejected.
		Validator retryTimesPatternValidator = new Validator() {

			@Override
			public boolean isValid(String text) {
				return text.matches("[0-9]+(,[0-9]+)*");
			}
		};
		initEditor(mNumberOfThreads, EditorInfo.TYPE_CLASS_NUMBER, 
				positiveNumberValidator);
		initEditor(mNumberOfRetries, EditorInfo.TYPE_CLASS_NUMBER, 
				positiveNumberValidator);
		initEditor(mSpeedLimit, EditorInfo.TYPE_CLASS_NUMBER, 
				positiveNumberValidator);
		// Multi-line free text with no validator, so any user agent string is stored.
		initEditor(mManualUserAgent, 
				EditorInfo.TYPE_CLASS_TEXT| 
				EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE, null);

		initEditor(mRetryTimeoutsPattern, EditorInfo.TYPE_CLASS_TEXT, 
				retryTimesPatternValidator);

		initEditor(mMaxNumberOfFiles, EditorInfo.TYPE_CLASS_NUMBER, 
				positiveNumberValidator);

		initEditor(mSocketTimeout, EditorInfo.TYPE_CLASS_NUMBER, positiveNumberValidator);
		
		// Turning a feature off is always allowed. Turning it on passes only when isProVersion
		// returns true; otherwise onInvalidValue shows the pro purchase dialog.
		BooleanValidator enableOnlyForProValidator = new BooleanValidator() {
			
			@Override
			public boolean isValid(boolean newValue) {
				if(LoaderDroid.isProVersion(mContext) || newValue == false) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public void onInvalidValue(boolean newValue) {
				BuyProDialogFragment.showAsDialog(mContext, R.string.available_only_in_pro);
			}
		};
		
		initEditor(mEnableAutoAdd, enableOnlyForProValidator);
		initEditor(mEnableAutoRemove, enableOnlyForProValidator);

		updateSummary(mNumberOfThreads, R.string.number_of_threads_summary);
		updateSummary(mNumberOfRetries, R.string.number_of_retries_summary);
		updateSummary(mPredefiniedUserAgent);
		updateSummary(mManualUserAgent);
		updateSummary(mMaxNumberOfFiles, 
				R.string.max_number_of_simultaneous_files_summary);

		mAutoAddDirectory.setSummary(LDSettings.AutoAdd.getDirectory(mContext));

		updateDependency(mUsePredefinedUserAgent, mPredefiniedUserAgent, 
				mManualUserAgent);
		// The current retry pattern is appended to the title, for example "T (5,10)".
		updateTitleWithValue(mRetryTimeoutsPattern, 
				R.string.retries_timouts_pattern_title, 
				LDSettings.Common.getRetryTimeoutsPattern(mContext));

		updateTitleWithTime(mSheduleStart, R.string.sheduling_start_title, 
				LDSettings.Shedule.getSheduleStart(mContext));
		updateTitleWithTime(mSheduleEnd, R.string.sheduling_end_title, 
				LDSettings.Shedule.getSheduleEnd(mContext));
		updateSpeedLimit(mSpeedLimit);
	}

	/**
	 * Writes the current LDSettings values, converted to strings, under each edit-text key and
	 * commits them in one batch. Whatever was stored under those keys before is replaced.
	 */
	private void initDefaults() {
		final SharedPreferences pref = mNumberOfThreads.getSharedPreferences();
		final SharedPreferences.Editor edit = pref.edit();
		edit.putString("common_pref_number_of_threads", String.valueOf(
				LDSettings.LoadingLogic.getNumberOfConnections(mContext)));
		edit.putString("common_pref_ll_speed_limit", String.valueOf(
				LDSettings.LoadingLogic.getSpeedLimitInPackets(mContext)));
		edit.putString("common_pref_number_of_retries", String.valueOf(
				LDSettings.Common.getRetriesCount(mContext)));
		edit.putString("common_pref_retries_timepattern", 
				LDSettings.Common.getRetryTimeoutsPattern(mContext));
		edit.putString("user_agent_manual_value", String.valueOf(
				LDSettings.UserAgent.getUserAgent(mContext)));
		edit.putString("common_pref_ll_max_number_of_files", String.valueOf(
				LDSettings.LoadingLogic.getMaxNumberOfFiles(mContext)));
		edit.putString("common_pref_socket_timeout", String.valueOf(
				LDSettings.Common.getSocketTimeout(mContext)));
		edit.commit();
	}
	
	/**
	 * The summary is the stored string plus " KB/s", for example "200 KB/s". A missing value gives
	 * just " KB/s".
	 */
	private void updateSpeedLimit(Preference pref) {
		pref.setSummary(pref.getSharedPreferences().
				getString(pref.getKey(), "") + " KB/s");
	}
	
	private Preference.OnPreferenceClickListener createEditSheduleTimeListener(final Context context) {
		return new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				// Saves the picked time through LDSettings and retitles the clicked schedule
				// preference. A preference that matches neither field is ignored.
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						HourMinute hm = new HourMinute(hourOfDay, minute);
						if(preference == mSheduleStart) {
							updateTitleWithTime(preference, 
									R.string.sheduling_start_title, hm);
							LDSettings.Shedule.setSheduleStart(context, hm);
						} else if(preference == mSheduleEnd) {
							updateTitleWithTime(preference, 
									R.string.sheduling_end_title, hm);
							LDSettings.Shedule.setSheduleEnd(context, hm);
						}
					}
				};
				HourMinute value;
				// Any preference other than the start one opens the dialog at the end time.
				if(preference == mSheduleStart) {
					value = LDSettings.Shedule.getSheduleStart(context);
				} else {
					value = LDSettings.Shedule.getSheduleEnd(context);
				}
				new TimePickerDialog(context, listener, 
						value.hour, value.minute, 
						DateFormat.is24HourFormat(context)).show();
				// Returning false reports the click as not handled, after the dialog has been
				// shown.
				return false;
			}
		};
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		super.onSharedPreferenceChanged(sharedPreferences, key);

		// The branches are exclusive, so only the first key that matches gets handled.
		if("common_pref_number_of_threads".equals(key)) {
			updateSummary(mNumberOfThreads, R.string.number_of_threads_summary);
			LoaderDroid.startDownloaderService(mContext);
		} else if("common_pref_number_of_retries".equals(key)) {
			updateSummary(mNumberOfRetries, R.string.number_of_retries_summary);
		} else if("user_agent_use_predefined".equals(key)) {
			updateDependency(mUsePredefinedUserAgent, 
					mPredefiniedUserAgent, mManualUserAgent);
		} else if("user_agent_predefined_value".equals(key)) {
			updateSummary(mPredefiniedUserAgent);
		} else if("user_agent_manual_value".equals(key)) {
			updateSummary(mManualUserAgent);
		} else if(key != null && key.startsWith("sheduling")) {
			ManageItemService.startReschedule(mContext, true);
		} else if("common_pref_auto_add_directory".equals(key)) {
			// Falls back to LoaderDroid.DOWNLOAD_DIR when the key has no stored value.
			mAutoAddDirectory.setSummary(sharedPreferences.getString(key, 
					LoaderDroid.DOWNLOAD_DIR));
		} else if("common_pref_ll_speed_limit".equals(key)) {
			updateSpeedLimit(mSpeedLimit);
		} else if("common_pref_retries_timepattern".equals(key)) {
			updateTitleWithValue(mRetryTimeoutsPattern, 
					R.string.retries_timouts_pattern_title,
					LDSettings.Common.getRetryTimeoutsPattern(mContext));
		} else if("common_pref_ll_max_number_of_files".equals(key)) {
			updateSummary(mMaxNumberOfFiles, 
					R.string.max_number_of_simultaneous_files_summary);
		} else if("interceptor_enable_https".equals(key)) {
			// The HTTPS option defaults to true when unset. The named component is enabled or
			// disabled to match, and DONT_KILL_APP keeps the app process alive through the change.
			boolean enable = sharedPreferences.getBoolean(key, true);
			PackageManager pk = mContext.getApplicationContext().getPackageManager();
			int state = (enable)?
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED : 
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			pk.setComponentEnabledSetting(new ComponentName(mContext, 
					"org.torbevex.android.downloader.activities.LoadingListActivity.HTTPS"), 
					state, PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Appends the value in parentheses to the localized title; for a title "T" and value "5,10"
	 * the result is "T (5,10)".
	 */
	private void updateTitleWithValue(Preference pref, int titleIdRes, String value) {
		pref.setTitle(mContext.getString(titleIdRes) + " (" + value + ")");
	}
}
