/*
 * Binds each history cursor row to an li_bookmark row view, showing the title and URL. A progress
 * indicator stays visible while the title is still null, and a snapshot image comes from the
 * fragment's DrawableCache when one is ready. It reads the store, the drawable cache and the icon
 * resource from the owning HistoryFragment, so that fragment must have run onAttach and onCreate
 * before any row is bound.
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

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.ItemRecord;

class BookmarkAdapter extends CursorAdapter {
    
    final HistoryFragment parent;
    LayoutInflater inflater;
    
    // reused while binding rows
    ItemRecord reusableEntry = new ItemRecord();

    BookmarkAdapter(HistoryFragment parent, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.parent = parent;
        // Uses the fragment's activity, so the adapter can be built only after the fragment is
        // attached.
        inflater = LayoutInflater.from(parent.getActivity());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Here parent is the ListView argument, not the fragment field; attachToRoot is false
        // because the list adds row views itself.
        return inflater.inflate(R.layout.li_bookmark, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemRecord entry = parent.bookmarkStore.readBookmark(cursor, reusableEntry);
        
        TextView title = (TextView) view.findViewById(R.id.text_title);
        TextView url = (TextView) view.findViewById(R.id.text_link);
        View progress = view.findViewById(R.id.progress);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        
        title.setText(entry.name);
        url.setText(entry.url);
        
        // A null name means the row's title isn't known yet, so the spinner shows and the image
        // below falls back to the icon.
        if (entry.name == null) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE); 
        }

        // Every path sets the image, so a recycled row never keeps the previous row's snapshot;
        // rows missing a path or title, or whose snapshot isn't cached yet, get the theme icon.
        if (entry.path != null && entry.name != null) {
            Drawable snapshot = parent.downloadManager.get(entry.path);
            if (snapshot != null) {
                image.setImageDrawable(snapshot);
                return;
            }
        }

        image.setImageResource(parent.bookmarkIconColor);
    }
}
