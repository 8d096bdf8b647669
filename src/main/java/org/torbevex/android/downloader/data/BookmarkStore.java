/*
 * Reads, adds, updates and deletes rows of the bookmarks and browser history tables through a
 * ContentResolver, using content URIs built from AUTHORITY and the two path constants. Callers
 * pass the target URI into most methods, so the same code serves both tables. createCursorLoader
 * always queries with PROJECTION, and readBookmark depends on that column order when it copies a
 * cursor row into an ItemRecord.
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

public class BookmarkStore {
  public static final String AUTHORITY = "org.torbevex.android.downloader";
  public static final String BOOKMARKS_PATH = "bookmarks";
  public static final String HISTORY_PATH = "browser_history";

  /**
   * Column names shared with LoaderDroidContentProvider, which reads POPULARITY and writes it back
   * incremented whenever a history row is inserted.
   */
  public static final String POPULARITY = "popularity";
  public static final String INVISIBLE = "invisible";

  private static final String ID = "_id";
  private static final String TITLE = "title";
  private static final String URL = "url";
  private static final String ICON_URL = "icon_url";

  public static final Uri BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/" + BOOKMARKS_PATH);
  public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + HISTORY_PATH);

  /**
   * readBookmark reads by position, so this order is fixed: 0 _id, 1 title, 2 url, 3 icon_url.
   */
  private static String[] PROJECTION = new String[] {
          ID, TITLE, URL, ICON_URL
  };

  private static String[] URL_PROJECTION = new String[] {
          URL
  };

  private ContentResolver resolver;

  public BookmarkStore(ContentResolver resolver) {
    this.resolver = resolver;
  }

  public static CursorLoader createCursorLoader(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
    // Every loader built here uses PROJECTION, so the cursors it delivers can be handed to
    // readBookmark.
    return new CursorLoader(context, uri, PROJECTION, selection, selectionArgs, sortOrder);
  }

  public ItemRecord readBookmark(Cursor cursor, ItemRecord item) {
    // Fills the caller's item in place and returns that same object: _id goes to size, title to
    // name, url to url and icon_url to path.
    item.size = cursor.getLong(0);
    item.name = cursor.getString(1);
    item.url = cursor.getString(2);
    item.path = cursor.getString(3);
    return item;
  }

  public long addBookmark(Uri uri, String text, String url, String iconUrl, boolean invisible) {
    long id = -1;
    url = url.replaceAll("/$", "");
    ContentValues values = new ContentValues();
    values.put(URL, url);
    values.put(TITLE, text);
    values.put(ICON_URL, iconUrl);
    // INVISIBLE is only put when true; otherwise the column is left out of the insert entirely.
    if (invisible) {
      values.put(INVISIBLE, 1);
    }
    final Uri resultUri = resolver.insert(uri, values);
    // The provider answers with the id appended to the URI, e.g. .../bookmarks/17 gives 17. The
    // result stays -1 when insert returns null or the last segment is not numeric.
    if (resultUri != null) {
      try {
        id = Long.parseLong(resultUri.getLastPathSegment());
      } catch (NumberFormatException e) {
        // ignore
      }

    }
    return id;
  }

  public void updateBookmark(Uri uri, String text, String url, String iconUrl) {
    url = url.replaceAll("/$", "");
    ContentValues values = new ContentValues();
    values.put(TITLE, text);
    // A null or empty iconUrl leaves the stored icon_url unchanged, while the title is always
    // overwritten.
    if (!TextUtils.isEmpty(iconUrl)) {
      values.put(ICON_URL, iconUrl);
    }
    // Rows are matched by the trimmed URL, so every row with that URL gets the new values, and
    // nothing changes when no row matches.
    resolver.update(uri, values, URL + "=?", new String[]{url});
  }

  public String getUrl(Uri uri, long bookmarkId) {
    String url = null;
    // Returns null when the cursor is null or no row has this id; in both found and not-found
    // cases the cursor is closed in the finally block.
    Cursor cursor = resolver.query(uri, URL_PROJECTION, ID + "=?",
            new String[] {String.valueOf(bookmarkId)}, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          url = cursor.getString(0);
        }
      } finally {
        cursor.close();
      }
    }
    return url;
  }

  public void deleteById(Uri uri, long bookmarkId) {
    // Uses the id form of the URI, e.g. bookmarks/5. For that form the provider requires a null
    // selection and null arguments, and builds the _id filter itself.
    resolver.delete(ContentUris.withAppendedId(uri, bookmarkId), null, null);
  }

  public void deleteByUrl(Uri uri, String bookmarkUrl) {
    // Matches the URL exactly as given, without the trailing-slash trim that add and update apply.
    resolver.delete(uri, URL + "=?", new String[] {bookmarkUrl});
  }

  public static void clearHistory(Context context) {
    // A null selection removes every history row.
    context.getContentResolver().delete(HISTORY_URI, null, null);
  }

}
