/*
 * Bridges platform action mode callbacks to the library's ActionModeCallback, turning each
 * platform ActionMode into a wrapper made by the helper.
 */
package org.torbevex.android.compat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Adapts the platform callback to ActionModeCallback. The other callbacks receive the wrapper made
 * in the latest onCreateActionMode or onPrepareActionMode.
 */
class ActionModeCallbackWrapper implements ActionMode.Callback {
    /**
     * Null until onCreateActionMode or onPrepareActionMode runs. Destroy and click callbacks pass
     * whatever was stored last, so they depend on one of those having run first.
     */
    private ActionModeWrapper actionMode;
    final ActionBarHelperHoneycomb helper;
    final ActionModeCallback callback;

    ActionModeCallbackWrapper(ActionBarHelperHoneycomb actionBarHelperHoneycomb, ActionModeCallback callback) {
        this.helper = actionBarHelperHoneycomb;
        this.callback = callback;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        this.actionMode = helper.wrapActionMode(actionMode);
        return this.callback.onPrepare(this.actionMode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Passes the stored wrapper, not a wrapper of the mode given to this call.
        this.callback.onDestroy(this.actionMode);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        this.actionMode = helper.wrapActionMode(actionMode);
        return this.callback.onCreate(this.actionMode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return this.callback.onItemClicked(this.actionMode, menuItem);
    }
}
