package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Names of existing downloads for an auto-completing name field. Column 1 of the name query holds
 * the name, both for display and for the text put into the field when a suggestion is picked.
 */
public class NameSuggestionAdapter extends ResourceCursorAdapter {

    public NameSuggestionAdapter(Context context, int layout) {
        super(context, layout, null, 0);
        setFilterQueryProvider(new SearchQueryProvider(this, context));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(1));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(1);
    }
}
