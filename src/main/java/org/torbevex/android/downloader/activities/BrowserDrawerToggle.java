package org.torbevex.android.downloader.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle that rebuilds the menu whenever the drawer opens or closes and runs the queued
 * navigation after it closes.
 */
class BrowserDrawerToggle extends ActionBarDrawerToggle {
  final BetterBrowserActivity browserActivity;

  BrowserDrawerToggle(BetterBrowserActivity browserActivity, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    this.browserActivity = browserActivity;
  }

  @Override
  public void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
    // Makes onCreateOptionsMenu run again, which leaves the menu empty while the drawer is open.
    browserActivity.invalidateOptionsMenu();
  }

  @Override
  public void onDrawerClosed(View drawerView) {
    super.onDrawerClosed(drawerView);
    browserActivity.invalidateOptionsMenu();
    // Navigation waits until the drawer is fully closed. The field is cleared after running, so
    // each queued action runs at most once.
    if (browserActivity.pendingNavigation != null) {
      browserActivity.pendingNavigation.run();
      browserActivity.pendingNavigation = null;
    }
  }
}
