package org.torbevex.android.compat;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Mirrors ActionMode.Callback. In the emulation, create and prepare both run each time the options
 * menu is prepared, not just once.
 */
public interface CompatActionModeCallback {
    
    /**
     * Called when action mode is first created. The menu supplied will be used to generate action buttons for the action mode.
     */
    boolean onCreateActionMode(CompatActionMode mode, Menu menu);
    
    /**
     * Called to refresh an action mode's action menu whenever it is invalidated.
     */
    boolean onPrepareActionMode(CompatActionMode mode, Menu menu);
    
    /**
     * Called to report a user click on an action button.
     */
    boolean onActionItemClicked(CompatActionMode mode, MenuItem item);
    
    /**
     * Called when an action mode is about to be exited and destroyed.
     */
    void onDestroyActionMode(CompatActionMode mode);
    
}
