/*
 * Binds history rows from a cursor into the popular-page tiles that StartPageFragment has already
 * inflated. Each tile gets the record's title, URL, snapshot and icon, and carries its URL as a
 * tag for the shared click listener.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.ItemRecord;

class PopularPagesAdapter extends CursorAdapter {
    final StartPageFragment owner;

    /**
     * The same holder is passed to readBookmark for every row that is bound.
     */
    ItemRecord recordHolder = new ItemRecord();

    PopularPagesAdapter(StartPageFragment owner, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.owner = owner;
    }

    /**
     * updatePopularRows always passes an existing tile as convertView, so CursorAdapter binds into
     * that tile and does not call this method on that path.
     */
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {

        final ItemRecord rec = owner.pageStore.readBookmark(cursor, recordHolder);

        view.setTag(rec.url);

        view.setOnClickListener(owner.pageClickListener);

        final TextView nameView = (TextView) view.findViewById(R.id.text_title);

        final TextView urlView = (TextView) view.findViewById(R.id.text_link);

        final View progress = view.findViewById(R.id.progress);

        final ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        final ImageView snapshotView = (ImageView) view.findViewById(R.id.browser_snapshot);

        nameView.setText(rec.name);

        urlView.setText(rec.url);

        // A record without a name shows the progress indicator and, below, the default icon.
        if (rec.name == null) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

        snapshotView.setImageBitmap(owner.snapshotCache.getSnapshot(rec.url));

        // The icon comes from the thumbnail cache only when both path and name are set; on a cache
        // miss the default icon is shown until StartPageFragment.onResult refreshes the adapter
        // and the tile is bound again.
        if (rec.path == null || rec.name == null) {
            iconView.setImageResource(owner.defaultIconRes);
        } else {
            final Drawable img = owner.thumbnailDownloader.get(rec.path);

            if (img != null) {
                iconView.setImageDrawable(img);
            } else {
                iconView.setImageResource(owner.defaultIconRes);
            }
        }
    }

}
