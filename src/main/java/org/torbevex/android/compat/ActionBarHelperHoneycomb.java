/*
 * Drives the platform action bar directly and routes action modes through
 * ActionModeCallbackWrapper, so callers and callbacks see ActionModeWrapper objects rather than
 * platform ActionMode. Each bar call does nothing when the activity has no action bar.
 */
package org.torbevex.android.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ActionMode;
import android.view.View;

/**
 * Action bar native implementation for 11+ Android. Just a thin wrapper.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    protected ActionBarHelperHoneycomb(Activity activity, ResourceProvider config) {
        super(activity, config);
    }

    @Override
    public void setHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public void setIcon(int icon) { }

    @Override
    public void setCustomView(View v) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            // A non-null view replaces the title, while null restores the title and hides any
            // custom view.
            if (v != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setCustomView(v);
            } else {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowCustomEnabled(false);
            }
        }
    }

    @Override
    public ActionModeWrapper startActionMode(ActionModeCallback cb) {
        return wrapActionMode(activity.startActionMode(new ActionModeCallbackWrapper(this, cb)));
    }

    /**
     * Package-visible so the callback wrapper can wrap the modes it receives; each call makes a
     * new wrapper.
     */
    ActionModeWrapper wrapActionMode(ActionMode actionMode) {
        return new NativeActionMode(this, actionMode);
    }
}
