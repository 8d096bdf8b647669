/*
 * Keeps the ordered list of open browser tab fragment tags and feeds it to a tab list adapter and
 * to a side menu adapter that wraps the tab list. Tabs are registered through addTab and
 * removeTab, which also attach or detach this fragment as page and title listener. Page, title and
 * snapshot callbacks each just refresh the tab adapter, and its observer passes the refresh on to
 * the side menu. The tag list survives recreation through the saved state bundle, and each tab is
 * looked up again in the fragment manager by its tag. The snapshot fragment must be registered
 * under its tag by onStart.
 */
package org.torbevex.android.downloader.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.R;

public class BrowserTabsFragment extends Fragment implements StringCallback, PageCallback,
        SnapshotListener {
    /**
     * Tab count at which addTab starts offering the close-tabs dialog.
     */
    private static final int MAX_TABS = 5;

    /**
     * These positions count up from 0, so ITEM_OPEN_DOWNLOADER is 4 and SIDE_MENU_ITEM_COUNT is 5.
     */
    private static final int ITEM_POPULAR = 0;

    private static final int ITEM_BOOKMARKS = ITEM_POPULAR + 1;

    private static final int ITEM_HISTORY = ITEM_BOOKMARKS + 1;

    private static final int ITEM_ADD_TAB = ITEM_HISTORY + 1;

    private static final int ITEM_OPEN_DOWNLOADER = ITEM_ADD_TAB + 1;

    private static final int SIDE_MENU_ITEM_COUNT = ITEM_OPEN_DOWNLOADER + 1;

    /**
     * Fragment tags of open tabs in insertion order; both adapters index into this list by
     * position, and it is saved under "mWindows".
     */
    ArrayList<String> openTabs = new ArrayList<String>();

    LayoutInflater inflater;

    protected View.OnClickListener tabClickListener;

    BaseAdapter tabsAdapter;

    SnapshotFragment snapshotCache;

    BaseAdapter sideMenuAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(getActivity());

        // Tabs are restored before the adapters exist, so addTab neither notifies nor shows the
        // dialog during the restore; each saved tag is turned back into its fragment through the
        // fragment manager.
        if (savedInstanceState != null) {
            List tabs = savedInstanceState.getStringArrayList("mWindows");

            for (Object tab : tabs) {
                addTab((BrowserFragment2) getFragmentManager().findFragmentByTag((String) tab));
            }
        }

        // Listeners and adapters are created only after the restore; the observer makes every
        // tab-adapter change also refresh the side menu adapter.
        tabClickListener = new TabClickListener(this);

        tabsAdapter = new TabsAdapter(this);

        sideMenuAdapter = new SideMenuAdapter(this);

        tabsAdapter.registerDataSetObserver(new TabsAdapterObserver(this));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Needs the fragment tagged "browser_snapshots"; the listener is removed again in onStop().
        snapshotCache = (SnapshotFragment) getFragmentManager().findFragmentByTag("browser_snapshots");

        snapshotCache.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        snapshotCache.removeListener(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("mWindows", openTabs);
    }

    public BrowserFragment2 findTab(final String location) {
        if (location == null) {
            return null;
        }

        final String l1 = normalizeUrl(location);
        final FragmentManager manager = getFragmentManager();

        for (final String tag : openTabs) {
            BrowserFragment2 fr = (BrowserFragment2) manager.findFragmentByTag(tag);

            if (fr != null
                    && (l1.equals(normalizeUrl(fr.getOriginalUrl())) || l1.equals(normalizeUrl(fr
                    .getUrl())))) {
                return fr;
            }
        }

        return null;
    }

    /**
     * Strips a single trailing slash only, so "x//" becomes "x/". Null passes through, and
     * l1.equals(null) is false, so a tab with no URL never matches.
     */
    private String normalizeUrl(final String location1) {
        if (location1 == null) {
            return null;
        }

        if (location1.endsWith("/")) {
            return location1.substring(0, location1.length() - 1);
        }

        return location1;
    }

    private void showCloseTabsDialog() {

        // The dialog lists the tabs through the shared tabsAdapter; tapping a row closes that tab
        // through the activity.
        final DialogCompat builder = DialogCompat.create(getActivity());

        builder.setTitle(R.string.close_unused_browser_tabs);

        final ListView lv = new ListView(getActivity());

        lv.setCacheColorHint(0);

        lv.setAdapter(tabsAdapter);

        lv.setOnItemClickListener(new TabItemClickListener(this));

        builder.setView(lv);

        builder.build().show();
    }

    /**
     * The tag is added before the refresh so the adapter count already includes the new tab; this
     * fragment then subscribes to the tab's page and title changes.
     */
    public void addTab(final BrowserFragment2 tab) {

        openTabs.add(tab.getTag());

        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }

        tab.addPageListener(this);

        tab.addTitleListener(this);

        // With MAX_TABS at 5, the dialog appears on the fifth tab and on every later add,
        // but not while onCreate restores saved tabs.
        if (tabsAdapter != null && openTabs.size() >= MAX_TABS) {
            showCloseTabsDialog();
        }
    }

    /**
     * The listeners are detached first, then the first matching tag is dropped and the list is
     * refreshed.
     */
    public void removeTab(final BrowserFragment2 tab) {

        tab.removePageListener(this);

        tab.removeTitleListener(this);

        openTabs.remove(tab.getTag());

        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(final boolean flag) {

        super.onHiddenChanged(flag);

        // The title is set only when the fragment becomes visible, not when it is hidden.
        if (!flag) {
            getActivity().setTitle(R.string.browser_tabs);
        }
    }

    public boolean hasTabs() {
        return !openTabs.isEmpty();
    }

    /**
     * The url is ignored; the call only makes the tab list re-read titles and URLs.
     */
    @Override
    public void openUrl(String url) {
        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleChanged(String title, BrowserFragment2 fragment) {
        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so a caller that changes it alters openTabs without notifying the
     * adapter.
     */
    public List<String> getTabs() {
        return openTabs;
    }

    @Override
    public void onSnapshotsChanged() {
        if (tabsAdapter != null) {
            tabsAdapter.notifyDataSetChanged();
        }
    }

    public int getTabCount() {
        return openTabs.size();
    }

    /**
     * Null until onCreate has run.
     */
    public ListAdapter getSideMenuAdapter() {
        return sideMenuAdapter;
    }
}
