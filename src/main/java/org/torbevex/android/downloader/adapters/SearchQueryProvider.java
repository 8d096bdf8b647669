/*
 * Supplies filter cursors by handing each constraint to LoadDataAccess.queryByNamePrefix, through
 * a helper created once from the given context.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import org.torbevex.android.downloader.data.LoadDataAccess;

class SearchQueryProvider implements FilterQueryProvider {
    final Context context;
    LoadDataAccess dbHelper;
    final NameSuggestionAdapter owner;

    SearchQueryProvider(NameSuggestionAdapter nameSuggestionAdapter, final Context context) {
        this.owner = nameSuggestionAdapter;
        this.context = context;
        dbHelper = new LoadDataAccess(this.context);
    }

    /**
     * Returns the helper's cursor unchanged, so matching and ordering depend entirely on
     * queryByNamePrefix.
     */
    public Cursor runQuery(CharSequence constraint) {
        return dbHelper.queryByNamePrefix(constraint);
    }
}
