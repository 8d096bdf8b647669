/*
 * Deferred action for a group that is already shown: when run, it starts action mode on the
 * current list, and only if a reload was requested.
 */
package org.torbevex.android.downloader.views;

class GroupReloadRunnable implements Runnable {
    final PhoneLoadingListSwitcher switcher;
    final boolean forceReload;

    GroupReloadRunnable(PhoneLoadingListSwitcher switcher, boolean forceReload) {
        this.switcher = switcher;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        if (switcher.loadingListFragment != null && forceReload) {
            switcher.loadingListFragment.startActionMode();
        }
    }
}
