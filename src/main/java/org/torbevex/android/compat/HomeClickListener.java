/*
 * Handles clicks on the back arrow beside the home button by reporting the home item to the
 * activity as an options panel selection. No home-as-up check is needed, since the arrow is
 * created only while that flag is set.
 */
package org.torbevex.android.compat;

import android.view.MenuItem;
import android.view.View;
import android.view.Window;

class HomeClickListener implements View.OnClickListener {
    final LegacyActionBarHelper helper;
    final MenuItem menuItem;

    HomeClickListener(LegacyActionBarHelper helper, MenuItem menuItem) {
        this.helper = helper;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View view) {
        helper.activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
    }
}
