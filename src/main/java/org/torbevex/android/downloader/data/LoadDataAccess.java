/*
 * Stores and reads download items through a ContentResolver against the loading_items table of a
 * content provider, with static helpers for callers holding only a resolver, a Cursor or an
 * SQLiteDatabase. Writes turn an item into ContentValues with toContentValues, then either send
 * the whole set or first remove some columns so their stored values stay as they are. Reads
 * rebuild items by fixed column index, so readItemInto, readBasicItem and readErrorItem depend on
 * the order of ALL_COLUMNS, LIST_COLUMNS and ERROR_COLUMNS. Several selectors return a single row
 * chosen by status and order_num. Reordering builds raw UPDATE statements, sends them through
 * SQL_URI and then notifies observers of CONTENT_URI.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.List;
import java.util.TreeSet;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.SortOrder;

/**
 * Instance methods use the resolver taken from the constructor's context; the static methods work
 * from their arguments alone and need no instance.
 */
@org.androidannotations.annotations.EBean
public class LoadDataAccess {


    private static final String TAG = "LoadDataAccess";
    /**
     * Shared by CONTENT_URI and SQL_URI, so both address the same provider.
     */
    public static final String AUTHORITY = "org.torbevex.android.downloader";
    /**
     * Table name, used both as the last path segment of CONTENT_URI and as the table named in the
     * raw SQL and the SQLiteDatabase calls in this class.
     */
    public static final String LOADING_ITEMS = "loading_items";
    public static final String ID = "_id";
    public static final String STATUS = "status";
    public static final String URL = "url";
    public static final String SIZE = "size";
    public static final String UPDATE_TIME = "update_time";
    private static final String PRE_MOVE_STATUS = "pre_move_status";
    private static final String NAME = "name";
    private static final String PART_NAME = "part_name";
    private static final String DIR = "dir";
    private static final String TYPE = "type";
    private static final String CATEGORY = "category";
    private static final String ERROR_MESSAGE = "error_message";
    private static final String RETRY_COUNT = "retry_count";
    private static final String RETRY_END = "retry_end";
    private static final String SUPPORT_RANGES = "support_ranges";
    private static final String ALLOWED_CONNECTION = "allowed_connection";
    private static final String PARENT_PAGE_LINK = "parent_page_link";
    /**
     * Not in ALL_COLUMNS and not written by toContentValues; in this class only insertWithOrder
     * and the reorder SQL set it, while the selectors and list loaders sort by it.
     */
    public static final String ORDER_NUM = "order_num";

    private static final String CONNECTION_COUNT = "connection_count";
    private static final String COOKIES = "cookies";
    /**
     * Base URI of the item table; a single item's URI appends its row id, see uriForId.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + '/' + LOADING_ITEMS);
    /**
     * Carries whole SQL statements instead of column updates: executeSqlUpdates puts them into
     * ContentValues under keys sql1, sql2, and countByStatus passes a complete select as its
     * selection.
     */
    public static final Uri SQL_URI = Uri.parse("content://" + AUTHORITY + '/' + "plain_sql");
    private static final String PROGRESS = "progress";
    private static final String ALREADY_LOADED = "already_loaded";
    private static final String PAUSE_AFTER_CHECK = "pause_after_check";
    private static final String DESTINATION_DIR = "destination_dir";
    private static final String AUTH_NAME = "auth_name";
    private static final String AUTH_PASS = "auth_pass";

    /**
     * Read by position in readItemInto, from index 0 for ID through 23 for AUTH_PASS, so adding or
     * reordering entries here shifts every index read there; CATEGORY and ORDER_NUM are not part
     * of this projection.
     */
    static final String[] ALL_COLUMNS = {
            ID,
            STATUS,
            PRE_MOVE_STATUS,
            URL,
            SIZE,
            TYPE,
            NAME,
            PART_NAME,
            PAUSE_AFTER_CHECK,
            PARENT_PAGE_LINK,
            DIR,
            DESTINATION_DIR,
            ERROR_MESSAGE,
            RETRY_COUNT,
            RETRY_END,
            UPDATE_TIME,
            ALLOWED_CONNECTION,
            SUPPORT_RANGES,
            CONNECTION_COUNT,
            COOKIES,
            PROGRESS,
            ALREADY_LOADED,
            AUTH_NAME,
            AUTH_PASS
    };
    /**
     * Projection for list cursors, read by position in readBasicItem (0 ID, 1 NAME, 2 URL, 3
     * STATUS, 4 SIZE, 5 SUPPORT_RANGES, 6 ALLOWED_CONNECTION, 7 PROGRESS, 8 ALREADY_LOADED); the
     * two must change together.
     */
    private static String[] LIST_COLUMNS = new String[]{
            ID,
            NAME,
            URL,
            STATUS,
            SIZE,
            SUPPORT_RANGES,
            ALLOWED_CONNECTION,
            PROGRESS,
            ALREADY_LOADED,
    };

    /**
     * Taken once from the constructor's context and used by the instance queries and updates.
     */
    private ContentResolver contentResolver;

    public LoadDataAccess(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * Builds a DownloadInfo from the arguments and inserts it as one row; the URI returned by
     * insert is not kept, and ORDER_NUM is not set here, unlike insertWithOrder.
     */
    public void insertNew(
            final Uri uri,
            final String name,
            final String directory,
            final String destinationDir,
            final NetworkPolicy allowedConnection,
            final String parentPageLink,
            final int connectionCount,
            final String cookies,
            final boolean supportsRanges,
            final String authName, final String authPass) {

        Logger.trace(TAG, "insertNew uri=", uri, "; name=", name);
        Logger.trace(TAG, "insertNew allowedConnection=", allowedConnection);

        DownloadInfo info = new DownloadInfo(
                uri,
                name,
                directory,
                destinationDir,
                allowedConnection,
                parentPageLink,
                connectionCount,
                cookies,
                supportsRanges);
        // The credentials are not constructor arguments, so they are set on the item before its
        // values are built.
        info.authName = authName;
        info.authPass = authPass;
        contentResolver.insert(CONTENT_URI, toContentValues(info));
    }

    /**
     * Static variant of the same insert for callers that hold only a resolver; no ORDER_NUM is
     * added.
     */
    public static void insert(ContentResolver contentResolver, DownloadInfo info) {
        contentResolver.insert(CONTENT_URI, toContentValues(info));
    }

    // Maps every stored column of an item; update time is always set to now.
    private static ContentValues toContentValues(DownloadInfo item) {
        ContentValues values = new ContentValues();
        values.put(STATUS, item.getStatusOrdinal());
        values.put(PRE_MOVE_STATUS, item.getPreviousStatusOrdinal());
        values.put(SIZE, item.getResumeOffset());
        values.put(URL, item.uri);
        values.put(NAME, item.getPartFileName());
        values.put(PART_NAME, item.getFileName());
        values.put(TYPE, item.getMimeType());
        values.put(CATEGORY, item.getFileHash());
        values.put(ERROR_MESSAGE, item.statusReason);
        values.put(RETRY_COUNT, item.attempts);
        values.put(RETRY_END, item.retryEnd);
        values.put(UPDATE_TIME, System.currentTimeMillis());
        values.put(PARENT_PAGE_LINK, item.getUserAgent());
        values.put(SUPPORT_RANGES, item.acceptsRangeFlag());
        values.put(CONNECTION_COUNT, item.connectionCount);
        values.put(COOKIES, item.getTitle());
        values.put(PROGRESS, item.allocatedBytes);
        values.put(ALREADY_LOADED, item.alreadyLoaded);
        values.put(AUTH_NAME, item.authName);
        values.put(AUTH_PASS, item.authPass);
        // Stored as the enum ordinal; selectOnePending compares it with >= against the current
        // policy's ordinal, so the order of the NetworkPolicy constants decides which items
        // qualify.
        values.put(ALLOWED_CONNECTION, item.getNetworkPolicy().ordinal());
        values.put(DIR, item.getDirectory());
        values.put(DESTINATION_DIR, item.getDescription());
        // Stored as 1 or 0; readItemInto turns any value above 0 back into true.
        values.put(PAUSE_AFTER_CHECK, item.isNotify() ? 1 : 0);
        return values;
    }


    /**
     * Returns the lowest-order_num PENDING row whose TYPE is the empty string and whose
     * DESTINATION_DIR is NULL, or null if there is none or no cursor comes back. A NULL TYPE does
     * not satisfy = '' in SQL, so such rows are not picked here.
     */
    public DownloadInfo selectOneJustIn() {
        Logger.trace(TAG, "selectOneJustIn");
        DownloadInfo result = null;
        // LIMIT 1 rides at the end of the sort-order argument, so only the first row by order_num
        // is requested.
        Cursor query = contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                STATUS + "=? and " + TYPE + " = '' and " + DESTINATION_DIR + " is null",
                new String[]{
                        DownloadStatus.PENDING.toOrdinalString()
                },
                ORDER_NUM + " LIMIT 1"
        );
        // The finally closes the cursor even if readItem throws; with no first row the result
        // stays null.
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Counterpart of the selectors that require DESTINATION_DIR to be NULL: returns the first
     * PENDING row by order_num that has a destination directory set, or null.
     */
    public DownloadInfo selectOnePendingMove() {
        Logger.trace(TAG, "selectOnePendingMove");
        DownloadInfo result = null;
        Cursor query = contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                STATUS + "=? and " + DESTINATION_DIR + " is not null",
                new String[]{
                        DownloadStatus.PENDING.toOrdinalString(),
                },
                ORDER_NUM + " LIMIT 1"
        );
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Picks one row that is PENDING (or PENDING or IN_PROGRESS when disableLoadingInProgress is
     * true), with a non-empty TYPE, no DESTINATION_DIR and an ALLOWED_CONNECTION ordinal at least
     * that of the monitor's current policy. Example: a current policy ordinal of 1 admits rows
     * stored with 1 or higher but not 0. Sorting by STATUS first puts every row of the lower
     * status ordinal before any row of the other; order_num then breaks ties.
     */
    public DownloadInfo selectOnePending(NetworkMonitor networkMonitor, boolean disableLoadingInProgress) {
        Logger.trace(TAG, "selectOnePending");
        String selection;
        String[] args;
        if (disableLoadingInProgress) {
            String pendingStatus = DownloadStatus.PENDING.toOrdinalString();
            String inProgressStatus = DownloadStatus.IN_PROGRESS.toOrdinalString();
            // Placeholders are filled in order: the two statuses, then the policy ordinal. A NULL
            // TYPE fails <> '' as well, so only rows with a non-empty type match.
            selection = "(" + STATUS + "=? or " + STATUS + "=?) and " + ALLOWED_CONNECTION + " >= ? and " + TYPE + " <> ''" + " and " + DESTINATION_DIR + " is null";
            args = new String[]{
                    pendingStatus,
                    inProgressStatus,
                    String.valueOf(networkMonitor.currentPolicy().ordinal())
            };
        } else {
            String pendingStatus = DownloadStatus.PENDING.toOrdinalString();
            selection = STATUS + "=? and " + ALLOWED_CONNECTION + " >= ? and " + TYPE + " <> ''" + " and " + DESTINATION_DIR + " is null";
            args = new String[]{
                    pendingStatus,
                    String.valueOf(networkMonitor.currentPolicy().ordinal())
            };
        }
        Cursor query = contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                selection,
                args,
                STATUS + "," + ORDER_NUM + " LIMIT 1"
        );
        DownloadInfo result = null;
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Rewrites every column toContentValues maps for the row with item.id, status and directory
     * columns included; ORDER_NUM is left as stored.
     */
    public void updateItem(DownloadInfo item) {
        Logger.trace(TAG, "updateItem: ", item);
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        contentResolver.update(uri, toContentValues(item), null, null);
    }


    /**
     * Writes only status, attempt count, allocatedBytes and update time, leaving retry end, error
     * message and names untouched.
     */
    public void updateStatusAndProgress(DownloadInfo item) {
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, item.getStatusOrdinal());
        contentValues.put(UPDATE_TIME, System.currentTimeMillis());
        contentValues.put(RETRY_COUNT, item.attempts);
        contentValues.put(PROGRESS, item.allocatedBytes);
        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Writes the retry fields in one update: status, attempts, retry end and reason, plus the
     * update time.
     */
    public void updateRetryState(DownloadInfo item) {
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATUS, item.getStatusOrdinal());
        contentValues.put(RETRY_COUNT, item.attempts);
        contentValues.put(RETRY_END, item.retryEnd);
        contentValues.put(ERROR_MESSAGE, item.statusReason);
        contentValues.put(UPDATE_TIME, System.currentTimeMillis());
        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Writes NAME, PART_NAME and DIR with the same getter for each column as toContentValues, plus
     * the update time.
     */
    public void updateNameAndDir(DownloadInfo item) {
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, item.getPartFileName());
        contentValues.put(DIR, item.getDirectory());
        contentValues.put(UPDATE_TIME, System.currentTimeMillis());
        contentValues.put(PART_NAME, item.getFileName());
        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Targets whatever URI the caller passes, such as one from uriOf; only the range flag and the
     * update time change.
     */
    public void updateSupportRanges(Uri uri, boolean value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SUPPORT_RANGES, value);
        contentValues.put(UPDATE_TIME, System.currentTimeMillis());
        contentResolver.update(uri, contentValues, null, null);
    }

    public static Uri uriOf(DownloadInfo item) {
        return uriForId(item.id);
    }

    /**
     * Row URI for an id: id 42 gives CONTENT_URI with /42 appended.
     */
    public static Uri uriForId(long itemId) {
        return ContentUris.withAppendedId(CONTENT_URI, itemId);
    }

    /**
     * Returns every RETRY row whose RETRY_END is at or before the time read when the arguments are
     * built. The cursor is unsorted, may be null, and must be closed by the caller.
     */
    public Cursor selectExpiredRetries() {
        Logger.trace(TAG, "selectExpiredRetries");
        String selection = STATUS + "=? and " + RETRY_END + " <= ?";
        String[] selectionArgs = new String[]{
                DownloadStatus.RETRY.toOrdinalString(),
                String.valueOf(System.currentTimeMillis()),
        };
        return contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                selection,
                selectionArgs,
                null
        );
    }


    /**
     * Returns the RETRY row with the smallest RETRY_END without comparing it to the current time,
     * so its retryEnd may still lie in the future; null when no RETRY row exists.
     */
    public DownloadInfo selectClosestExpiredRetry() {
        Logger.trace(TAG, "selectClosestExpiredRetry");
        String selection = STATUS + "=?";
        String[] selectionArgs = new String[]{
                DownloadStatus.RETRY.toOrdinalString(),
        };
        String orderBy = RETRY_END + " LIMIT 1";
        Cursor query = contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                selection,
                selectionArgs,
                orderBy
        );

        DownloadInfo result = null;
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }

        return result;
    }

    /**
     * The cursor must be positioned on a row and use the ALL_COLUMNS projection, since
     * readItemInto reads fixed indices.
     */
    public static DownloadTask readItem(Cursor query) {
        DownloadTask info = new DownloadTask();
        return readItemInto(query, info);
    }

    /**
     * Fills an existing task from the current row by index into ALL_COLUMNS; size, range support
     * and connection count are read first and applied together through restoreState.
     */
    public static DownloadTask readItemInto(Cursor query, DownloadTask info) {
        info.id = query.getLong(0);
        info.setStatusOrdinal(query.getInt(1));
        // getInt cannot report a NULL, so the null flag is passed alongside the value.
        info.setPreviousStatus(query.isNull(2), query.getInt(2));
        info.uri = query.getString(3);
        String contentUrl = query.getString(6);
        long totalSize = query.getLong(4);
        boolean resumable = query.getInt(17) != 0;
        // A NULL connection count falls back to 3; a stored 0 is kept as 0.
        int connectionCount = query.isNull(18) ? 3 : query.getInt(18);
        String mimeType = query.getString(5);
        // Column 6 is NAME, here passed to setDescription.
        info.setDescription(contentUrl);
        // A null column becomes a name built from the id; id 42 gives
        // "org.torbevex.android.downloader.42.part".
        info.setDisplayName(query.isNull(7) ? ("org.torbevex.android.downloader." + info.id + ".part") : query.getString(7));
        // Column 8 holds the 1 or 0 written for isNotify; anything above 0 reads as true.
        info.setHidden(query.getInt(8) > 0);
        info.setLabel(query.getString(9));
        info.setDirectory(query.getString(10));
        info.setMessage(query.getString(11));
        info.statusReason = query.getString(12);
        info.attempts = query.getInt(13);
        info.retryEnd = query.getLong(14);
        info.setTotalBytes(query.getLong(15));
        info.setNetworkPolicy(NetworkPolicy.fromOrdinal(query.getInt(16)));
        info.restoreState(totalSize, resumable, connectionCount);
        info.setMimeType(mimeType);
        info.setTarget(query.getString(19));
        info.allocatedBytes = query.getInt(20);
        info.alreadyLoaded = query.getLong(21);

        info.authName = query.getString(22);
        info.authPass = query.getString(23);

        return info;
    }


    /**
     * Reads a LIST_COLUMNS row into the given task by index; only these nine fields are set, so a
     * reused task keeps its old values in every other field.
     */
    public static DownloadInfo readBasicItem(Cursor cursor, DownloadTask item) {
        item.id = cursor.getLong(0);
        item.setDescription(cursor.getString(1));
        item.uri = cursor.getString(2);
        item.setStatusOrdinal(cursor.getInt(3));
        item.setTotalSize(cursor.getLong(4));
        item.setResumable(cursor.getInt(5) != 0);
        item.setNetworkPolicy(NetworkPolicy.fromOrdinal(cursor.getInt(6)));
        item.allocatedBytes = cursor.getInt(7);
        item.alreadyLoaded = cursor.getLong(8);
        return item;
    }

    /**
     * Reads an ERROR_COLUMNS row (id and error message), as returned by
     * selectRequiringUserInteraction.
     */
    public static DownloadInfo readErrorItem(Cursor cursor, DownloadTask item) {
        item.id = cursor.getLong(0);
        item.statusReason = cursor.getString(1);
        return item;
    }

    /**
     * Reads the first row the URI yields with ALL_COLUMNS; a row URI from uriForId gives that
     * item, or null when the row is absent.
     */
    public DownloadTask selectItemByUri(Uri itemUri) {
        DownloadTask result = null;
        Cursor query = contentResolver.query(
                itemUri, ALL_COLUMNS, null, null, null
        );
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Chooses among four queries: a negative category drops the category filter, and an
     * all-checked status filter drops the status filter. The status list is spliced into the SQL
     * text, while the category is bound as an argument. Example: category 2, a partial filter
     * whose toStatusString gave "0,3", and DESC order yield the selection category=? and status in
     * (0,3), args ["2"], and the sort order_num desc.
     */
    public static Loader createListLoader(Context context, SortOrder sortOrder, int category, StatusFilter statusFilter) {
        Loader loader;
        Logger.trace(TAG, "query list categoryFilter = ", category, " sortOrder = ", sortOrder);
        // Any value other than ASC, null included, sorts descending.
        String orderSuffix = SortOrder.ASC == sortOrder ? "" : " desc";
        if (category < 0) {
            if (statusFilter.isAllChecked()) {
                loader = new CursorLoader(context, CONTENT_URI, LIST_COLUMNS, null, null, ORDER_NUM + orderSuffix);
            } else {
                String inList = statusFilter.toStatusString();
                loader = new CursorLoader(context, CONTENT_URI, LIST_COLUMNS, STATUS + " in (" + inList + ')', null, ORDER_NUM + orderSuffix);
            }
        } else {
            if (statusFilter.isAllChecked()) {
                loader = new CursorLoader(context, CONTENT_URI, LIST_COLUMNS, CATEGORY + "=?", new String[]{String.valueOf(category)}, ORDER_NUM + orderSuffix);
            } else {
                String inList = statusFilter.toStatusString();
                loader = new CursorLoader(context, CONTENT_URI, LIST_COLUMNS, CATEGORY + "=? and " + STATUS + " " + "in (" + inList + ')', new String[]{String.valueOf(category)}, ORDER_NUM + orderSuffix);
            }
        }
        return loader;
    }


    /**
     * Projection for queryByNamePrefix: row id plus the NAME column, whose literal name matches
     * NAME.
     */
    private String[] NAME_COLUMNS = {ID, "name"};

    /**
     * Case-insensitive prefix match on NAME, sorted by name: "ab" becomes the pattern "ab%" and
     * matches "AB.zip". Any % or _ in the input acts as a LIKE wildcard, and NOCASE folds ASCII
     * letters only.
     */
    public Cursor queryByNamePrefix(CharSequence query) {
        return contentResolver.query(CONTENT_URI, NAME_COLUMNS, "name like ? COLLATE NOCASE", new String[]{query + "%"}, "name");
    }


    /**
     * Uses LIST_COLUMNS so readBasicItem can read it; the caller closes the cursor.
     */
    public Cursor selectInProgressCursor() {
        return contentResolver.query(CONTENT_URI, LIST_COLUMNS, STATUS + "=?", new String[]{DownloadStatus.IN_PROGRESS.toOrdinalString()}, null);
    }

    public void deleteItem(DownloadInfo item) {
        contentResolver.delete(uriOf(item), null, null);
    }

    /**
     * Writes the full value set except status, NAME, DIR, allowed connection, connection count and
     * DESTINATION_DIR, so those columns keep what other updates stored even if this item holds
     * older values.
     */
    public void updateIgnoringStatus(DownloadInfo item) {
        Logger.trace(TAG, "updateIgnoringStatus: ", item, " alreadyLoaded=", item.alreadyLoaded);
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues values = toContentValues(item);
        values.remove(STATUS);
        values.remove(NAME);
        values.remove(DIR);
        values.remove(ALLOWED_CONNECTION);
        values.remove(CONNECTION_COUNT);
        values.remove(DESTINATION_DIR);
        contentResolver.update(uri, values, null, null);
    }

    /**
     * Like updateIgnoringStatus, but DIR and DESTINATION_DIR are written as well; status, NAME,
     * allowed connection and connection count stay as stored.
     */
    public void updateJustInItem(DownloadInfo item) {
        Logger.trace(TAG, "updateJustInItem: ", item, " alreadyLoaded=", item.alreadyLoaded);
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues values = toContentValues(item);
        values.remove(STATUS);
        values.remove(NAME);
        values.remove(ALLOWED_CONNECTION);
        values.remove(CONNECTION_COUNT);
        contentResolver.update(uri, values, null, null);
    }

    /**
     * Writes only the connection count; the update time is not touched.
     */
    public void updateConnectionCount(DownloadInfo item) {
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, item.id);
        ContentValues values = new ContentValues();
        values.put(CONNECTION_COUNT, item.connectionCount);
        contentResolver.update(uri, values, null, null);
    }

    /**
     * Counts rows that are PENDING or IN_PROGRESS with a count(*) projection; 0 when the cursor is
     * null or empty.
     */
    public int getPendingCount() {
        Logger.trace(TAG, "getPendingCount");
        String statusOrdinalInProgress = DownloadStatus.IN_PROGRESS.toOrdinalString();
        String statusPending = DownloadStatus.PENDING.toOrdinalString();
        Cursor query = contentResolver.query(CONTENT_URI,
                new String[]{"count(*)"},
                STATUS + "=? or " + STATUS + "=?",
                new String[]{
                        statusPending,
                        statusOrdinalInProgress,
                },
                null
        );
        int result = 0;
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = query.getInt(0);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Sets the policy ordinal for the row or rows the URI addresses, without touching the update
     * time.
     */
    public static void updateAllowedConnection(ContentResolver contentResolver, Uri uri, NetworkPolicy value) {
        ContentValues values = new ContentValues();
        values.put(ALLOWED_CONNECTION, value.ordinal());
        contentResolver.update(uri, values, null, null);
    }


    /**
     * Returns the given ids reordered by ascending order_num. Ids go into IN lists of at most 15
     * per query, each row found becomes a RowOrderKey in a TreeSet, and the set is read back in
     * order. Ids with no row are dropped, so the result can be shorter than the input, and an
     * empty array gives an empty result without any query. Example: ids {5, 9}, where row 9 has
     * order 1 and row 5 has order 4, give {9, 5}.
     */
    public long[] sortIdsByOrder(final long[] sortedIds) {
        if (sortedIds == null)
            throw new NullPointerException();
        TreeSet<RowOrderKey> orderedSortedCopy = new TreeSet<>();
        int group_size = 15;
        for (int i = 0; i < sortedIds.length;) {
            // The last batch takes the remainder: 32 ids give batches of 15, 15 and 2.
            int selectForCount = Math.min(group_size, sortedIds.length - i);
            StringBuilder whereClause = new StringBuilder(ID + " in (");
            for (int j = 0; j < selectForCount; ++j) {
                whereClause.append(sortedIds[i + j]).append(',');
            }
            // Drops the trailing comma; each batch has at least one id, so there always is one.
            // Ids 3 and 7 give _id in (3,7).
            whereClause.setLength(whereClause.length() - 1);
            whereClause.append(')');
            Cursor result = contentResolver.query(CONTENT_URI, ORDER_COLUMNS, whereClause.toString(), null, null);
            if (result != null) {
                try {
                    if (result.moveToFirst()) {
                        do {
                            long rowId = result.getLong(0);
                            long order = result.getLong(1);
                            orderedSortedCopy.add(new RowOrderKey(this, rowId, order));
                        } while (result.moveToNext());
                    }
                } finally {
                    result.close();
                }
            }
            i += selectForCount;
        }

        long[] ids = new long[orderedSortedCopy.size()];
        int index = 0;
        for (RowOrderKey key : orderedSortedCopy)
            ids[index++] = key.rowId;
        return ids;
    }

    /**
     * Index 0 is the row id and 1 the order number, as read in sortIdsByOrder.
     */
    private static String[] ORDER_COLUMNS = new String[] {ID, ORDER_NUM};


    /**
     * Does nothing when the positions match. In ascending order, the list positions are used
     * directly as order_num values; otherwise the stored order numbers of the two rows are looked
     * up.
     */
    public void moveItem(int positionFrom, int positionTo, long fromId, long toId, SortOrder sortOrder) {
        boolean requiresUpdate = positionFrom != positionTo;
        if (!requiresUpdate)
            return;

        if (SortOrder.ASC == sortOrder)
            applyOrderShift(positionFrom, positionTo, fromId, toId);
        else
            swapOrderNumbers(fromId, toId);
    }


    /**
     * Moves row A to row B's order number and shifts the rows between them by one. A's own number
     * is first stepped toward B so that A lies outside the shifted range. Example: A=2, B=5 makes
     * A 3, rows 3..5 drop to 2..4, then A is set to 5; A=5, B=2 raises rows 2..4 to 3..5 and sets
     * A to 2.
     */
    private void swapOrderNumbers(long idA, long idB) {
        int orderA = getOrderNumber(idA);
        int orderB = getOrderNumber(idB);
        String sql1;
        if (orderA > orderB) {
            orderA--;
            sql1 = buildOrderShiftSql(orderB, orderA, "order_num+1");
        } else {
            orderA++;
            sql1 = buildOrderShiftSql(orderA, orderB, "order_num-1");
        }
        String sql2 = buildOrderSetSql(idA, orderB);
        executeSqlUpdates(sql1, sql2);
    }

    /**
     * Returns -1 when no cursor comes back or the row does not exist.
     */
    private int getOrderNumber(long rowId) {
        int result = -1;
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, rowId), new String[]{ORDER_NUM}, null, null, null);
        if (cursor != null) {
            result = cursor.moveToFirst() ? cursor.getInt(0) : -1;
            cursor.close();
        }
        return result;
    }

    /**
     * Shifts the rows between the two positions by one toward the old spot, then puts the moved
     * row at moveTo. Moving 2 to 5 lowers orders 3..5 to 2..4; moving 5 to 2 raises 2..4 to 3..5.
     */
    private void applyOrderShift(int moveFrom, int moveTo, long rowId, long id) {
        String sql1;
        if (moveFrom < moveTo) {
            sql1 = buildOrderShiftSql(moveFrom + 1, moveTo, "order_num-1");
        } else {
            sql1 = buildOrderShiftSql(moveTo, moveFrom - 1, "order_num+1");
        }
        // The set statement is passed second, as sql2; applied before the shift, the moved row's
        // new value moveTo would lie inside the shift range and be shifted as well.
        String sql2 = buildOrderSetSql(rowId, moveTo);

        executeSqlUpdates(sql1, sql2);
    }

    /**
     * Passes the statements under sql1, sql2 and so on, in argument order, in one update on
     * SQL_URI, then sends notifyChange for CONTENT_URI, since the update went to a different URI.
     */
    private void executeSqlUpdates(String... sqls) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < sqls.length; ++i) {
            values.put("sql" + (i + 1), sqls[i]);
        }
        contentResolver.update(SQL_URI, values, null, null);
        contentResolver.notifyChange(CONTENT_URI, null);
    }

    /**
     * Inclusive range with the numbers spliced into the text: (3, 5, order_num-1) gives update
     * loading_items set order_num=order_num-1 where order_num>=3 and order_num<= 5. A range with
     * from above to matches no rows.
     */
    private String buildOrderShiftSql(int from, int to, String updateSetClause) {
        return "update " + LOADING_ITEMS + " set " + ORDER_NUM + '=' + updateSetClause + " where " + ORDER_NUM + ">=" + from + " and " + ORDER_NUM + "<= " + to;
    }

    /**
     * (7, 5) gives update loading_items set order_num=5 where _id=7.
     */
    private String buildOrderSetSql(long rowId, int order) {
        return "update " + LOADING_ITEMS + " set " + ORDER_NUM + '=' + order + " where " + ID + '=' + rowId;
    }

    /**
     * Buckets statuses: moving, just-in, scheduled and imported count as pending; retry, failed-move and
     * require-user-interaction count as failed. A negative category counts all rows.
     */
    public StatusCounts countByStatus(int category) {
        StatusCounts result = new StatusCounts();
        Cursor cursor = null;
        if (category < 0) {
            // The projection only names the result columns; the full select statement goes in the
            // selection argument.
            cursor = contentResolver.query(SQL_URI, new String[]{STATUS, "count(*)"}, "select " + STATUS + ", count(*) from " + LOADING_ITEMS + " group by " + STATUS, null, null);
        } else {
            cursor = contentResolver.query(SQL_URI, new String[]{STATUS, "count(*)"}, "select " + STATUS + ", count(*) from " + LOADING_ITEMS + " where " + CATEGORY + "=? group by " + STATUS, new String[]{String.valueOf(category)}, null);
        }

        if (cursor != null) {
            boolean loop = cursor.moveToFirst();
            while (loop) {
                // The status column is turned back into an enum by ordinal, so a value outside
                // DownloadStatus.values() throws ArrayIndexOutOfBoundsException.
                DownloadStatus status = DownloadStatus.values()[cursor.getInt(0)];
                int statusCount = cursor.getInt(1);
                if (status == DownloadStatus.PENDING) {
                    result.pending += statusCount;
                } else if (status == DownloadStatus.PAUSED) {
                    result.paused += statusCount;
                } else if (status == DownloadStatus.MOVING) {
                    result.pending += statusCount;
                } else if (status == DownloadStatus.IN_PROGRESS) {
                    result.inProgress += statusCount;
                } else if (status == DownloadStatus.COMPLETED) {
                    result.completed += statusCount;
                } else if (status == DownloadStatus.FAILED || status == DownloadStatus.FAILED_MOVE) {
                    result.failed += statusCount;
                } else if (status == DownloadStatus.RETRY) {
                    result.failed += statusCount;
                } else if (status == DownloadStatus.JUST_IN) {
                    result.pending += statusCount;
                } else if (status == DownloadStatus.REQUIRE_USER_INTERACTION) {
                    result.failed += statusCount;
                } else if (status == DownloadStatus.SHEDULED) {
                    result.pending += statusCount;
                } else if (status == DownloadStatus.IMPORTED) {
                    result.pending += statusCount;
                }
                loop = cursor.moveToNext();
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns at most two rows that are IN_PROGRESS or PENDING, lowest order_num first, with no
     * TYPE or destination filter; an empty array when the cursor is null.
     */
    public DownloadInfo[] selectInProgress() {
        Logger.trace(TAG, "selectInProgress");
        DownloadInfo[] result = new DownloadInfo[0];

        Cursor query = contentResolver.query(
                CONTENT_URI,
                ALL_COLUMNS,
                STATUS + "=? or " + STATUS + "=?",
                new String[]{DownloadStatus.IN_PROGRESS.toOrdinalString(), DownloadStatus.PENDING.toOrdinalString()},
                ORDER_NUM + " LIMIT 2"
        );
        if (query != null)
            try {
                result = new DownloadInfo[query.getCount()];
                for (int i = 0; i < result.length; ++i) {
                    query.moveToPosition(i);
                    result[i] = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Rewrites the status of every row holding fromStatus in one update; other columns, the update
     * time included, stay unchanged.
     */
    public void replaceStatus(DownloadStatus fromStatus, DownloadStatus toStatus) {
        ContentValues values = new ContentValues();
        values.put(STATUS, toStatus.toOrdinalString());
        contentResolver.update(CONTENT_URI, values, STATUS + "=?", new String[]{fromStatus.toOrdinalString()});
    }

    /**
     * uriForId takes a long, so a null id throws NullPointerException on unboxing.
     */
    @Nullable
    public DownloadInfo findById(Long itemId) {
        return selectItemByUri(uriForId(itemId));
    }

    @Nullable
    public DownloadInfo findByName(String fileName) {
        return findByNameWith(contentResolver, fileName);
    }

    /**
     * Exact match on the URL column; reads the first row the cursor returns if several share the
     * URL, else null.
     */
    @Nullable
    public DownloadInfo findByUrl(String uri) {
        DownloadInfo result = null;
        Cursor query = contentResolver.query(CONTENT_URI, ALL_COLUMNS, URL + "=?", new String[]{uri}, null);
        if (query != null)
            try {
                if (query.moveToFirst()) {
                    result = readItem(query);
                }
            } finally {
                query.close();
            }
        return result;
    }

    /**
     * Matches the NAME column exactly; a null name returns null without querying.
     */
    public static DownloadInfo findByNameWith(ContentResolver contentResolver, String fileName) {

        DownloadInfo result = null;
        if (fileName != null) {
            Cursor query = contentResolver.query(CONTENT_URI, ALL_COLUMNS, NAME + "=?", new String[]{fileName}, null);
            if (query != null)
                try {
                    if (query.moveToFirst()) {
                        result = readItem(query);
                    }
                } finally {
                    query.close();
                }
        }
        return result;
    }

    /**
     * A negative category returns all rows; both cases sort by order_num, and the caller closes
     * the cursor.
     */
    public Cursor selectByCategory(int categoryFilter) {
        if (categoryFilter < 0) {
            return contentResolver.query(CONTENT_URI, ALL_COLUMNS, null, null, ORDER_NUM);
        } else {
            return contentResolver.query(CONTENT_URI, ALL_COLUMNS, CATEGORY + "= ?", new String[]{String.valueOf(categoryFilter)}, ORDER_NUM);
        }
    }

    /**
     * Writes each item except the columns removed below, marks every update with the extra key
     * --do-not-notify, then sends a single notifyChange for the table after the loop.
     */
    public void updateBatch(List<DownloadInfo> copy) {
        for (DownloadInfo download : copy) {
            Uri uri = ContentUris.withAppendedId(CONTENT_URI, download.id);
            ContentValues values;
            // Values are built while holding the item's lock, so code that also synchronizes on
            // the item cannot change it midway.
            synchronized (download) {
                values = toContentValues(download);
            }
            // Same removals as updateIgnoringStatus, plus SUPPORT_RANGES.
            values.remove(SUPPORT_RANGES);
            values.remove(STATUS);
            values.remove(NAME);
            values.remove(DIR);
            values.remove(ALLOWED_CONNECTION);
            values.remove(CONNECTION_COUNT);
            values.remove(DESTINATION_DIR);
            values.put("--do-not-notify", true);

            // A failing update is caught, so the rest of the batch is still written.
            try {
                contentResolver.update(uri, values, null, null);
            } catch (Exception e) {
            }
        }
        contentResolver.notifyChange(CONTENT_URI, null);
    }

    /**
     * Id-only cursor of rows with the given status; the caller closes it.
     */
    public Cursor selectByStatus(DownloadStatus status) {
        return contentResolver.query(CONTENT_URI, ID_COLUMNS, STATUS + "=?", new String[]{status.toOrdinalString()}, null);
    }

    public Cursor selectRequiringUserInteraction() {
        return contentResolver.query(
                CONTENT_URI,
                ERROR_COLUMNS,
                STATUS + "=?",
                new String[]{DownloadStatus.REQUIRE_USER_INTERACTION.toOrdinalString()},
                null
        );
    }

    private String[] ID_COLUMNS = {ID};
    private static String[] ERROR_COLUMNS = new String[]{ID, ERROR_MESSAGE};


    /**
     * Queries the database directly for all items that are not completed.
     *
     * @param readableDatabase database to read from
     * @return A cursor with {@link #ALL_COLUMNS} of every item that is not completed.
     */
    public static Cursor selectNotCompleted(SQLiteDatabase readableDatabase) {
        Cursor cursor = readableDatabase.query(
                LOADING_ITEMS,
                ALL_COLUMNS,
                STATUS + "<>" + DownloadStatus.COMPLETED.toOrdinalString(),
                null,
                null,
                null,
                null
        );
        return cursor;
    }

    /**
     * Inserts straight into the database with ORDER_NUM one above what getNextOrderNum returns;
     * this method itself sends no change notification.
     */
    public static void insertWithOrder(SQLiteDatabase writableDatabase, DownloadTask item) {
        ContentValues contentValues = toContentValues(item);
        int orderNum = LoaderDroidContentProvider.getNextOrderNum(writableDatabase) + 1;
        contentValues.put(ORDER_NUM, orderNum);
        writableDatabase.insert(LOADING_ITEMS, null, contentValues);
    }

    /**
     * Sets the same policy ordinal on every row.
     */
    public void updateAllAllowedConnection(@NonNull NetworkPolicy value) {
        ContentValues values = new ContentValues();
        values.put(ALLOWED_CONNECTION, value.ordinal());
        contentResolver.update(CONTENT_URI, values, null, null);
    }

    public void deleteAll() {
        contentResolver.delete(CONTENT_URI, null, null);
    }
}
