/*
 * Shows the bookmark list. A loader queries BookmarkStore's bookmarks ordered by _id and swaps
 * each finished cursor into a BookmarksAdapter, while a DrawableCache supplies favicons and
 * reports them back through onResult. Taps open the URL, and long presses go to
 * BookmarkLongClickListener, whose menu calls deleteBookmark or refreshBookmark. Cache results and
 * snapshot changes only bind the rows again. The cache follows the fragment's lifecycle: it is
 * paused and resumed with the fragment and closed in onDestroy.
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

/**
 * List of bookmarks.
 */
public class BookmarksFragment extends Fragment 
    implements LoaderCallbacks, ResultCallback, SnapshotListener {
  private ListView listView;
  private CursorAdapter adapter;
  BookmarkStore store;
  DrawableCache drawableCache;
  int defaultIconRes;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    TypedValue tv = new TypedValue();
    // This is resolved in onAttach so defaultIconRes is ready before the adapter binds any row.
    // With resolveRefs false, tv.data holds the drawable resource id.
    activity.getTheme().resolveAttribute(
        R.attr.ld_iconBookmarks, tv, /*resolveRefs=*/false);
    this.defaultIconRes = tv.data;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    this.store = new BookmarkStore(getActivity().getContentResolver());
    // This fragment is the cache's ResultCallback, so loaded images arrive in onResult.
    this.drawableCache = new DrawableCache(
        getActivity(), 10, ImageCache.imageCache, this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.f_browser_history, container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.listView = (ListView)view.findViewById(R.id.list);
    // The adapter starts with no cursor, and rows appear only once onLoadFinished swaps one in.
    // The adapter must be set before initLoader, because the loader callbacks can run straight
    // away and they use this.adapter.
    this.listView.setAdapter(this.adapter = 
        new BookmarksAdapter(
            this, getActivity(), /*c=*/null, /*autoRequery=*/false));
    getLoaderManager().initLoader(0, /*args=*/null, this);
    this.listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));
    this.listView.setOnItemClickListener(new BookmarkItemClickListener(this));
  }
  
  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return BookmarkStore.createCursorLoader(getActivity(), 
        BookmarkStore.BOOKMARKS_URI, null, null, "_id asc");
  }
  
  @Override
  public void onLoadFinished(Loader loader, Object data) {
    setCursor(loader, (Cursor)data);
  }
  
  @Override
  public void onLoaderReset(Loader loader) {
    // Dropping the cursor keeps the adapter from reading one that the loader is about to release.
    this.adapter.swapCursor(null);
  }
  
  public void setCursor(Loader loader, Cursor newCursor) {
    this.adapter.swapCursor(newCursor);
  }

  @Override
  public void onResult(String key, AtomicReference result,
      boolean fromInternet) {
    // Binding again lets rows that showed the default icon pick up the newly cached favicon.
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    this.drawableCache.pause();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    this.drawableCache.resume();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    this.drawableCache.close();
    this.drawableCache = null;
  }
  
  @Override
  public void onHiddenChanged(boolean state) {
    super.onHiddenChanged(state);
    if(!state) {
      // Restores this screen's title whenever the fragment becomes visible again; hiding it leaves
      // the title alone.
      getActivity().setTitle(R.string.menu_bookmarks);
    }
  }
  
  /*package*/void deleteBookmark(long id) {
    this.store.deleteById(BookmarkStore.BOOKMARKS_URI, id);
  }
  
  /*package*/void refreshBookmark(long id) {
    // The refresh is queued to WebPageRecordService by bookmark id rather than done on this
    // thread.
    WebPageRecordService.enqueueRefresh(BookmarkStore.BOOKMARKS_URI, 
        getActivity(), id);
  }
  
  @Override
  public void onSnapshotsChanged() {
    this.adapter.notifyDataSetChanged();
  }
}
