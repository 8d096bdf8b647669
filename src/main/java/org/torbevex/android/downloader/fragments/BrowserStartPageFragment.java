/*
 * Shows the most popular pages from the browsing history as a two-column grid of tappable cells,
 * above an address field and a checkbox that toggles the browser's launcher entry. A cursor loader
 * queries the history store and hands the cursor to a CursorAdapter. Every data-set change calls
 * rebuildGrid, which binds adapter rows into cells that buildGrid inflated up front, instead of
 * letting the adapter create views. Snapshots come from a shared BrowserSnapshotsFragment and
 * icons from an ImagePool; both report updates by notifying the adapter, which rebuilds the grid
 * again. onAttach and onCreate must run before onViewCreated, since the icon id, padding, record
 * access and image pool they set are used while the view is built and bound.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.commons.downloader.AsyncImageDownloader;
import org.torbevex.android.commons.downloader.ImagePool;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.data.WebPageRecord;
import org.torbevex.android.downloader.data.WebPageRecordAccess;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.utils.MyDownloader;
import org.torbevex.android.downloader.views.CleanableEditText;

/**
 * Displays a start page for browser that displays most visited webpages
 * 
 */
public class BrowserStartPageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AsyncImageDownloader.ImageDownloadListener, BrowserSnapshotsFragment.SnapshotsUpdatedListener {

    /**
     * Caps how many pages are shown: it sizes the image pool, sets the grid to PAGES_LIMIT / 2
     * rows of two cells (10 gives 5 rows), and is appended as the SQL LIMIT of the history query.
     */
    private static final int PAGES_LIMIT = 10;

    /**
     * Reads history rows into records and removes bookmarks; created in onCreate.
     */
    private WebPageRecordAccess mBookmarksAccess;
    /**
     * Click handler shared by all cells; it opens the link each cell carries in its tag.
     */
    private View.OnClickListener mOnItemClickListener;
    /**
     * Binds history rows into the pre-built cells; its observer drives rebuildGrid.
     */
    private CursorAdapter mAdapter;
    
    /**
     * Icon cache sized to PAGES_LIMIT; released and set to null in onDestroy.
     */
    private ImagePool mImagePool;
    private CleanableEditText mAddress;
    /**
     * Pixel spacing from a dimension resource: the full value goes below each cell, and half goes
     * on each side of the gap between the two cells of a row.
     */
    private int mPadding;

    private LinearLayout mGrid;

    /**
     * Shared fragment found by tag; it supplies page snapshots keyed by link and calls back when
     * they change.
     */
    private BrowserSnapshotsFragment mBrowserSnapshots;

    /**
     * Drawable resource id of the theme's bookmark icon, shown when a page has no loaded icon.
     */
    private int mBookmarkIcon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // extract drawable resource id from the theme
        TypedValue outValue = new TypedValue();
        // With resolveRefs false the attribute's reference is not followed, so data holds the
        // drawable's resource id.
        activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, outValue, false);
        mBookmarkIcon = outValue.data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mPadding = getResources().getDimensionPixelSize(R.dimen.browser_snapshot_padding);
        mBookmarksAccess = new WebPageRecordAccess(getActivity().getContentResolver());
        mImagePool = new ImagePool(getActivity(), PAGES_LIMIT, MyDownloader.INSTANCE, this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_browser_start_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAddress = (CleanableEditText) view.findViewById(R.id.address);
        mAddress.setSelectionMode(CleanableEditText.AutoSelectionMode.RESPECT_HREF);
        mAddress.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // A fresh view starts with the scheme prefilled; a recreated one restores what
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            mAddress.getEditText().setText("http://");
        } else {
            mAddress.getEditText().setText(savedInstanceState.getString("state.address"));
        }
        // Every editor action, whatever its actionId, submits the typed address once; a hardware
        // key release is consumed without submitting. The activity must
        // implement LinkSelectedListener, or the cast fails.
        mAddress.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((BrowserFragment.LinkSelectedListener)getActivity()).handleLinkSelected(mAddress.getEditText().getText().toString());
                }
                return true;
            }
        });
        
        // create table to display webpages
        mGrid = (LinearLayout) view.findViewById(R.id.list);
        buildGrid();

        // snapshots are provided by a shared fragment
        mBrowserSnapshots = (BrowserSnapshotsFragment) getFragmentManager().findFragmentByTag("browser_snapshots");
        mBrowserSnapshots.addSnapshotsUpdatedListener(this);
        
        mOnItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity a = getActivity();
                // Unlike the address field, a click is ignored if the activity doesn't implement
                // the listener, and a cell whose tag holds a null or empty link does nothing.
                if (a instanceof BrowserFragment.LinkSelectedListener) {
                    String link = (String)v.getTag();
                    if (!TextUtils.isEmpty(link)) {
                        ((BrowserFragment.LinkSelectedListener)a).handleLinkSelected(link);
                    }
                }
            }
        };
        
        // adapter that holds information about browsed webpages
        mAdapter = new CursorAdapter(getActivity(), null, false) {
            // One record reused for every row; bindView passes it to readCursor and uses what that
            // returns.
            WebPageRecord mBookmark = new WebPageRecord();

            // Never reached from rebuildGrid, which always passes an existing cell as the convert
            // view, and CursorAdapter calls newView only when that is null.
            @Override
            public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
                // we should have pre-allocated table already
                return null;
            }
            
            @Override
            public void bindView(View view, Context ctx, Cursor cursor) {
                WebPageRecord bm = mBookmarksAccess.readCursor(cursor, mBookmark);
                // The link stored as tag is what mOnItemClickListener opens.
                view.setTag(bm.link);
                view.setOnClickListener(mOnItemClickListener);
                TextView title = (TextView)view.findViewById(R.id.text_title);
                TextView link = (TextView)view.findViewById(R.id.text_link);
                View progress = view.findViewById(R.id.progress);
                ImageView icon = (ImageView)view.findViewById(R.id.icon);
                ImageView snapshot = (ImageView) view.findViewById(R.id.browser_snapshot);
                title.setText(bm.title);
                link.setText(bm.link);
                
                // A null title marks a page whose details aren't known yet, so a progress
                // indicator is shown.
                if (bm.title == null) {
                    progress.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                }
                snapshot.setImageBitmap(mBrowserSnapshots.getSnapshot(bm.link));
                // The pool's icon is used only when the page has both an icon URL and a title;
                // otherwise, or while the pool returns null, the theme's bookmark icon shows. When
                // a download finishes, downloadComplete notifies the adapter and every cell is
                // rebound, so the icon is looked up again.
                if ((bm.iconUrl != null) && (bm.title != null)) {
                    Drawable img = mImagePool.getImage(bm.iconUrl);
                    if (img != null) {
                        icon.setImageDrawable(img);
                    } else {
                        icon.setImageResource(mBookmarkIcon);
                    }
                } else {
                    icon.setImageResource(mBookmarkIcon);
                }
            }
        };
        // Any data-set change, whether from a new cursor, an icon download or a snapshot update,
        // refreshes the grid; invalidation is not observed.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuildGrid();
            }
        });

        // create loaders
        getLoaderManager().initLoader(0, null, this);
        
        // Reflects and toggles whether the browser appears in the launcher, through the activity's
        // static helpers.
        CheckBox showInLauncher = (CheckBox)view.findViewById(R.id.check_show_in_launcher);
        showInLauncher.setChecked(BetterBrowserActivity.isEnabledInLauncherMenu(getActivity()));
        showInLauncher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BetterBrowserActivity.enableBrowserInLauncherMenu(getActivity(), isChecked);
            }
        });
    }
    
    /**
     * Inflates all cells once, two per horizontal row, and hides every row; rebuildGrid later
     * reveals rows as items arrive. Both cells get zero width and weight 1, so they share the row
     * equally.
     */
    protected void buildGrid() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < PAGES_LIMIT; i += 2) {
            LinearLayout row = new LinearLayout(getActivity());
            mGrid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.weight = 1;
            lp1.bottomMargin = mPadding;
            lp1.rightMargin = mPadding / 2;
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.weight = 1;
            lp2.bottomMargin = mPadding;
            lp2.leftMargin = mPadding / 2;
            row.addView(mLayoutInflater.inflate(R.layout.li_popular_browser, row, false), lp1);
            row.addView(mLayoutInflater.inflate(R.layout.li_popular_browser, row, false), lp2);
            row.setVisibility(View.GONE);
        }
    }

    /**
     * Binds adapter item idx into cell idx % 2 of row idx / 2 by passing the existing cell to
     * getView, which moves the cursor and calls bindView. Example with 3 items: row 0 shows both
     * cells; row 1 binds item 2 and counts one hidden slot, so its right cell turns INVISIBLE and
     * the left keeps half width; rows 2 to 4 have two hidden slots and are GONE. With no items
     * every row is GONE.
     */
    protected void rebuildGrid() {
        // views are bound only while the fragment is resumed
        if (isResumed()) {
            int count = mAdapter.getCount();
            int idx = 0;

            // each row holds two items
            for (int i = 0; i < mGrid.getChildCount(); ++i) {
                int hidden = 0;
                LinearLayout row = (LinearLayout) mGrid.getChildAt(i);
                row.setVisibility(View.VISIBLE);
                if (idx < count) {
                    View child = row.getChildAt(0);
                    View child_new = mAdapter.getView(idx, child, row);
                    child_new.setVisibility(View.VISIBLE);
                } else {
                    ++hidden;
                }
                ++idx;

                if (idx < count) {
                    View child = row.getChildAt(1);
                    View child_new = mAdapter.getView(idx, child, row);
                    child_new.setVisibility(View.VISIBLE);
                } else {
                    ++hidden;
                }
                ++idx;
                
                // A row with no items disappears entirely, and a row with one item keeps its
                // layout but blanks the right cell. Binding a later item into that cell sets it
                // VISIBLE again.
                if (hidden > 1) {
                    row.setVisibility(View.GONE);
                }
                if (hidden > 0) {
                    row.getChildAt(1).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated under the same key.
        outState.putString("state.address", mAddress.getEditText().getText().toString());
    }

    /**
     * Deletes a record by id from the bookmarks store, which is a different store from the history
     * the grid reads.
     */
    void removeBookmark(long id) {
        mBookmarksAccess.remove(WebPageRecordAccess.BOOKMARKS_CONTENT_URI, id);
    }

    /**
     * Asks the record service to refresh the bookmark with this id.
     */
    void refreshBookmark(long id) {
        WebPageRecordService.refresh(
                WebPageRecordAccess.BOOKMARKS_CONTENT_URI, getActivity(), id);
    }
    
    /**
     * Loader id 0 queries the history store with no selection, ordered by popularity with _id as
     * tie-breaker so equally popular pages keep a stable order; the LIMIT clause rides on the sort
     * string.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int type, Bundle args) {
        // we use history store and order it by popularity
        return WebPageRecordAccess.queryLoader(getActivity(), WebPageRecordAccess.HISTORY_CONTENT_URI, 
                null, null, "popularity desc, _id asc LIMIT " + PAGES_LIMIT);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        // Dropping the cursor empties the adapter.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // swapCursor notifies the adapter's observers, which rebuilds the grid with the new rows.
        mAdapter.swapCursor(c);
    }

    @Override
    public void downloadComplete(String url, AtomicReference<Drawable> drawable, boolean isSuccessfull) {
        // A finished icon download rebinds every cell, whether the download succeeded or not.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pool pauses along with the fragment and resumes in onResume.
        mImagePool.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mImagePool.onResume();
        // rebuildGrid skips changes that arrive while the fragment is not resumed, so the grid is
        // rebuilt here.
        rebuildGrid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImagePool.onDestroy();
        mImagePool = null;
        // Undoes the registration made in onViewCreated.
        mBrowserSnapshots.removeSnapshotsUpdatedListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the browser title whenever this page is shown again.
            getActivity().setTitle(R.string.menu_browser);
        }
    }

    @Override
    public void handleSnapshotsUpdated() {
        // rebind items so updated snapshots are shown
        mAdapter.notifyDataSetChanged();
    }
}
