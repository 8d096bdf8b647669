/*
 * Tracks the open browser tabs as a list of fragment tags and presents them in two dialogs: a
 * selection dialog with six fixed menu rows above the tabs, and a close dialog that lists only the
 * tabs. The activity calls addWindow and removeWindow, and each added tab gets this fragment as
 * its link and title listener. Those callbacks, and snapshot updates from the shared
 * BrowserSnapshotsFragment, notify the tab adapter, whose observer forwards the change to the menu
 * adapter. The tag list is saved with the instance state and reloaded in onCreate before the
 * adapters exist, which is why adapter calls check for null.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.compat.AlertDialogBuilderCompat;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.activities.LoadingListActivity;

/**
 * This fragment displays a list of currently existing browser tabs that user
 * opened and "add new tab" button that allows user either to display start
 * page, bookmarks manager, history or actually allocate new tab
 * 
 */
public class BrowserWindowsFragment extends Fragment implements BrowserFragment.LinkSelectedListener,
        BrowserFragment.TitleChangeListener, BrowserSnapshotsFragment.SnapshotsUpdatedListener {

    /**
     * Doubles as the last menu position: selection-dialog positions 0 to MAXIMUM_BROWSER_TABS are
     * menu rows, so tabs start at MAXIMUM_BROWSER_TABS + 1. Reaching this many tabs also opens the
     * close dialog.
     */
    private static final int MAXIMUM_BROWSER_TABS = 5;

    /**
     * Menu row positions in the selection dialog, matched by getMenuView for titles and by the
     * click handler for actions; they fill 0 to 5, so the downloader row comes before exit.
     */
    private static final int EXIT_BROWSER = 5;

    private static final int GOTO_DOWNLOADER = 4;

    private static final int NEW_TAB = 3;

    private static final int HISTORY_WINDOW = 2;

    private static final int BOOKMARKS_WINDOW = 1;

    private static final int START_PAGE_WINDOW = 0;

    /**
     * Fragment manager tags of the open tabs in the order added; the fragments are looked up by
     * tag each time they are needed.
     */
    private ArrayList<String> mWindows = new ArrayList<String>();

    /**
     * Lists the tabs for the close dialog and supplies the tab rows to mAdapterWithMenu.
     */
    private BaseAdapter mAdapter;
    /**
     * Selection-dialog adapter: menu rows first, then the rows of mAdapter.
     */
    private BaseAdapter mAdapterWithMenu;

    /**
     * Set in onStart, so tab rows can read snapshots only after that.
     */
    private BrowserSnapshotsFragment mBrowserSnapshots;

    private LayoutInflater mLayoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = LayoutInflater.from(getActivity());
        
        if (savedInstanceState != null) {
            // Re-registers this fragment's listeners on each restored tab; the adapters don't
            // exist yet at this point.
            for (String tag: savedInstanceState.getStringArrayList("mWindows")) {
                addWindow((BrowserFragment)getFragmentManager().findFragmentByTag(tag));
            }
        }

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mWindows.size();
            }

            @Override
            public Object getItem(int idx) {
                return mWindows.get(idx);
            }

            @Override
            public long getItemId(int idx) {
                return 0;
            }

            @Override
            public View getView(int idx, View view, ViewGroup parent) {
                // The close listener is attached once, when the row is inflated; recycled rows
                // keep it, and the row's window goes into the button's tag below.
                if (view == null) {
                    view = mLayoutInflater.inflate(R.layout.li_browser_tab, parent, false);
                    view.findViewById(R.id.close_window).setOnClickListener(mCloseWindowListener);
                }
                TextView textTitle = (TextView) view.findViewById(android.R.id.text1);
                TextView textLink = (TextView) view.findViewById(android.R.id.text2);
                ImageView imageSnapshot = (ImageView) view.findViewById(R.id.browser_snapshot);
                ImageView closeWindowButton = (ImageView) view.findViewById(R.id.close_window);
                String title = null;
                String link = null;
                Bitmap snapshot = null;

                // The tab is looked up by tag at bind time; if its fragment is gone, the row shows
                // placeholder text and its close button does nothing.
                BrowserFragment window = (BrowserFragment) getFragmentManager().findFragmentByTag(mWindows.get(idx));
                if (window != null) {
                    title = window.getTitle();
                    link = window.getLink();
                    // Snapshots are keyed by the tab's original link, not its current one.
                    snapshot = mBrowserSnapshots.getSnapshot(window.getOriginalLink());
                    closeWindowButton.setTag(window);
                } else {
                    closeWindowButton.setTag(null);
                }
                // An empty or null title or link falls back to the empty-tab string.
                if (TextUtils.isEmpty(title)) {
                    title = getString(R.string.empty_browser_tab);
                }
                if (TextUtils.isEmpty(link)) {
                    link = getString(R.string.empty_browser_tab);
                }
                textTitle.setText(title);
                textLink.setText(link);
                imageSnapshot.setImageBitmap(snapshot);

                return view;
            }
        };
        mAdapterWithMenu = new BaseAdapter() {

            @Override
            public int getViewTypeCount() {
                // Two view types keep recycled menu rows and tab rows apart, since they use
                // different layouts.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // With MAXIMUM_BROWSER_TABS at 5, positions 0 to 5 are menu rows and positions 6
                // onward are tabs.
                return position <= MAXIMUM_BROWSER_TABS ? 0 : 1;
            }

            @Override
            public View getView(int idx, View view, ViewGroup parent) {
                // Tab positions are shifted down by MAXIMUM_BROWSER_TABS + 1; for example,
                // position 7 shows tab index 1.
                return getItemViewType(idx) == 0 ? getMenuView(idx, view, parent)
                        : mAdapter.getView(idx - MAXIMUM_BROWSER_TABS - 1, view, parent);
            }

            private View getMenuView(int idx, View view, ViewGroup parent) {
                if (view == null) {
                    view = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                String title = null;

                if (idx == START_PAGE_WINDOW) {
                    title = getString(R.string.popular_webpages);
                } else if (idx == BOOKMARKS_WINDOW) {
                    title = getString(R.string.menu_bookmarks);
                } else if (idx == HISTORY_WINDOW) {
                    title = getString(R.string.history_tab_title);
                } else if (idx == NEW_TAB) {
                    title = getString(R.string.add_browser_tab);
                } else if (idx == EXIT_BROWSER) {
                    title = getString(R.string.exit_browser);
                } else if (idx == GOTO_DOWNLOADER) {
                    title = getString(R.string.open_downloader);
                }
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setText(title);
                return view;
            }

            @Override
            public long getItemId(int idx) {
                return 0;
            }

            @Override
            public Object getItem(int idx) {
                // Meaningful only for tab positions, where it yields the tab's tag; the click
                // handler calls it only for those.
                return mAdapter.getItem(idx - MAXIMUM_BROWSER_TABS - 1);
            }

            @Override
            public int getCount() {
                // Six menu rows plus the tabs: with 2 tabs the dialog has 8 rows.
                return mAdapter.getCount() + MAXIMUM_BROWSER_TABS + 1;
            }
        };
        // Forwards tab-list changes so the selection dialog refreshes too.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mAdapterWithMenu.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mAdapterWithMenu.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        mBrowserSnapshots = (BrowserSnapshotsFragment) getFragmentManager().findFragmentByTag("browser_snapshots");
        // The listener is registered only while started and removed in onStop.
        mBrowserSnapshots.addSnapshotsUpdatedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        mBrowserSnapshots.removeSnapshotsUpdatedListener(this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tags that onCreate reads back under the same key.
        outState.putStringArrayList("mWindows", mWindows);
    }

    public BrowserFragment findWindowByLink(String url) {
        if (url != null) {
            String s = unifyLink(url);
            FragmentManager f = getFragmentManager();
            for (String fragment_tag: mWindows) {
                BrowserFragment b = (BrowserFragment) f.findFragmentByTag(fragment_tag);
                if ((b != null)
                    && (s.equals(unifyLink(b.getOriginalLink())) || s.equals(unifyLink(b.getLink())))) {

                    return b;
                }
            }
        }
        return null;
    }
    
    /**
     * Strips a single trailing slash; null stays null, so comparing against it gives false.
     */
    private String unifyLink(String url) {
        if (url == null) {
            url = null;
        } else if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Builds a fresh ListView over the shared menu adapter on each call; the dialog is final so
     * the click handler can dismiss it after acting.
     */
    public void showWindowSelectionDialog() {
        AlertDialogBuilderCompat dlg = AlertDialogBuilderCompat.newInstance(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        listView.setAdapter(mAdapterWithMenu);

        dlg.setView(listView);
        final Dialog dialog = dlg.create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View v, int idx, long id) {
                BetterBrowserActivity b = (BetterBrowserActivity) getActivity();

                // Positions 0 to 5 run the menu actions; NEW_TAB also puts the new tab's address
                // field into editing.
                if (idx == START_PAGE_WINDOW) {
                    b.showStartPage();
                } else if (idx == BOOKMARKS_WINDOW) {
                    b.showBookmarks();
                } else if (idx == HISTORY_WINDOW) {
                    b.showHistory();
                } else if (idx == EXIT_BROWSER) {
                    b.exit();
                } else if (idx == NEW_TAB) {
                    b.addNewBrowser().editAddress();
                } else if (idx == GOTO_DOWNLOADER) {
                    Intent intent = new Intent(getActivity(), LoadingListActivity.class);
                    startActivity(intent);
                }
                else {
                    // Any later position is a tab; getItemAtPosition returns its tag, which finds
                    // the fragment to show.
                    Fragment browser = getFragmentManager().findFragmentByTag((String) view
                            .getItemAtPosition(idx));
                    b.showFragment(browser, null);
                }
                // Every choice, whether a menu row or a tab, closes the dialog.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists only the tabs; a click closes that tab but leaves the dialog open, so several tabs can
     * be closed in turn.
     */
    private void showCloseWindowDialog() {
        AlertDialogBuilderCompat dlg = AlertDialogBuilderCompat.newInstance(getActivity());
        dlg.setTitle(R.string.close_unused_browser_tabs);
        ListView listView = new ListView(getActivity());
        listView.setCacheColorHint(0);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View v, int idx, long id) {
                BrowserFragment w = (BrowserFragment) getFragmentManager().findFragmentByTag((String) view.getItemAtPosition(idx));
                if (w != null) {
                    ((BetterBrowserActivity) getActivity()).closeBrowserWindow(w, false);
                }
            }
        });

        dlg.setView(listView);
        dlg.create().show();
    }

    /**
     * Appends the tab's tag, refreshes the list and subscribes to the tab's link and title
     * changes. The limit check runs after adding, so with 4 tabs open, adding a fifth shows the
     * close dialog.
     */
    public void addWindow(BrowserFragment fragment) {
        mWindows.add(fragment.getTag());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        fragment.addLinkListener(this);
        fragment.addTitleChangeListener(this);
        // Reaching the tab limit offers to close unused tabs. This does not fire while restoring
        // tabs in onCreate.
        if (mAdapter != null && mWindows.size() >= MAXIMUM_BROWSER_TABS) {
            showCloseWindowDialog();
        }
    }

    /**
     * Unsubscribes from the tab, removes the first matching tag, then refreshes the list.
     */
    public void removeWindow(BrowserFragment fragment) {
        fragment.removeLinkListener(this);
        fragment.removeTitleChangeListener(this);
        mWindows.remove(fragment.getTag());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the tabs title whenever this fragment is shown again.
            getActivity().setTitle(R.string.browser_tabs);
        }
    }

    public boolean hasOpenedWindows() {
        return !mWindows.isEmpty();
    }

    /**
     * Only refreshes the list so tab rows show the new link; no navigation happens here.
     */
    @Override
    public void handleLinkSelected(String link) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the tab fragment that getView stored in the button's tag; a null tag, from a row whose
     * fragment was gone, is ignored.
     */
    protected View.OnClickListener mCloseWindowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BrowserFragment window = (BrowserFragment) v.getTag();
            if (window != null) {
                ((BetterBrowserActivity) getActivity()).closeBrowserWindow(window, false);
            }
        }
    };

    @Override
    public void handleTitleChanged(String title, BrowserFragment caller) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the tracked list itself, so changes made by the caller change this fragment's tabs.
     */
    public List<String> listWindowsTags() {
        return mWindows;
    }

    /**
     * Rebinds tab rows so new snapshots appear.
     */
    @Override
    public void handleSnapshotsUpdated() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getOpenedWindowsCount() {
        return mWindows.size();
    }
}
