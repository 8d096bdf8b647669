/*
 * Drives the phone layout, where groups sit in a drawer side menu and one loading list fragment
 * fills the content. A group choice is not applied at once: onMimeGroupSelected stores a Runnable
 * and closes the drawer, and SwitcherDrawerToggle runs it once the drawer settles closed. Drawer
 * state flips between showMimeGroupList and onMenuClosed, which swap the icon, title, add button
 * and menu visibility. The selected group and the open-drawer flag outlive restarts through
 * preferences and the saved Bundle.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.fragments.BoundLoadingListFragment;
import org.torbevex.android.downloader.fragments.LoadingListFragment;
import org.torbevex.android.downloader.fragments.MimeGroupFragment;
import org.torbevex.android.downloader.fragments.SideMenuFragment;
import org.torbevex.android.downloader.fragments.SideMenuListener;

public class PhoneLoadingListSwitcher extends LoadingListSwitcher implements SideMenuListener {
    private static final String KEY_SELECTED_GROUP = "selected_group";
    private static final String KEY_MENU_OPENED = "switcher.menu_opened";
    private final LicenseManager edition;
    SharedPreferences prefs;
    LoadingListFragment loadingListFragment;
    /**
     * Whether the drawer is treated as open; SwitcherDrawerToggle writes it, and it is saved under
     * KEY_MENU_OPENED so a restart restores the group-list look.
     */
    boolean menuOpened;
    FragmentManager fragmentManager;
    final DrawerLayout drawerLayout;
    private final ActionBarDrawerToggle drawerToggle;
    /**
     * Set by setPendingAction and cleared by SwitcherDrawerToggle after it runs; a newer action
     * replaces one that has not run yet.
     */
    Runnable pendingAction;
    /**
     * With titleResId, holds the current group's icon, which onMenuClosed applies; both
     * constructor paths fill these two fields before onMenuClosed first reads them.
     */
    private int iconResId;
    private int titleResId;
    private SideMenuFragment sideMenuFragment;
    private LoadingListActivity activity;
    private static final String TAG = "LoadingListSwitcherPhone";

    public PhoneLoadingListSwitcher(LoadingListActivity activity, LicenseManager edition, Bundle savedInstanceState) {
        this.menuOpened = false;
        if (savedInstanceState != null) {
            this.menuOpened = savedInstanceState.getBoolean(KEY_MENU_OPENED);
        }
        this.activity = activity;
        this.edition = edition;
        fragmentManager = this.activity.getSupportFragmentManager();
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity.getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout = (DrawerLayout) this.activity.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        int openDescRes = R.string.app_name;
        int closeDescRes = R.string.mime_group_all;
        drawerToggle = new SwitcherDrawerToggle(this, activity, drawerLayout, openDescRes, closeDescRes);

        drawerLayout.setDrawerListener(drawerToggle);

        prefs = this.activity.getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE);

        // On restore the saved list fragment is looked up again, so a new one is built only on a
        // fresh start or when nothing was saved.
        if (savedInstanceState != null) {
            loadingListFragment = (LoadingListFragment) this.fragmentManager.getFragment(savedInstanceState, "loading_list");
        }

        if (loadingListFragment == null) {
            loadingListFragment = BoundLoadingListFragment.builder().build();
        }

        loadingListFragment.setSelectionListener(this);

        sideMenuFragment = (SideMenuFragment) fragmentManager.findFragmentById(R.id.mime_groups_fragment);
        sideMenuFragment.setMenuListener(this);

        // A fresh start adds the fragment through initLoadingList; after a restore the fragment is
        // already attached, so only its filter and the cached title and icon are rebuilt from the
        // stored group, which defaults to 0.
        if (savedInstanceState == null) {
            initLoadingList();
        } else {
            int selectedGroup = prefs.getInt(KEY_SELECTED_GROUP, 0);

            int statusFilter = MimeGroupFragment.getGroupId(selectedGroup);
            titleResId = MimeGroupFragment.getGroupTitleRes(selectedGroup);
            iconResId = MimeGroupFragment.resolveGroupIcon(this.activity, selectedGroup);

            loadingListFragment.setStatusFilter(statusFilter);
        }

        // A drawer saved as open is replayed through onDrawerOpened and the group-list look;
        // otherwise the list look is applied.
        drawerToggle.syncState();
        if (menuOpened) {
            drawerToggle.onDrawerOpened((View) null);
            showMimeGroupList();
        } else {
            onMenuClosed();
        }
    }

    /**
     * Reads the last group (0 if none), derives its filter, title and icon, and adds the list
     * fragment to the loading_list container.
     */
    private void initLoadingList() {
        int selectedGroup = prefs.getInt(KEY_SELECTED_GROUP, 0);
        Logger.trace(TAG, "Intialize loading list", " selectedGroup=", selectedGroup);

        int statusFilter = MimeGroupFragment.getGroupId(selectedGroup);
        titleResId = MimeGroupFragment.getGroupTitleRes(selectedGroup);
        iconResId = MimeGroupFragment.resolveGroupIcon(activity, selectedGroup);

        loadingListFragment.setStatusFilter(statusFilter);
        fragmentManager.beginTransaction().add(R.id.loading_list, loadingListFragment).commitAllowingStateLoss();
        onMenuClosed();
    }

    @Override
    public void saveState(Bundle outState) {
        // Stored under the same "loading_list" key that the constructor passes to getFragment.
        fragmentManager.putFragment(outState, "loading_list", loadingListFragment);
        outState.putBoolean(KEY_MENU_OPENED, menuOpened);
    }

    @Override
    public void detach() {
        if (loadingListFragment != null) {
            loadingListFragment.setSelectionListener(null);
        }
        if (sideMenuFragment != null) {
            sideMenuFragment.setMenuListener(null);
        }
    }

    @Override
    public void onMimeGroupSelected(int group, boolean forceReload) {
        Logger.trace(TAG, "onMimeGroupSelected");
        final int statusFilter = MimeGroupFragment.getGroupId(group);
        // With the default of -1, every group counts as new while nothing is stored. If group 2 is
        // stored, choosing 2 queues only a GroupReloadRunnable; choosing 3 updates the title and
        // icon now and queues a GroupSwitchRunnable.
        if (group == prefs.getInt(KEY_SELECTED_GROUP, -1)) {
            setPendingAction(new GroupReloadRunnable(this, forceReload));
        } else {
            titleResId = MimeGroupFragment.getGroupTitleRes(group);
            iconResId = MimeGroupFragment.resolveGroupIcon(activity, group);
            setPendingAction(new GroupSwitchRunnable(this, statusFilter, group, forceReload));
        }
    }

    // The action runs once the drawer has finished closing
    @Override
    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        drawerLayout.closeDrawers();
    }

    /**
     * Reverses showMimeGroupList: shows the add button and menu, applies the group icon and title,
     * makes the list active and turns off side menu syncing.
     */
    final void onMenuClosed() {
        Logger.trace(TAG, "handleMenuClosed");
        activity.setAddButtonVisible(true);
        activity.getSupportActionBar().setIcon(iconResId);
        setActivityTitle(activity, titleResId);
        loadingListFragment.setListActive(true);
        sideMenuFragment.setSyncEnabled(false);
        activity.setMenuVisible(true);
        activity.invalidateOptionsMenu();
    }

    /**
     * Shown while the drawer is open: the app icon and title for the licence edition replace the
     * group's, the list goes inactive and side menu syncing is turned on.
     */
    final void showMimeGroupList() {
        Logger.trace(TAG, "handlerMimeGroupListShown");
        int logoId, titleId;

        if (edition.isPro()) {
            titleId = R.string.app_name_pro;
            logoId = R.drawable.ic_launcher_pro;
        } else {
            titleId = R.string.app_name;
            logoId = R.drawable.ic_launcher;
        }

        activity.setAddButtonVisible(false);
        activity.getSupportActionBar().setIcon(logoId);
        setActivityTitle(activity, titleId);

        this.loadingListFragment.setListActive(false);
        sideMenuFragment.setSyncEnabled(true);
        activity.setMenuVisible(false);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onToggleItemSelected(MenuItem item) {
        drawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public void onNewItemAdded() {
        Logger.trace(TAG, "handleNewItemAdded");
        loadingListFragment.scheduleScrollToEnd();
    }

    @Override
    public boolean onHomePressed() {
        // Always reports the press as handled; it reapplies the group-list look only while the
        // drawer is treated as open.
        if (menuOpened) {
            showMimeGroupList();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open drawer, then an open action mode; only when neither applies
        // does it return false, so the caller can handle back itself.
        boolean handled = true;
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if (!loadingListFragment.closeActionMode()) {
            handled = false;
        }

        return handled;
    }


    @Override
    public void onSelectionChanged(View view, Uri itemUri, boolean longSelection) {
        // Only a long selection opens the item in LoadingItemActivity, with its URI as data; short
        // selections do nothing on phones.
        if (longSelection) {
            Intent intent = new Intent(this.activity, LoadingItemActivity.class);
            intent.setData(itemUri);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        super.prepareOptionsMenu(menu);

        // Each findItem result is used without a check, so the menu must contain all five ids.
        menu.findItem(R.id.menu_sleep).setVisible(false);
        menu.findItem(R.id.menu_browser).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        menu.findItem(R.id.menu_tips).setVisible(false);
        menu.findItem(R.id.menu_about).setVisible(false);
    }
}
