/*
 * Shows the browsing history list: loader 0 queries BookmarkStore.HISTORY_URI, and onLoadFinished
 * and onLoaderReset swap its cursor into a BookmarkAdapter. Tap and long-press listeners open
 * records or act on them by row id. Row images come from a DrawableCache created in onCreate, and
 * both its results and snapshot-change notices just call notifyDataSetChanged so visible rows
 * rebind. The cache is paused and resumed with the fragment and closed in onDestroy.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.commons.downloader.DrawableCache;
import org.torbevex.android.commons.downloader.ResultCallback;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.ImageCache;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.services.WebPageRecordService;

public class HistoryFragment extends Fragment implements LoaderCallbacks<Cursor>, ResultCallback, SnapshotListener {
    
    // resource id resolved from the theme's bookmark icon attribute
    int bookmarkIconColor;
    
    BookmarkStore bookmarkStore;

    private ListView list;

    DrawableCache downloadManager;
    
    private CursorAdapter adapter;
    
    @Override
    public void onAttach(@SuppressWarnings("hiding") Activity activity) {
        super.onAttach(activity);

        TypedValue tv = new TypedValue();
        // Passing resolveRefs as false leaves a reference attribute's target resource id in
        // tv.data, which the adapter then hands to setImageResource.
        activity.getTheme().resolveAttribute(R.attr.ld_iconBookmarks, tv, false);
        bookmarkIconColor = tv.data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The store and cache are created here, before onViewCreated builds the adapter that reads
        // them.
        bookmarkStore = new BookmarkStore(getActivity().getContentResolver());
        
        // Passing this makes the fragment the ResultCallback whose onResult refreshes the list.
        downloadManager = new DrawableCache(getActivity(), 10, ImageCache.imageCache, this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_browser_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        list = (ListView) view.findViewById(R.id.list);
        // The adapter must exist before initLoader, because the loader callbacks swap cursors into
        // it; it starts with no cursor and with autoRequery off.
        list.setAdapter(adapter = new BookmarkAdapter(this, getActivity(), null, false));
        getLoaderManager().initLoader(0, null, this);
        list.setOnItemLongClickListener(new BookmarkLongClickListener(this));
        list.setOnItemClickListener(new BookmarkClickListener(this));
    }

    
    void removeRecord(long id) {
        // Deletes from the history table by row id.
        bookmarkStore.deleteById(BookmarkStore.HISTORY_URI, id);
    }
    
    void openRecord(long recordId) {
        WebPageRecordService.enqueueRefresh(BookmarkStore.HISTORY_URI, getActivity(), recordId);
    }
    
    // cursor loading

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Skips rows whose invisible column is set and lists the highest _id first.
        return BookmarkStore.createCursorLoader(getActivity(), BookmarkStore.HISTORY_URI, "invisible is null", null, "_id desc");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor stops the adapter from reading one the loader is about to close;
        // swapCursor itself doesn't close it.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }
    
    // image loader listener
    
    @Override
    public void onResult(String url, AtomicReference result, boolean updated) {
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        downloadManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadManager.resume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadManager.close();
        // Nulled after close, so a pause, resume or row bind after this point would throw.
        downloadManager = null;
    }

    // tabs
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity is retitled only when this fragment becomes visible.
        if (!hidden) {
            getActivity().setTitle(R.string.history_tab_title);
        }
    }

    @Override
    public void onSnapshotsChanged() {
        adapter.notifyDataSetChanged();
    }
    
    // menu
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_history) {
            // The clear-history item starts WebPageRecordService.refreshAll; the event still goes
            // to super, and super's result is returned.
            WebPageRecordService.refreshAll(getActivity());
        }
        return super.onOptionsItemSelected(item);
    }
}
