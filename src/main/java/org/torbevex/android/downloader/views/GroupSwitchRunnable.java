/*
 * Deferred action that moves the phone list to another group: it replaces the list fragment with a
 * new one filtered by statusFilter, using slide animations, and records the group.
 */
package org.torbevex.android.downloader.views;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.BoundLoadingListFragment;

class GroupSwitchRunnable implements Runnable {
    final PhoneLoadingListSwitcher switcher;
    final int statusFilter;
    final int group;
    final boolean forceReload;

    GroupSwitchRunnable(PhoneLoadingListSwitcher switcher, int statusFilter, int group, boolean forceReload) {
        this.switcher = switcher;
        this.statusFilter = statusFilter;
        this.group = group;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        switcher.loadingListFragment = BoundLoadingListFragment.builder().build();
        switcher.loadingListFragment.setStatusFilter(statusFilter);
        switcher.loadingListFragment.setSelectionListener(switcher);

        switcher.fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).replace(R.id.loading_list, switcher.loadingListFragment).commitAllowingStateLoss();

        // Storing the group makes a later choice of the same group take the reload path in
        // onMimeGroupSelected instead of rebuilding the fragment.
        switcher.prefs.edit().putInt("selected_group", group).apply();

        if (forceReload) {
            switcher.loadingListFragment.startActionMode();
        }
    }
}
