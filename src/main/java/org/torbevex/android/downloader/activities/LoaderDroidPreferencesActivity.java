/*
 * Settings screen whose basic preferences always come from BasicPreferences. AdvancedPreferences
 * is added only after setProEnabled(true). Each helper that exists registers its listener in
 * onResume and unregisters it in onPause, and the LicenseManager lives from onCreate to onDestroy.
 * findPreferenceIndex maps the last path segment of the intent data to a list position, and a
 * ScrollToSelectionRunnable is posted to the list view at the end of onCreate.
 */
package org.torbevex.android.downloader.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.widget.Adapter;

import java.lang.reflect.Method;

import org.torbevex.android.compat.CompatPreferenceActivity;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AdvancedPreferences;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.BasicPreferences;
import org.torbevex.android.downloader.settings.PreferenceHost;
import org.torbevex.android.downloader.settings.Refreshable;

public class LoaderDroidPreferencesActivity extends CompatPreferenceActivity implements PreferenceHost, Refreshable {

    private BasicPreferences settingsHelper;
    private AdvancedPreferences premiumHelper;
    private com.pro.license.LicenseManager lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
    	// The theme is applied before the delegate's and the superclass's onCreate, so the views
    	// they create use it.
    	setTheme(AppSettings.getPreferencesThemeResource(this));
        getDelegate().onCreate(savedInstanceState);
        getDelegate().setHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);

        lifecycleHelper = new com.pro.license.LicenseManager(this);
        lifecycleHelper.resume();

        settingsHelper = new BasicPreferences(this, this);
        settingsHelper.setupPreferences(this);

        if (lifecycleHelper.isPro()) {
        	getDelegate().setIcon(R.drawable.ic_launcher_pro);
        	setTitle(R.string.app_name_pro);
        }

        // Posting delays the runnable until after onCreate returns and the list view's queue
        // reaches it.
        getListView().post(new ScrollToSelectionRunnable(this));
    }

    /**
     * Returns the root adapter position of the preference whose key is the last path segment of
     * the intent data. It returns -1 when there is no data, no such key or no matching row. Rows
     * are matched by identity and every adapter row is counted, so a preference found at row 4
     * returns 4 whatever its order among preferences.
     */
    final int findPreferenceIndex() {
        if (getIntent().getData() != null && getIntent().getData().getLastPathSegment() != null) {
            Preference pref = getPreferenceScreen().findPreference(getIntent().getData().getLastPathSegment());
            if (pref != null) {
                Adapter adapter = getPreferenceScreen().getRootAdapter();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (adapter.getItem(i) == pref) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity, but the item is still passed to super, and super's result
            // is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void removePreference2(Preference pref) {
        getPreferenceScreen().removePreference(pref);
    }

    @Override
    public void setProEnabled(boolean buyed) {
        // The null checks make repeated calls harmless: repeated true keeps one
        // AdvancedPreferences with one registered listener, and false acts only once. Revoking
        // recreates the screen, and onCreate then builds only the basic preferences.
        if (buyed) {
            if (premiumHelper == null) {
                premiumHelper = new AdvancedPreferences(this, lifecycleHelper, this);
                premiumHelper.initPreferences();
                premiumHelper.registerListener();
            }
        } else {
            if (premiumHelper != null) {
                premiumHelper.unregisterListener();
                premiumHelper = null;
                recreateActivity();
            }
        }
    }

    @Override
    public void refresh() {
        recreateActivity();
    }

    // recreate() is looked up reflectively; without it the activity is restarted instead
    private void recreateActivity() {
        try {
            // getMethod finds only public methods. An exception from the lookup or from inside
            // recreate both lead to the restart path.
            Method method = getClass().getMethod("recreate");
            method.invoke(this);
        } catch (Exception e) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // settingsHelper is set in onCreate, while premiumHelper exists only after
        // setProEnabled(true), so only then does it register.
        if (settingsHelper != null) {
            settingsHelper.registerListener();
        }
        if (premiumHelper != null) {
            premiumHelper.registerListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (settingsHelper != null) {
            settingsHelper.unregisterListener();
        }
        if (premiumHelper != null) {
            premiumHelper.unregisterListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.release();
    }

    @Override
    public int getThemeResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getLayoutResId() {
        return R.string.app_name;
    }

}
