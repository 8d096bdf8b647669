/*
 * Maps each cursor row to a download content Uri, built by LoadDataAccess.uriForId from the id in
 * the row's first column.
 */
package org.torbevex.android.downloader.core;

import android.database.Cursor;
import android.net.Uri;

import org.torbevex.android.commons.cursor.CursorProcessor;
import org.torbevex.android.downloader.data.LoadDataAccess;

public abstract class UriCursorMapper extends CursorProcessor {

	@Override
	protected Object readRow(Cursor cursor) {
		return cursorToUri(cursor);
	}

	protected Uri cursorToUri(Cursor cursor) {
		// Column 0 must hold the row id as a long.
		long id = cursor.getLong(0);
		Uri uri = LoadDataAccess.uriForId(id);
		return uri;
	}

}
