/*
 * Handles a group chosen in the tablet groups list by building a fresh loading list fragment
 * filtered to that group and placing it in the loading_list container, writing through the owner
 * switcher's package-private fields. The choice is stored under selected_category, which the
 * tablet switcher reads back when it sets up the groups list.
 */
package org.torbevex.android.downloader.views;

import android.support.v4.app.FragmentTransaction;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.BoundLoadingListFragment;
import org.torbevex.android.downloader.fragments.LoadingListFragment;
import org.torbevex.android.downloader.fragments.OnGroupSelectedListener;

class CategorySelectionListener implements OnGroupSelectedListener {
    final TabletLoadingListSwitcher owner;

    CategorySelectionListener(TabletLoadingListSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupSelected(int group, boolean reload) {
        FragmentTransaction transaction = owner.activity.getSupportFragmentManager().beginTransaction();
        owner.loadingListFragment = BoundLoadingListFragment.builder().build();
        owner.loadingListFragment.setSelectionListener(owner);
        owner.loadingListFragment.setStatusFilter(group);

        // The tag lookup decides between add and replace: before the first selection nothing
        // carries the tag, so the fragment is added; otherwise the old fragment's action mode is
        // closed before it is swapped out.
        LoadingListFragment oldFragment = (LoadingListFragment) owner.activity.getSupportFragmentManager().findFragmentByTag("loading_list");

        if (oldFragment == null) {
            transaction.add(R.id.loading_list, owner.loadingListFragment, "loading_list");
        } else {
            oldFragment.closeActionMode();
            transaction.replace(R.id.loading_list, owner.loadingListFragment, "loading_list");
        }

        transaction.commitAllowingStateLoss();

        owner.prefs.edit().putInt("selected_category", group).commit();

        if (reload) {
            owner.loadingListFragment.startActionMode();
        }
    }
}
