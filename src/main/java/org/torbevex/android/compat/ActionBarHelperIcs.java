/*
 * Extends the Honeycomb wrapper only to put the given icon on the platform action bar, skipping it
 * when the activity has no action bar.
 */
package org.torbevex.android.compat;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Action bar native implementation for 14+ Android. Just a thin wrapper.
 */
public class ActionBarHelperIcs extends ActionBarHelperHoneycomb {
    protected ActionBarHelperIcs(Activity activity, ResourceProvider config) {
        super(activity, config);
    }

    @Override
    public void setIcon(int icon) {
        super.setIcon(icon);
        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null) {
            actionBar.setIcon(icon);
        }
    }
}
