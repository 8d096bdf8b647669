/*
 * Handles clicks on each button the emulated bar creates, using the item id to decide whether to
 * finish the action mode or forward the item to the activity.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;

class ItemClickListener implements View.OnClickListener {
    final LegacyActionBarHelper helper;
    final int itemId;
    final MenuItem menuItem;

    ItemClickListener(LegacyActionBarHelper helper, int itemId, MenuItem menuItem) {
        this.helper = helper;
        this.itemId = itemId;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View view) {
        if (itemId == IdResources.menu_action_mode_complete) {
            // Relies on a mode being active. The button with this id is built only while
            // actionMode is set, and finishing rebuilds the bar without it.
            helper.actionMode.finish();
        } else {
            // The home button is forwarded only when home-as-up is on; every other item is always
            // forwarded.
            if (itemId != android.R.id.home || helper.homeAsUpEnabled) {
                helper.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
            }
        }
    }
}
