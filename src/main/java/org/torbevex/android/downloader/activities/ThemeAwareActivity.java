package org.torbevex.android.downloader.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Method;

import org.torbevex.android.downloader.settings.AppSettings;

/**
 * Base activity that applies the theme chosen in settings and restarts itself when that setting
 * changes. onCreate sets the theme and registers for shared preference changes; onDestroy
 * unregisters. A change to "common_pref_theme" recreates the activity through recreate found by
 * reflection. If that call fails, a flag makes onResume finish and restart the activity with its
 * original intent.
 */
public class ThemeAwareActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  private boolean restartOnResume;

  protected int getThemeId() {
    return AppSettings.getThemeResource(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and before any views are inflated, or it would
    // not apply to them.
    setTheme(getThemeId());
    super.onCreate(savedInstanceState);
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here matches the registration in onCreate, so the preferences do not keep
    // calling a destroyed activity.
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    if ("common_pref_theme".equals(s))
      recreateActivity();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Clears the flag before restarting, so the restart happens only once per theme change.
    if (restartOnResume) {
      restartOnResume = false;
      finish();
      startActivity(getIntent());
    }
  }

  private void recreateActivity() {
    try {
      // getMethod finds the public recreate method when the platform has it; any lookup or call
      // failure lands in the catch below.
      Method recreateMethod = getClass().getMethod("recreate");
      recreateMethod.invoke(this);
    } catch (Exception ignored) {
      // recreate() is not available: restart the activity on the next resume instead
      restartOnResume = true;
    }
  }
}
