/*
 * Shows the browser start page: an address field that opens typed URLs, setting checkboxes backed
 * by preferences, and up to ten of the most popular history pages in rows of two. A cursor loader
 * queries history by popularity into PopularPagesAdapter, whose observer calls updatePopularRows
 * to bind the tiles in place. The thumbnail cache and the shared snapshot fragment refresh the
 * adapter when their images change. The checkbox fields and listeners are filled in by
 * StartPageSettingsFragment, and the fragment tagged "browser_snapshots" must exist by the time
 * the view is created.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.torbevex.android.commons.downloader.DrawableCache;
import org.torbevex.android.commons.downloader.ResultCallback;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.core.ImageCache;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.views.CleanableEditText;
import org.torbevex.android.downloader.views.LinkRespectMode;

@EFragment
public class StartPageFragment extends Fragment implements LoaderCallbacks<Cursor>, ResultCallback,
        SnapshotListener {
    /**
     * Maximum number of popular tiles; it sizes the thumbnail cache and gives five rows of two in
     * createPopularRows.
     */
    private static final int POPULAR_LIMIT = 10;

    /**
     * Snapshot padding in pixels, read in onCreate; used as the margin under each tile and split
     * in half between the two tiles of a row.
     */
    private int padding;

    CleanableEditText addressField;

    @ViewById(R.id.check_show_in_launcher)
    CheckBox launcherCheck;

    @ViewById(R.id.check_allow_image_load)
    CheckBox imageLoadCheck;

    @ViewById(R.id.check_allow_javascript)
    CheckBox javascriptCheck;

    @ViewById(R.id.check_request_desktop_site)
    CheckBox desktopSiteCheck;

    /**
     * Shared by all tiles and set in onViewCreated.
     */
    View.OnClickListener pageClickListener;

    BookmarkStore pageStore;

    DrawableCache thumbnailDownloader;

    SnapshotFragment snapshotCache;

    /**
     * Resource id of the fallback bookmark icon, resolved from the theme in onAttach.
     */
    int defaultIconRes;

    private LinearLayout popularContainer;

    private CursorAdapter popularAdapter;

    @Pref
    BrowserPreferences presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // With resolveRefs false, val.data holds the attribute's raw value, which for a reference
        // attribute is the resource id used as the default icon.
        final TypedValue val = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, val, false);

        defaultIconRes = val.data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        padding = getResources().getDimensionPixelSize(R.dimen.browser_snapshot_padding);

        pageStore = new BookmarkStore(getActivity().getContentResolver());

        // The cache is sized for POPULAR_LIMIT images and reports each result back to onResult on
        // this fragment.
        thumbnailDownloader = new DrawableCache(getActivity(), POPULAR_LIMIT, ImageCache.imageCache, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_browser_start_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addressField = (CleanableEditText) view.findViewById(R.id.address);

        addressField.setSelectionMode(LinkRespectMode.RESPECT_HREF);
        addressField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        if (savedInstanceState == null) {
            addressField.getEditText().setText("http://");
        } else {
            addressField.getEditText().setText(savedInstanceState.getString("state.address"));
        }

        addressField.getEditText().setOnEditorActionListener(new AddressEditorActionListener(this));

        addressField.getEditText().addTextChangedListener(new AddressTextWatcher(this));

        popularContainer = (LinearLayout) view.findViewById(R.id.list);

        // The rows must exist before the adapter and loader start, because updatePopularRows walks
        // through them.
        createPopularRows();

        // Requires the snapshot fragment to be present; the listener is removed again in
        // onDestroy.
        snapshotCache = (SnapshotFragment) getFragmentManager().findFragmentByTag("browser_snapshots");

        snapshotCache.addListener(this);

        pageClickListener = new PopularPageClickListener(this);

        // The adapter starts without a cursor; onLoadFinished swaps one in.
        popularAdapter = new PopularPagesAdapter(this, getActivity(), null, false);

        popularAdapter.registerDataSetObserver(new PopularPagesObserver(this));

        // Loader id 0 is created on the first call and reused by the LoaderManager after a
        // configuration change.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Called from onViewChanged after the listeners are attached, so a state that differs from the
     * default is written straight back through those listeners.
     */
    @AfterViews
    void bindSettings() {
        launcherCheck.setChecked(BetterBrowserActivity.isLauncherEnabled(getActivity()));

        imageLoadCheck.setChecked(presenter.getLoadImages().get());

        javascriptCheck.setChecked(presenter.getAllowJavascript().get());

        desktopSiteCheck.setChecked(presenter.getRequestDesktopSite().get());
    }

    @CheckedChange(R.id.check_show_in_launcher)
    void onLauncherToggled(boolean b) {
        BetterBrowserActivity.setLauncherEnabled(getActivity(), b);
    }

    @CheckedChange(R.id.check_allow_image_load)
    void onImageLoadToggled(boolean b) {
        presenter.getLoadImages().put(b);
    }

    @CheckedChange(R.id.check_allow_javascript)
    void onJavascriptToggled(boolean b) {
        presenter.getAllowJavascript().put(b);
    }

    @CheckedChange(R.id.check_request_desktop_site)
    void onDesktopSiteToggled(boolean b) {
        presenter.getRequestDesktopSite().put(b);
    }

    /**
     * The loop runs for i = 0, 2, 4, 6, 8, giving five rows of two equal-weight tiles. With
     * padding 16, the left tile gets a right margin of 8 and the right tile a left margin of 8, so
     * the gap between them is 16. Rows start hidden until updatePopularRows shows them.
     */
    protected void createPopularRows() {
        final LayoutInflater inf = LayoutInflater.from(getActivity());

        for (int i = 0; i < POPULAR_LIMIT; i += 2) {

            final LinearLayout row = new LinearLayout(getActivity());

            popularContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

            lp1.weight = 1.0f;

            lp1.bottomMargin = padding;

            lp1.rightMargin = padding / 2;

            final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

            lp2.weight = 1.0f;

            lp2.bottomMargin = padding;

            lp2.leftMargin = padding / 2;

            row.addView(inf.inflate(R.layout.li_popular_browser, row, false), lp1);

            row.addView(inf.inflate(R.layout.li_popular_browser, row, false), lp2);

            row.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early unless resumed; onResume calls it again. Example with 3 items: row 0 shows
     * items 0 and 1; row 1 binds item 2, counts one gap and hides only its right tile; row 2
     * counts two gaps and is set to GONE.
     */
    protected void updatePopularRows() {
        if (!isResumed()) {
            return;
        }

        final int totalCount = popularAdapter.getCount();

        int i = 0;

        for (int rowIdx = 0; rowIdx < popularContainer.getChildCount(); rowIdx++) {
            LinearLayout lv = (LinearLayout) popularContainer.getChildAt(rowIdx);
            int gone = 0;

            lv.setVisibility(View.VISIBLE);

            if (i >= totalCount) {
                gone++;
            } else {
                // getView binds into the existing left tile and returns it, so the tile itself is
                // made visible.
                popularAdapter.getView(i, lv.getChildAt(0), lv).setVisibility(View.VISIBLE);
            }

            i++;

            if (i >= totalCount) {
                gone++;
            } else {
                popularAdapter.getView(i, lv.getChildAt(1), lv).setVisibility(View.VISIBLE);
            }

            i++;

            // When only the right slot is empty, the row stays visible and its right tile becomes
            // INVISIBLE, so the left tile keeps half the width.
            if (gone > 1) {
                lv.setVisibility(View.GONE);
            }

            if (gone > 0) {
                lv.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("state.address", addressField.getEditText().getText().toString());
    }

    void hideRecord(long recordId) {
        pageStore.deleteById(BookmarkStore.BOOKMARKS_URI, recordId);
    }

    void addRecordToLauncher(long recordId) {
        WebPageRecordService.enqueueRefresh(BookmarkStore.BOOKMARKS_URI, getActivity(), recordId);
    }

    // LoaderManager.LoaderCallbacks<Cursor>
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // History is ordered by popularity, with ties broken by ascending id; the LIMIT is
        // appended to the sort clause and matches POPULAR_LIMIT.
        return BookmarkStore.createCursorLoader(getActivity(), BookmarkStore.HISTORY_URI, null, null,
                "popularity desc, _id asc LIMIT 10");
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // Only the adapter's reference to the cursor is dropped; the loader owns the cursor.
        popularAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
        // swapCursor leaves the old cursor to the loader and notifies the adapter's observers,
        // which lay out the tiles again.
        popularAdapter.swapCursor(c);
    }

    @Override
    public void onResult(final String resultName, final AtomicReference result,
                         final boolean success) {

        // Every cache result, whether it succeeded or not, rebinds the tiles so their icons are
        // read from the cache again.
        popularAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Thumbnail loading runs between this resume and the pause in onPause().
        thumbnailDownloader.resume();

        // Catches up on changes that updatePopularRows skipped while the fragment was not resumed.
        updatePopularRows();
    }

    @Override
    public void onPause() {

        super.onPause();

        thumbnailDownloader.pause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The cache is closed and dropped after super, and the snapshot listener added in
        // onViewCreated is removed.
        thumbnailDownloader.close();

        thumbnailDownloader = null;

        snapshotCache.removeListener(this);
    }

    @Override
    public void onHiddenChanged(final boolean flag) {

        super.onHiddenChanged(flag);

        if (!flag) {
            getActivity().setTitle(R.string.menu_browser);
        }
    }

    @Override
    public void onSnapshotsChanged() {

        // New snapshots reach the tiles by rebinding them through the adapter.
        popularAdapter.notifyDataSetChanged();
    }
}
