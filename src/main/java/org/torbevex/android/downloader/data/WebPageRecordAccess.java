/*
 * Reads and writes bookmark and browser-history rows through a ContentResolver, using content URIs
 * that share one authority and differ by table name. Callers pass the table URI to act on, so the
 * same methods serve both tables. readCursor reads columns by position, so it depends on the
 * projection order that queryLoader requests.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

public class WebPageRecordAccess {
	
	public static final String AUTHORITY = "org.torbevex.android.downloader";
	public static final String BOOKMARKS_TABLE_NAME = "bookmarks";
	public static final String HISTORY_TABLE_NAME = "browser_history";
	public static final Uri BOOKMARKS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BOOKMARKS_TABLE_NAME);
	public static final Uri HISTORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + HISTORY_TABLE_NAME);
	
	private static final String COL_ID = "_id";
	private static final String COL_TITLE = "title";
	private static final String COL_URL = "url";
	public static final String COL_INVISIBLE = "invisible";
	public static final String COL_POPULARITY = "popularity";
	private static final String COL_ICON_URL = "icon_url";

	/**
	 * This order fixes the indexes readCursor uses: 0 id, 1 title, 2 url, 3 icon url.
	 */
	private static String[] projection = {COL_ID, COL_TITLE, COL_URL, COL_ICON_URL};
	private static String[] link_projection = {COL_URL};

	private ContentResolver mContentResolver;

	public WebPageRecordAccess(ContentResolver contentResolver) {
		mContentResolver = contentResolver;
	}

	public static CursorLoader queryLoader(Context ctx, Uri contentUri, String selection, String[] selectionArgs, String sortOrder) {
		return new CursorLoader(ctx, contentUri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Fills the caller's record in place and returns it, so one instance can be reused for every
	 * row. The cursor must come from a query that uses the projection above.
	 */
	public WebPageRecord readCursor(Cursor cursor, WebPageRecord result) {
		result.id = cursor.getLong(0);
		result.title = cursor.getString(1);
		result.link = cursor.getString(2);
		result.iconUrl = cursor.getString(3);
		return result;
	}

	public long insert(Uri contentUri, String title, String url, String iconUrl, boolean invisible) throws RuntimeException {
		// Removes a single trailing slash, so "x/" becomes "x" and "x//" becomes "x/". update
		// applies the same rule when it matches rows.
		String cleanUrl = url.replaceAll("/$", "");
		ContentValues values = new ContentValues();
		values.put(COL_URL, cleanUrl);
		values.put(COL_TITLE, title);
		values.put(COL_ICON_URL, iconUrl);
		// The invisible column is set only when true; otherwise it is left out of the values.
		if (invisible) {
			values.put(COL_INVISIBLE, 1);
		}
		Uri inserted = mContentResolver.insert(contentUri, values);
		// Stays -1 when the provider returns no URI or its last segment is not a number.
		long id = -1;
		if (inserted != null) {
			try {
				id = Long.parseLong(inserted.getLastPathSegment());
			} catch (NumberFormatException ignore) {}
		}
		return id;
	}

	public void update(Uri contentUri, String title, String url, String iconUrl) {
		String cleanUrl = url.replaceAll("/$", "");
		ContentValues values = new ContentValues();
		values.put(COL_TITLE, title);
		if (!TextUtils.isEmpty(iconUrl)) {
			values.put(COL_ICON_URL, iconUrl);
		}
	    // Rows are matched by cleaned URL, not by id, so every row with that URL gets the new
	    // title. An empty icon URL leaves the stored icon unchanged.
	    mContentResolver.update(contentUri, values, COL_URL + "=?", new String[]{cleanUrl});
	}
	
	/**
	 * Returns null when the query returns no cursor or no row has that id. Any cursor that was
	 * opened is closed in the finally block.
	 */
	public String selectLinkById(Uri contentUri, long id) {
        String link = null;
        Cursor cursor = mContentResolver.query(contentUri, link_projection, "_id=?", new String[]{String.valueOf(id)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    link = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return link;
    }

	public void remove(Uri contentUri, long id) {
		mContentResolver.delete(ContentUris.withAppendedId(contentUri, id), null, null);
	}

	/**
	 * Unlike insert and update, this method does not strip the trailing slash, so the URL must
	 * match the stored form exactly.
	 */
	public void remove(Uri contentUri, String url) {
		mContentResolver.delete(contentUri, COL_URL + "=?", new String[]{url});
	}
	
	/**
	 * Passes no selection, so every history row is deleted.
	 */
	public static void clearHistory(Context ctx) {
	    ctx.getContentResolver().delete(WebPageRecordAccess.HISTORY_CONTENT_URI, null, null);
	}

}
