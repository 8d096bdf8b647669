/*
 * Drawer toggle for the phone switcher. It turns drawer movement into the switcher's open and
 * closed states, and it runs the pending group action once the drawer comes to rest closed.
 */
package org.torbevex.android.downloader.views;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;

class SwitcherDrawerToggle extends ActionBarDrawerToggle {
    final PhoneLoadingListSwitcher switcher;

    SwitcherDrawerToggle(PhoneLoadingListSwitcher switcher, Activity activity, DrawerLayout layout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, layout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.switcher = switcher;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // Once idle, follow the drawer's real state; any movement counts as opened
        if (newState == DrawerLayout.STATE_IDLE) {
            setDrawerOpen(switcher.drawerLayout.isDrawerOpen(Gravity.LEFT));
        } else {
            setDrawerOpen(true);
        }
    }

    private void setDrawerOpen(boolean open) {
        if (open) {
            switcher.menuOpened = true;
            switcher.showMimeGroupList();
        } else {
            // The pending action runs only here, so a group change waits until the drawer is idle
            // and closed. Clearing the action after it runs keeps each one to a single run.
            switcher.onMenuClosed();
            switcher.menuOpened = false;
            if (switcher.pendingAction != null) {
                switcher.pendingAction.run();
                switcher.pendingAction = null;
            }
        }
    }
}
