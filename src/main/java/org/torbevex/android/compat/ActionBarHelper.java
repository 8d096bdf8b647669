/*
 * Defines the abstract action bar helper for different platform levels. The static create method
 * picks a subclass from the running SDK level. The hooks named after lifecycle and menu callbacks
 * are no-ops or pass-throughs by default, and of the classes here only the emulated bar overrides
 * them. Each subclass must supply custom view, home-as-up, icon and action mode handling.
 */
package org.torbevex.android.compat;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionBarHelper {
	protected Activity activity;
	protected ResourceProvider config;

	/**
	 * Action bar helper factory method based on current platform SDK
	 *
	 * @return emulated action bar if running <11 Android, system action bar otherwise
	 */
	public static ActionBarHelper create(Activity activity, ResourceProvider config) {
        // Checks run from the highest level down, so SDK 14 and above get the Ics variant even
        // though they also pass the Honeycomb test. For example, SDK 13 gets Honeycomb and SDK 10
        // gets the emulation.
        if (Build.VERSION.SDK_INT >= 14) return new ActionBarHelperIcs(activity, config);
        if (Build.VERSION.SDK_INT >= 11) return new ActionBarHelperHoneycomb(activity, config);
        return new LegacyActionBarHelper(activity, config);
    }

	protected ActionBarHelper(Activity activity, ResourceProvider config) {
		this.activity = activity;
		this.config = config;
	}

	protected void setTitle(CharSequence title, int titleColor) {}

	/**
	 * By default the given inflater is returned unchanged; the emulation substitutes its own
	 * wrapping inflater.
	 */
	public MenuInflater getMenuInflater(MenuInflater ownMenuInflater) {
		return ownMenuInflater;
	}

	public void onCreate(Bundle bundle) {}

	public void onPostCreate(Bundle bundle) {}

	public void onCreateOptionsMenu(Menu menu) {}

	/**
	 * False by default, meaning the item was not handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) { return false; }

    public abstract void setCustomView(View customView);

	public abstract void setHomeAsUpEnabled(boolean enabled);

    public abstract void setIcon(int icon);

    public abstract ActionModeWrapper startActionMode(ActionModeCallback callback);

	/**
	 * By default this reports that no mode was finished; only the emulation tracks a mode it can
	 * finish.
	 */
	public boolean finishActionMode() { return false;}
}
