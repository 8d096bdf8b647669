/*
 * Serves one SQLite database, opened through DatabaseHelper, to ContentResolver clients. URIs are
 * routed through a UriMatcher to the loading_items, bookmarks, browser_history and notifications
 * tables, and a plain_sql path runs raw queries or statement batches. Every successful insert and
 * delete, and every update unless DO_NOT_NOTIFY_KEY is present, calls notifyChange on the URI,
 * which reloads cursors registered by query. Loading-item inserts assign the next order_num inside
 * a transaction. History inserts replace the row for a URL with a fresh one carrying popularity
 * plus one.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

import org.torbevex.android.commons.cursor.CursorUtils;

public class LoaderDroidContentProvider extends ContentProvider {
  /**
   * Its presence in update values suppresses the change notification; its value is ignored, and
   * the key is removed before the write.
   */
  public static final String DO_NOT_NOTIFY_KEY = "--do-not-notify";

  private DatabaseHelper dbHelper;

  private static final int LOADING_ITEMS = 1;
  private static final int LOADING_ITEM_ID = 2;
  private static final int PLAIN_SQL = 3;
  private static final int BOOKMARKS = 4;
  private static final int BOOKMARK_ID = 5;
  private static final int BROWSER_HISTORY = 6;
  private static final int BROWSER_HISTORY_ID = 7;
  private static final int NOTIFICATIONS = 8;

  /**
   * Empty bind arguments for execSQL in executeSqlBatch.
   */
  private static final Object[] NO_ARGS = new Object[0];

  /**
   * Here "#" matches a numeric segment. Only loading_items, bookmarks and browser_history have id
   * forms, and each operation accepts its own subset of codes.
   */
  private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    URI_MATCHER.addURI("org.torbevex.android.downloader", "loading_items", LOADING_ITEMS);
    URI_MATCHER.addURI("org.torbevex.android.downloader", "loading_items/#", LOADING_ITEM_ID);
    URI_MATCHER.addURI("org.torbevex.android.downloader", "plain_sql", PLAIN_SQL);
    URI_MATCHER.addURI(BookmarkStore.AUTHORITY, BookmarkStore.BOOKMARKS_PATH, BOOKMARKS);
    URI_MATCHER.addURI(BookmarkStore.AUTHORITY, BookmarkStore.BOOKMARKS_PATH + "/#", BOOKMARK_ID);
    URI_MATCHER.addURI(BookmarkStore.AUTHORITY, BookmarkStore.HISTORY_PATH, BROWSER_HISTORY);
    URI_MATCHER.addURI(BookmarkStore.AUTHORITY, BookmarkStore.HISTORY_PATH + "/#", BROWSER_HISTORY_ID);
    URI_MATCHER.addURI("org.torbevex.android.downloader", "notifications", NOTIFICATIONS);
  }

  @Override
  public boolean onCreate() {
    // SQLiteOpenHelper opens the database lazily, so onCreate or onUpgrade first runs at the first
    // getReadableDatabase or getWritableDatabase call.
    dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    String table;
    switch (URI_MATCHER.match(uri)) {
      // Falls through to LOADING_ITEMS after replacing the caller's selection, arguments and sort.
      // "_id LIMIT 1" is passed as the ORDER BY text, so loading_items/42 becomes `where _id =
      // '42' order by _id LIMIT 1`. The bookmark and history id forms reach default and throw.
      case LOADING_ITEM_ID:
        selection = "_id = ?";
        selectionArgs = new String[] {uri.getLastPathSegment()};
        sortOrder = "_id LIMIT 1";
      case LOADING_ITEMS:
        table = "loading_items";
        break;
      case BOOKMARKS:
        table = "bookmarks";
        break;
      case BROWSER_HISTORY:
        table = "browser_history";
        break;
      case PLAIN_SQL:
        // selection holds the whole SQL statement and selectionArgs its bindings. The cursor
        // watches LoadDataAccess.CONTENT_URI rather than the plain_sql URI.
        return queryRaw(selection, selectionArgs);
      case NOTIFICATIONS:
        table = "notifications";
        break;
      default:
        throw new IllegalArgumentException("Unrecognized uri: " + uri);
    }
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(table);

    final Cursor cursor = builder.query(dbHelper.getReadableDatabase(),
            projection, selection, selectionArgs, null, null, sortOrder);
    // Cursor.setNotificationUri also observes descendant URIs, so a notifyChange on
    // loading_items/7 refreshes a cursor opened on loading_items.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  private Cursor queryRaw(String selection, String[] selectionArgs) {
    final Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selection, selectionArgs);
    cursor.setNotificationUri(getContext().getContentResolver(), LoadDataAccess.CONTENT_URI);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    String type = null;
    // The LOADING_ITEM_ID case falls into PLAIN_SQL, which assigns the same value. Unmatched URIs,
    // including the bookmark and history id forms, return null.
    switch (URI_MATCHER.match(uri)) {
      case LOADING_ITEMS:
        type = "vnd.android.cursor.dir/load_data";
        break;
      case LOADING_ITEM_ID:
        type = "vnd.android.cursor.item/load_data";
      case PLAIN_SQL:
        type = "vnd.android.cursor.item/load_data";
        break;
      case BOOKMARKS:
        type = "vnd.android.cursor.item/bookmarks";
        break;
      case BROWSER_HISTORY:
        type = "vnd.android.cursor.item/browser_history";
        break;
      case NOTIFICATIONS:
        type = "vnd.android.cursor.dir/notifications";
        break;
    }
    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Uri uriResult;

    // Only directory URIs are accepted; id forms and plain_sql throw.
    switch (URI_MATCHER.match(uri)) {
      case LOADING_ITEMS:
        uriResult = insertLoadingItem(uri, values);
        break;
      case BOOKMARKS:
        uriResult = insertBookmark(uri, values);
        break;
      case BROWSER_HISTORY:
        uriResult = insertBrowserHistory(uri, values);
        break;
      case NOTIFICATIONS:
        uriResult = insertNotification(uri, values);
        break;
      default:
        throw new IllegalArgumentException("Bad URI: " + uri);
    }

    return uriResult;
  }

  private Uri insertNotification(Uri uri, ContentValues values) {
    long newId = dbHelper.getWritableDatabase().insert("notifications", null, values);
    // SQLiteDatabase.insert returns -1 on failure, which ends in this RuntimeException.
    if (newId > 0) {
      Uri resultUri = ContentUris.withAppendedId(uri, newId);
      getContext().getContentResolver().notifyChange(resultUri, null);
      return resultUri;
    } else {
      throw new RuntimeException("Failed to insert data");
    }
  }

  private Uri insertBrowserHistory(Uri uri, ContentValues values) {
    long id;

    SQLiteDatabase db = dbHelper.getWritableDatabase();

    // The popularity read, the delete of the old row and the insert happen together. An exception
    // skips setTransactionSuccessful, and endTransaction then rolls all three back.
    db.beginTransaction();
    try {
      int popularity = getPopularity(db, values.getAsString("url"));
      // A URL stored with popularity 2 gets a new row with 3. Deleting the old row first keeps one
      // row per URL, with a new id on every visit.
      values.put(BookmarkStore.POPULARITY, popularity + 1);

      db.delete("browser_history", "url=?",
              new String[]{values.getAsString("url")});

      id = db.insert("browser_history", null, values);

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    if (id > 0) {
      Uri resultUri = ContentUris.withAppendedId(uri, id);
      getContext().getContentResolver().notifyChange(resultUri, null);
      return resultUri;
    } else {
      throw new RuntimeException("Failed to insert data");
    }
  }

  private int getPopularity(SQLiteDatabase db, String url) {
    Cursor cursor = db.query("browser_history",
            new String[] {BookmarkStore.POPULARITY},
            "url=?",
            new String[] {url}, null, null, null);
    int popularity = CursorUtils.getFirstInt(cursor, 0, 0);
    return popularity;
  }

  private Uri insertBookmark(Uri uri, ContentValues values) {
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    long newId = db.insert("bookmarks", null, values);
    if (newId > 0) {
      Uri resultUri = ContentUris.withAppendedId(uri, newId);
      getContext().getContentResolver().notifyChange(resultUri, null);
      return resultUri;
    } else {
      throw new RuntimeException("Failed to insert data");
    }
  }

  private Uri insertLoadingItem(Uri uri, ContentValues values) {
    Uri uriResult;

    int maxOrderNum;
    final SQLiteDatabase db = dbHelper.getWritableDatabase();

    long newId;
    db.beginTransaction();
    try {
      // Despite its name, getNextOrderNum returns the current maximum, or -1 for an empty table.
      // Adding one here places the item last: an empty table gives 0, and a maximum of 4 gives 5.
      // The transaction keeps this read and the insert together.
      maxOrderNum = getNextOrderNum(db);
      values.put("order_num", maxOrderNum + 1);

      newId = db.insert("loading_items", null, values);

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    if (newId > 0) {
      uriResult = ContentUris.withAppendedId(uri, newId);
      getContext().getContentResolver().notifyChange(uriResult, null);
    } else {
      throw new RuntimeException("Failed to insert data");
    }

    return uriResult;
  }

  /**
   * Example: order_num values 0, 1, 2 give 2. On an empty table max() is NULL, so rowsCount 0
   * forces -1. count(order_num) ignores rows whose order_num is null. The method opens no
   * transaction; callers wrap it when they insert afterwards.
   */
  public static int getNextOrderNum(SQLiteDatabase db) {
    final Cursor maxOrder = db.query("loading_items",
            new String[] {"max(order_num)", "count(order_num)"},
            null, null, null, null, null);
    int maxOrderNum = -1;
    int rowsCount = 0;
    if (maxOrder.moveToFirst()) {
      maxOrderNum = maxOrder.getInt(0);
      rowsCount = maxOrder.getInt(1);
    }
    maxOrder.close();
    if (rowsCount == 0) {
      maxOrderNum = -1;
    }
    return maxOrderNum;
  }

  @Override
  public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    int result;

    String table;
    switch (URI_MATCHER.match(uri)) {
      // Directory deletes pass the caller's selection through. Bookmarks match only in their id
      // form, and a plain bookmarks URI reaches default and throws.
      case LOADING_ITEMS:
        result = dbHelper.getWritableDatabase().delete("loading_items", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
      case LOADING_ITEM_ID:
        table = "loading_items";
        break;
      case BOOKMARK_ID:
        table = "bookmarks";
        break;
      case BROWSER_HISTORY:
        return deleteBrowserHistory(uri, selection, selectionArgs);
      case BROWSER_HISTORY_ID:
        table = "browser_history";
        break;
      case NOTIFICATIONS:
        return deleteNotifications(uri, selection, selectionArgs);
      default:
        throw new IllegalArgumentException("Bad URI: " + uri);
    }

    // Id forms reject any caller filter, because the id taken from the last path segment becomes
    // the whole filter.
    if (selection != null) {
      throw new IllegalArgumentException("selection should be null");
    }
    if (selectionArgs != null) {
      throw new IllegalArgumentException("selectionArgs should be null");
    }

    selectionArgs = new String[] {uri.getLastPathSegment()};
    selection = "_id = ?";

    result = dbHelper.getWritableDatabase()
            .delete(table, selection, selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return result;
  }

  private int deleteNotifications(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int result;
    result = db.delete("notifications", selection, selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return result;
  }

  private int deleteBrowserHistory(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int result;
    result = db.delete("browser_history", selection, selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return result;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    String table;
    boolean notify = false;
    switch (URI_MATCHER.match(uri)) {
      // Falls through like query, replacing the caller's selection with the id filter. This method
      // throws IllegalStateException for unknown URIs, not IllegalArgumentException.
      case LOADING_ITEM_ID:
        selection = "_id = ?";
        selectionArgs = new String[] {uri.getLastPathSegment()};
      case LOADING_ITEMS:
        table = "loading_items";
        break;
      case BOOKMARKS:
        table = "bookmarks";
        break;
      case BROWSER_HISTORY:
        table = "browser_history";
        break;
      case PLAIN_SQL:
        // Batches send no change notification.
        return executeSqlBatch(values);
      default:
        throw new IllegalStateException("Bad URI: " + uri);
    }

    // Removing the key keeps SQLite from treating it as a column.
    if (values.containsKey(DO_NOT_NOTIFY_KEY)) {
      values.remove(DO_NOT_NOTIFY_KEY);
      notify = false;
    } else {
      notify = true;
    }

    int result = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
    if (notify) {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return result;
  }

  // Runs the statements stored under the keys sql1, sql2, ... in one transaction.
  private int executeSqlBatch(ContentValues values) {
    // Keys must be consecutive from sql1; the loop stops at the first gap, so sql1, sql2 and sql4
    // run only two statements. A failing statement throws and rolls back all of them. The result
    // is 1 however many statements ran.
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    db.beginTransaction();
    try {
      int i = 1;
      while (values.containsKey("sql" + i)) {
        // i is read to build the key and then incremented.
        db.execSQL(values.getAsString("sql" + i++), NO_ARGS);
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    return 1;
  }
}
