/*
 * Binds bookmark cursor rows to list items. Each row is read through the fragment's BookmarkStore
 * into one reused ItemRecord and shown as a title, a link, a progress bar and an icon. The icon
 * comes from the fragment's drawableCache keyed by the record's path, and falls back to the
 * theme's default bookmark icon.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.ItemRecord;

/**
 * Adapter of the bookmarks
 */
class BookmarksAdapter extends CursorAdapter {
  LayoutInflater inflater;
  /**
   * One record is reused for every row, so its values are only valid until the next bindView.
   */
  ItemRecord record;
  final BookmarksFragment fragment;
  
  BookmarksAdapter(BookmarksFragment fragment, Context context, Cursor c, 
      boolean autoRequery) {
    super(context, c, autoRequery);
    inflater = LayoutInflater.from(fragment.getActivity());
    this.record = new ItemRecord();
    this.fragment = fragment;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return this.inflater.inflate(R.layout.li_bookmark, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    Logger.trace("BrowserBookmarks", "bindView");
    ItemRecord r = this.fragment.store.readBookmark(cursor, this.record);
    TextView titleView = (TextView)view.findViewById(R.id.text_title);
    TextView urlView = (TextView)view.findViewById(R.id.text_link);
    View progress = view.findViewById(R.id.progress);
    ImageView imageView = (ImageView)view.findViewById(R.id.image);
    
    titleView.setText(r.name);
    urlView.setText(r.url);
    
    if(r.name == null) {
      // Data was not loaded yet. Show progress bar.
      progress.setVisibility(View.VISIBLE);
    }else {
      progress.setVisibility(View.GONE);
    }

    // No path means there is no favicon to look up, and no name means the page is still loading;
    // both cases show the default icon. A cache miss also shows it, and the row is bound again
    // when the fragment's onResult calls notifyDataSetChanged.
    if((r.path == null) || (r.name == null)) {
      imageView.setImageResource(this.fragment.defaultIconRes);
    }else {
      Drawable favIcon = this.fragment.drawableCache.get(r.path);
      if(favIcon != null) {
        imageView.setImageDrawable(favIcon);
      }else {
        imageView.setImageResource(this.fragment.defaultIconRes);
      }
    }
  }
}
