/*
 * Drives the tablet layout, where a compact groups list sits beside the loading list, and an item
 * detail pane appears when the layout has a full_item_info container. The constructor restores the
 * list fragment, wires the groups list to CategorySelectionListener, rebuilds the detail pane and
 * sets the app icon and title. Group choices replace the list fragment through the package-private
 * fields that this class shares with that listener.
 */
package org.torbevex.android.downloader.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.fragments.BaseLoadingItemFragment;
import org.torbevex.android.downloader.fragments.CompactMimeGroupFragment;
import org.torbevex.android.downloader.fragments.ItemFullInfoFragment;
import org.torbevex.android.downloader.fragments.LoadingListFragment;
import org.torbevex.android.downloader.settings.RuntimeSettings;

public class TabletLoadingListSwitcher extends LoadingListSwitcher {
    private final LicenseManager edition;
    private static final String KEY_SELECTED_CATEGORY = "selected_category";
    LoadingListActivity activity;
    SharedPreferences prefs;
    LoadingListFragment loadingListFragment;
    /**
     * Null when the layout has no detail pane; onSelectionChanged then falls back to opening items
     * in LoadingItemActivity.
     */
    private BaseLoadingItemFragment fullItemFragment;

    public TabletLoadingListSwitcher(LoadingListActivity activity, LicenseManager edition, Bundle savedInstanceState) {
        this.edition = edition;
        this.activity = activity;
        prefs = this.activity.getSharedPreferences("loading_list_switcher", Context.MODE_PRIVATE);

        // Only a restored list fragment exists here; on a fresh start the field stays null until
        // CategorySelectionListener creates one.
        if (savedInstanceState != null) {
            loadingListFragment = (LoadingListFragment) this.activity.getSupportFragmentManager().getFragment(savedInstanceState, "loading_list");
        }

        setupGroupsList();
        setupFullItemInfo();
        updateIconAndTitle();
    }

    private void setupFullItemInfo() {
        if (activity.findViewById(R.id.full_item_info) != null) {
            // Any detail fragment left from an earlier instance is removed, and the removal is
            // executed at once, so the new fragment added under the same tag is the only one the
            // tag finds.
            fullItemFragment = (BaseLoadingItemFragment) activity.getSupportFragmentManager().findFragmentByTag("full_item_info");
            if (fullItemFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(fullItemFragment).commitAllowingStateLoss();
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            fullItemFragment = new ItemFullInfoFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.full_item_info, fullItemFragment, "full_item_info").commitAllowingStateLoss();
        } else {
            fullItemFragment = null;
        }
    }

    private void setupGroupsList() {
        // The groups list is reused if already attached and added otherwise; either way it gets a
        // new listener bound to this switcher.
        CompactMimeGroupFragment groupsList = (CompactMimeGroupFragment) activity.getSupportFragmentManager().findFragmentByTag("groups_list");
        if (groupsList == null) {
            groupsList = new CompactMimeGroupFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.groups_list, groupsList, "groups_list").commitAllowingStateLoss();
        }
        groupsList.setOnGroupSelectedListener(new CategorySelectionListener(this));
        // The stored category defaults to -1 when none was chosen; the same value becomes the
        // restored list's filter, so the list matches the highlighted group.
        int selectedCategory = prefs.getInt(KEY_SELECTED_CATEGORY, -1);
        groupsList.setSelectedGroup(selectedCategory);
        if (loadingListFragment != null) {
            loadingListFragment.setSelectionListener(this);
            loadingListFragment.setStatusFilter(selectedCategory);
        }
    }

    @Override
    public void onSelectionChanged(View view, Uri itemUri, boolean longSelection) {
        // With a detail pane, a null URI hides the pane and any other URI loads that item and
        // shows it; without a pane, only a long selection opens the item screen.
        if (fullItemFragment != null) {
            if (itemUri == null) {
                activity.getSupportFragmentManager().beginTransaction().hide(fullItemFragment).commitAllowingStateLoss();
            } else {
                fullItemFragment.setItemUri(itemUri, true);
                activity.getSupportFragmentManager().beginTransaction().show(fullItemFragment).commitAllowingStateLoss();
            }
        } else {
            if (longSelection) {
                Intent intent = new Intent(this.activity, LoadingItemActivity.class);
                intent.setData(itemUri);
                this.activity.startActivity(intent);
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is saved while no list fragment exists, so a restart then finds nothing under
        // "loading_list".
        super.saveState(outState);
        if (loadingListFragment != null) {
            activity.getSupportFragmentManager().putFragment(outState, "loading_list", loadingListFragment);
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        TypedValue outValue = new TypedValue();
        // The sleep item offers the opposite of the current mode, so while sleeping it shows the
        // wake-up text and the sleep-off icon. The icon attribute is resolved without following
        // references, and outValue.data is passed as the icon resource.
        final boolean sleeping = RuntimeSettings.isSleeping(activity);
        final int stringRes;
        if (sleeping) {
            stringRes = R.string.menu_wakeup;
            activity.getTheme().resolveAttribute(R.attr.ld_iconMenuSleepModeOff, outValue, false);
        } else {
            stringRes = R.string.menu_sleep;
            activity.getTheme().resolveAttribute(R.attr.ld_iconMenuSleepModeOn, outValue, false);
        }
        MenuItem sleepItem = menu.findItem(R.id.menu_sleep);
        sleepItem.setIcon(outValue.data);
        sleepItem.setTitle(stringRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Toggling sleep changes the suffix that setActivityTitle adds, so the title is refreshed
        // and the menu is rebuilt to flip the sleep item.
        if (item.getItemId() == R.id.menu_sleep) {
            RuntimeSettings.setSleeping(activity, !RuntimeSettings.isSleeping(activity));
            updateIconAndTitle();
            activity.invalidateOptionsMenu();
        } else {
            handled = false;
        }
        return handled;
    }

    private void updateIconAndTitle() {
        int logoId, titleId;
        if (edition.isPro()) {
            titleId = R.string.app_name_pro;
            logoId = R.drawable.ic_launcher_pro;
        } else {
            titleId = R.string.app_name;
            logoId = R.drawable.ic_launcher;
        }

        activity.getSupportActionBar().setIcon(logoId);
        setActivityTitle(activity, titleId);
    }

    @Override
    public boolean onBackPressed() {
        // Back counts as handled only when a list exists and closing its action mode returns true;
        // otherwise the caller keeps its default handling.
        return loadingListFragment != null && loadingListFragment.closeActionMode();
    }
}
