/*
 * Base for the two layout-specific switchers that manage the views around the loading list;
 * callers forward menu, back, home and state callbacks to it. The empty defaults let each subclass
 * override only what it uses, and the boolean handlers default to false so the caller keeps its
 * own handling.
 */
package org.torbevex.android.downloader.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.fragments.SelectionListener;
import org.torbevex.android.downloader.settings.RuntimeSettings;

public abstract class LoadingListSwitcher implements SelectionListener {

    // Layouts with an inline groups list get the tablet switcher, all others the drawer-based phone one
    public static LoadingListSwitcher create(LoadingListActivity activity, LicenseManager edition, Bundle savedInstanceState) {
        if (activity.findViewById(R.id.groups_list) != null) {
            return new TabletLoadingListSwitcher(activity, edition, savedInstanceState);
        } else {
            return new PhoneLoadingListSwitcher(activity, edition, savedInstanceState);
        }
    }

    public abstract boolean onBackPressed();

    public void saveState(Bundle outState) {
    }

    public void detach() {

    }

    public void onToggleItemSelected(MenuItem item) {

    }

    public void onNewItemAdded() {

    }

    public boolean onHomePressed() {
        return false;
    }

    public void prepareOptionsMenu(Menu menu) {

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public abstract void onSelectionChanged(View view, Uri uri, boolean longSelection);

    /**
     * While sleep mode is on, the title is built from two resolved strings, so a title T becomes
     * "T (S)" where S is the sleeping text; otherwise the resource id is set directly.
     */
    protected static void setActivityTitle(LoadingListActivity activity, int title) {
        if (RuntimeSettings.isSleeping(activity)) {
            activity.setTitle(activity.getString(title) + " (" + activity.getString(R.string.sleeping) + ")");
        } else {
            activity.setTitle(title);
        }
    }
}
