/*
 * Stores and reads download records in the load_data table through a ContentResolver, using
 * content URIs under the package authority plus a plain_sql URI for raw statements.
 * toContentValues flattens a DownloadInfo2, part slots included, into columns. cursorToItemInto
 * rebuilds an item by reading columns by position in fullProjection order, so that array and the
 * reader must change together. Selection methods pick the next row for each queue (just-in,
 * pending, pending move, retry) by status, type and destination_dir, and partial updates write
 * only chosen columns so that values owned by other writers survive. Reordering shifts order_num
 * values with raw SQL batches, then notifies observers of loadDataUri.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.SortOrder;

@org.androidannotations.annotations.EBean
public class LoadDataAccess2 {
    private static final String logTag = "LoadDataAccess";

    public static final String packageName = "org.torbevex.android.downloader";
    public static final String tableName = "load_data";

    public static final String idColumn = BaseColumns._ID;
    public static final String statusColumn = "status";
    public static final String urlColumn = "url";
    public static final String sizeColumn = "size";
    private static final String nameColumn = "name";
    private static final String typeColumn = "type";
    private static final String errorMessageColumn = "error_message";
    private static final String retryCountColumn = "retry_count";
    private static final String retryEndColumn = "retry_end";
    /**
     * Stamped with System.currentTimeMillis() by toContentValues and by updateStatusAndProgress,
     * updateRetryState and updateNameAndDir; it is read back through setLastModified.
     */
    public static final String updateTimeColumn = "update_time";
    private static final String allowedConnectionColumn = "allowed_connection";
    private static final String allowedPartsLoadingColumn = "allowed_parts_loading";
    private static final String dirColumn = "dir";
    /** base name for part files */
    private static final String partNameColumn = "part_name";
    /**
     * Written from getSavedStatusString() and read back with an isNull check, so a null value
     * reaches setSavedStatus through its first argument.
     */
    private static final String preMoveStatusColumn = "pre_move_status";
    private static final String destinationDirColumn = "destination_dir";
    private static final String parentPageLinkColumn = "parent_page_link";
    /**
     * Filled from getNameHash() and used by the category filters in createListLoader,
     * countByStatus and selectByCategory; it is not in fullProjection, so cursorToItemInto never
     * restores it.
     */
    private static final String categoryColumn = "category";
    /**
     * Holds item.version. Only inserts, updateItem and updateConnectionCount write it, because the
     * other full-row updates remove it from their values.
     */
    private static final String connectionCountColumn = "connection_count";
    private static final String supportRangesColumn = "support_ranges";
    /**
     * Sort key for the list loader, the queue queries and selectByCategory; moveItem and its
     * helpers rewrite it.
     */
    public static final String orderNumColumn = "order_num";

    /** per-part columns, %d is the 1-based part number */
    private static final String partStartOffsetFormat = "part%d_start_offset";
    private static final String partAlreadyLoadedFormat = "part%d_already_loaded";
    private static final String partSizeFormat = "part%d_size";
    /**
     * Read back as claimed when non-zero, and as active only when exactly 2.
     */
    private static final String partInProgressFormat = "part%d_inprogress";
    private static final String cookiesColumn = "cookies";
    private static final String progressColumn = "progress";
    private static final String authNameColumn = "auth_name";
    private static final String authPassColumn = "auth_pass";
    private static final String pauseAfterCheckColumn = "pause_after_check";

    /**
     * Table URI; a single row is addressed by appending its _id with ContentUris, as idToUri does.
     */
    public static final Uri loadDataUri = Uri.parse("content://" + packageName + "/" + tableName);
    /**
     * Raw SQL target: executeSqlBatch sends statements through update, and countByStatus passes a
     * whole SELECT as the selection string of a query.
     */
    public static final Uri plainSqlUri = Uri.parse("content://" + packageName + "/" + "plain_sql");

    /**
     * Column order is a contract with cursorToItemInto, which reads by index. There are 24 fixed
     * columns, then four columns for each part 1 to 12 in the order start, loaded, size,
     * in-progress: 72 columns in all.
     */
    private static final String[] fullProjection = {
        BaseColumns._ID,
        statusColumn,
        preMoveStatusColumn,
        urlColumn,
        sizeColumn,
        typeColumn,
        nameColumn,
        partNameColumn,
        pauseAfterCheckColumn,
        parentPageLinkColumn,
        dirColumn,
        destinationDirColumn,
        errorMessageColumn,
        retryCountColumn,
        retryEndColumn,
        updateTimeColumn,
        allowedPartsLoadingColumn,
        allowedConnectionColumn,
        supportRangesColumn,
        connectionCountColumn,
        cookiesColumn,
        progressColumn,
        authNameColumn,
        authPassColumn,
        String.format(Locale.US, partStartOffsetFormat, 1),
        String.format(Locale.US, partAlreadyLoadedFormat, 1),
        String.format(Locale.US, partSizeFormat, 1),
        String.format(Locale.US, partInProgressFormat, 1),
            String.format(Locale.US, partStartOffsetFormat, 2),
            String.format(Locale.US, partAlreadyLoadedFormat, 2),
            String.format(Locale.US, partSizeFormat, 2),
            String.format(Locale.US, partInProgressFormat, 2),
            String.format(Locale.US, partStartOffsetFormat, 3),
            String.format(Locale.US, partAlreadyLoadedFormat, 3),
            String.format(Locale.US, partSizeFormat, 3),
            String.format(Locale.US, partInProgressFormat, 3),
            String.format(Locale.US, partStartOffsetFormat, 4),
            String.format(Locale.US, partAlreadyLoadedFormat, 4),
            String.format(Locale.US, partSizeFormat, 4),
            String.format(Locale.US, partInProgressFormat, 4),
            String.format(Locale.US, partStartOffsetFormat, 5),
            String.format(Locale.US, partAlreadyLoadedFormat, 5),
            String.format(Locale.US, partSizeFormat, 5),
            String.format(Locale.US, partInProgressFormat, 5),
            String.format(Locale.US, partStartOffsetFormat, 6),
            String.format(Locale.US, partAlreadyLoadedFormat, 6),
            String.format(Locale.US, partSizeFormat, 6),
            String.format(Locale.US, partInProgressFormat, 6),
            String.format(Locale.US, partStartOffsetFormat, 7),
            String.format(Locale.US, partAlreadyLoadedFormat, 7),
            String.format(Locale.US, partSizeFormat, 7),
            String.format(Locale.US, partInProgressFormat, 7),
            String.format(Locale.US, partStartOffsetFormat, 8),
            String.format(Locale.US, partAlreadyLoadedFormat, 8),
            String.format(Locale.US, partSizeFormat, 8),
            String.format(Locale.US, partInProgressFormat, 8),
            String.format(Locale.US, partStartOffsetFormat, 9),
            String.format(Locale.US, partAlreadyLoadedFormat, 9),
            String.format(Locale.US, partSizeFormat, 9),
            String.format(Locale.US, partInProgressFormat, 9),
            String.format(Locale.US, partStartOffsetFormat, 10),
            String.format(Locale.US, partAlreadyLoadedFormat, 10),
            String.format(Locale.US, partSizeFormat, 10),
            String.format(Locale.US, partInProgressFormat, 10),
            String.format(Locale.US, partStartOffsetFormat, 11),
            String.format(Locale.US, partAlreadyLoadedFormat, 11),
            String.format(Locale.US, partSizeFormat, 11),
            String.format(Locale.US, partInProgressFormat, 11),
            String.format(Locale.US, partStartOffsetFormat, 12),
            String.format(Locale.US, partAlreadyLoadedFormat, 12),
            String.format(Locale.US, partSizeFormat, 12),
            String.format(Locale.US, partInProgressFormat, 12)
    };

    /**
     * Index contract with readBasicItem: eight fixed columns, then the loaded and in-progress
     * columns for parts 1 to 12, so readBasicItem can fill at most twelve parts.
     */
    private static String[] listProjection = new String[] {
            BaseColumns._ID, nameColumn, urlColumn, statusColumn, sizeColumn, supportRangesColumn, allowedConnectionColumn,
            progressColumn,
            String.format(Locale.US, partAlreadyLoadedFormat, 1),
            String.format(Locale.US, partInProgressFormat, 1),
            String.format(Locale.US, partAlreadyLoadedFormat, 2),
            String.format(Locale.US, partInProgressFormat, 2),
            String.format(Locale.US, partAlreadyLoadedFormat, 3),
            String.format(Locale.US, partInProgressFormat, 3),
            String.format(Locale.US, partAlreadyLoadedFormat, 4),
            String.format(Locale.US, partInProgressFormat, 4),
            String.format(Locale.US, partAlreadyLoadedFormat, 5),
            String.format(Locale.US, partInProgressFormat, 5),
            String.format(Locale.US, partAlreadyLoadedFormat, 6),
            String.format(Locale.US, partInProgressFormat, 6),
            String.format(Locale.US, partAlreadyLoadedFormat, 7),
            String.format(Locale.US, partInProgressFormat, 7),
            String.format(Locale.US, partAlreadyLoadedFormat, 8),
            String.format(Locale.US, partInProgressFormat, 8),
            String.format(Locale.US, partAlreadyLoadedFormat, 9),
            String.format(Locale.US, partInProgressFormat, 9),
            String.format(Locale.US, partAlreadyLoadedFormat, 10),
            String.format(Locale.US, partInProgressFormat, 10),
            String.format(Locale.US, partAlreadyLoadedFormat, 11),
            String.format(Locale.US, partInProgressFormat, 11),
            String.format(Locale.US, partAlreadyLoadedFormat, 12),
            String.format(Locale.US, partInProgressFormat, 12)
    };
    /**
     * Row id and order_num pairs that sortedIdsByOrder turns into OrderKey entries.
     */
    private static String[] orderProjection = new String[] {BaseColumns._ID, orderNumColumn};
    private String[] nameProjection = {BaseColumns._ID, nameColumn};
    private String[] idProjection = {BaseColumns._ID};
    /**
     * Instance queries and writes go through this resolver; the static helpers take a
     * ContentResolver, Context, Cursor or SQLiteDatabase instead.
     */
    private ContentResolver resolver;


    /**
     * Only the ContentResolver is kept; the Context itself is not stored.
     */
    public LoadDataAccess2(Context ctx){
        resolver = ctx.getContentResolver();
    }

    // items insert

    public void insertNew(Uri uri, String uniqueName, String destinationDirectoryPath, String originFileName,
                          NetworkPolicy allowedConnection, boolean allowPartsLoading,
                          String cookie, int category, String referrer, boolean autostart, String authName,
                          String authPass) {
        Logger.trace(logTag, "insertNew uri=", uri, "; name=", uniqueName);
        Logger.trace(logTag, "insertNew allowedConnection=", allowedConnection, "; allowPartsLoading=", allowPartsLoading);
        // Every argument except the credentials goes to the constructor, and the credentials are
        // set on the fields afterwards; the row URI that insert returns is discarded.
        DownloadInfo2 info = new DownloadInfo2(uri, uniqueName, destinationDirectoryPath, originFileName,
                allowedConnection, allowPartsLoading, cookie, category, referrer, autostart);
        info.authName = authName;
        info.authPass = authPass;
        resolver.insert(loadDataUri, toContentValues(info));
    }

    /**
     * Static variant that writes the same columns as insertNew, including a fresh update_time.
     */
    public static void insertItem(ContentResolver cr, DownloadInfo2 item){
        cr.insert(loadDataUri, toContentValues(item));
    }

    /**
     * Builds the values for a full row write, without _id. update_time is stamped from the current
     * clock, not taken from the item. Several columns are filled from getters whose names differ
     * from the column names: category from getNameHash(), cookies from getReferrer(),
     * parent_page_link from getCookie() and retry_count from priority.
     */
    private static ContentValues toContentValues(DownloadInfo2 i) {
        ContentValues values = new ContentValues();
        values.put(statusColumn, i.getStatusOrdinal());
        values.put(preMoveStatusColumn, i.getSavedStatusString());
        values.put(sizeColumn, i.getTotalSize());
        values.put(urlColumn, i.uri);
        values.put(nameColumn, i.getFileName());
        values.put(partNameColumn, i.getBaseName());
        values.put(typeColumn, i.getContentType());
        values.put(categoryColumn, i.getNameHash());
        values.put(errorMessageColumn, i.errorReason);
        values.put(retryCountColumn, i.priority);
        values.put(retryEndColumn, i.retries);
        values.put(updateTimeColumn, System.currentTimeMillis());
        values.put(parentPageLinkColumn, i.getCookie());
        values.put(supportRangesColumn, i.acceptsRange());
        values.put(connectionCountColumn, i.version);
        values.put(cookiesColumn, i.getReferrer());
        values.put(progressColumn, i.allocationState);
        values.put(authNameColumn, i.authName);
        values.put(authPassColumn, i.authPass);
        // Part columns use the 1-based index, so parts[0] fills the part1_* columns and parts[2]
        // the part3_* ones. Only parts.length slots are written, so on an update the slots beyond
        // that keep their stored values.
        DownloadPart[] parts = i.getParts();
        for (int c=0; c<parts.length; c++){
            values.put(String.format(Locale.US, partAlreadyLoadedFormat, c+1), parts[c].downloaded.get());
            values.put(String.format(Locale.US, partSizeFormat, c+1), parts[c].size.get());
            values.put(String.format(Locale.US, partStartOffsetFormat, c+1), parts[c].start.get());
            // 0 - free, 1 - claimed, 2 - claimed and active
            values.put(String.format(Locale.US, partInProgressFormat, c+1), parts[c].claimed.get() ?
                    parts[c].active.get() ? 2 : 1 : 0);
        }
        values.put(allowedConnectionColumn, i.getNetworkPolicy().ordinal());
        values.put(allowedPartsLoadingColumn, i.isResumable());
        values.put(dirColumn, i.getDirectory());
        // destination_dir receives getSourceName(). A non-null value is what sends a PENDING row
        // to selectOnePendingMove rather than to selectOneJustIn or selectOnePending.
        values.put(destinationDirColumn, i.getSourceName());
        values.put(pauseAfterCheckColumn, i.isAutoStart()?1:0);
        return values;
    }


    /**
     * Picks the PENDING row with the lowest order_num whose type is the empty string and whose
     * destination_dir is null; a null type does not match type = ''. Returns null when no row
     * matches or the provider gives no cursor.
     */
    public DownloadInfo2 selectOneJustIn() {
        Logger.trace(logTag, "selectOneJustIn");
        Cursor cursor = resolver.query(loadDataUri,
                fullProjection,
                statusColumn+"=? and type = '' and destination_dir is null", new String[]{DownloadStatus.PENDING.toOrdinalString()},
                orderNumColumn+" LIMIT 1");
        DownloadInfo2 result;
        if (cursor == null) {
            result = null;
        } else {
            try {
                if (cursor.moveToFirst())
                    result = cursorToItem(cursor);
                else
                    result = null;
            } finally {
                // Closed in finally, so an exception inside cursorToItem still releases the
                // cursor.
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Picks the first PENDING row by order_num that has a destination_dir, whatever its type.
     */
    public DownloadInfo2 selectOnePendingMove() {
        Logger.trace(logTag, "selectOnePendingMove");
        Cursor cursor = resolver.query(loadDataUri,
                fullProjection,
                statusColumn+"=? and destination_dir is not null", new String[]{DownloadStatus.PENDING.toOrdinalString()},
                orderNumColumn+" LIMIT 1");
        DownloadInfo2 result;
        if (cursor == null) {
            result = null;
        } else {
            try {
                if (cursor.moveToFirst())
                    result = cursorToItem(cursor);
                else
                    result = null;
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Picks the next row to download: type non-empty and not null, destination_dir null, and
     * allowed_connection at least the ordinal of networkMonitor's current policy. With a current
     * ordinal of 1, for example, rows storing 1 or more qualify and rows storing 0 are skipped.
     */
    public DownloadInfo2 selectOnePending(NetworkMonitor networkMonitor, boolean includingInProgressForPendingDownload) {
        Logger.trace(logTag, "selectOnePending");
        Cursor cursor;
        // With the flag set, IN_PROGRESS rows qualify too. Sorting on status first means rows of
        // whichever of the two statuses has the lower ordinal come before any order_num
        // comparison.
        if (includingInProgressForPendingDownload){
            String in_progress_s = DownloadStatus.IN_PROGRESS.toOrdinalString();
            String pending_s = DownloadStatus.PENDING.toOrdinalString();
            cursor = resolver.query(loadDataUri,
                    fullProjection,
                    "(" + statusColumn+"=? or "+statusColumn+"=?) and "+allowedConnectionColumn+" >= ? and " +
                            typeColumn + " <> '' and " + destinationDirColumn + " is null",
                    new String[]{pending_s, in_progress_s, String.valueOf(networkMonitor.currentPolicy().ordinal())},
                    statusColumn+","+orderNumColumn+" LIMIT 1");
        } else {
            String pending_s = DownloadStatus.PENDING.toOrdinalString();
            cursor = resolver.query(loadDataUri,
                    fullProjection,
                    statusColumn+"=? and "+allowedConnectionColumn+" >= ? and " +
                            typeColumn + " <> '' and " +destinationDirColumn + " is null",
                    new String[]{pending_s, String.valueOf(networkMonitor.currentPolicy().ordinal())},
                    statusColumn+","+orderNumColumn+" LIMIT 1");
        }
        DownloadInfo2 result;
        if (cursor == null) {
            result = null;
        } else {
            try {
                if (cursor.moveToFirst())
                    result = cursorToItem(cursor);
                else
                    result = null;
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rewrites every column toContentValues fills, including status, name, dir and
     * connection_count, which the narrower updates leave alone; databaseId must name an existing
     * row.
     */
    public void updateItem(DownloadInfo2 i) {
        Logger.trace(logTag, "updateItem: ", i);
        Uri uri = ContentUris.withAppendedId(loadDataUri, i.databaseId);
        ContentValues values = toContentValues(i);
        resolver.update(uri, values, null, null);
    }

    /**
     * Touches only status, update_time, retry_count (from priority) and progress (from
     * allocationState), so part data or names written elsewhere are not overwritten.
     */
    public void updateStatusAndProgress(DownloadInfo2 item){
        Uri uri = ContentUris.withAppendedId(loadDataUri, item.databaseId);
        ContentValues values = new ContentValues();
        values.put(statusColumn, item.getStatusOrdinal());
        values.put(updateTimeColumn, System.currentTimeMillis());
        values.put(retryCountColumn, item.priority);
        values.put(progressColumn, item.allocationState);
        resolver.update(uri, values, null, null);
    }

    /**
     * retry_end receives item.retries, which is the value selectExpiredRetries compares with the
     * current time; error_message receives the failure reason.
     */
    public void updateRetryState(DownloadInfo2 item){
        Uri uri = ContentUris.withAppendedId(loadDataUri, item.databaseId);
        ContentValues values = new ContentValues();
        values.put(statusColumn, item.getStatusOrdinal());
        values.put(retryCountColumn, item.priority);
        values.put(retryEndColumn, item.retries);
        values.put(errorMessageColumn, item.errorReason);
        values.put(updateTimeColumn, System.currentTimeMillis());
        resolver.update(uri, values, null, null);
    }



    /**
     * Writes the fileName and directory fields directly, not through getFileName() and
     * getDirectory() as toContentValues does.
     */
    public void updateNameAndDir(DownloadInfo2 item){
        Uri uri = ContentUris.withAppendedId(loadDataUri, item.databaseId);
        ContentValues values = new ContentValues();
        values.put(nameColumn, item.fileName);
        values.put(dirColumn, item.directory);
        values.put(updateTimeColumn, System.currentTimeMillis());
        resolver.update(uri, values, null, null);
    }


    /**
     * Returns the RETRY rows whose retry_end is at or before now, as a full-projection cursor that
     * the caller must close.
     */
    public Cursor selectExpiredRetries() {
        Logger.trace(logTag, "selectExpiredRetries");
        String retry_s = DownloadStatus.RETRY.toOrdinalString();
        String now = String.valueOf(System.currentTimeMillis());
        return  resolver.query(loadDataUri,
                fullProjection,
                statusColumn+"=? and "+retryEndColumn+" <= ?", new String[]{retry_s, now},
                null);

    }

    /**
     * Returns the RETRY row with the smallest retry_end, whether or not that time has already
     * passed, or null when there is none.
     */
    public DownloadInfo2 selectClosestExpiredRetry(){
        Logger.trace(logTag, "selectClosestExpiredRetry");
        String retry_s = DownloadStatus.RETRY.toOrdinalString();
        Cursor cursor = resolver.query(loadDataUri,
                fullProjection,
                statusColumn+"=?",
                new String[]{retry_s},
                retryEndColumn+" LIMIT 1");
        DownloadInfo2 result;
        if (cursor == null)
            result = null;
        else {
            try {
                if (cursor.moveToFirst())
                    result = cursorToItem(cursor);
                else
                    result = null;
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads a fullProjection row into a fresh DownloadInfo2; the cursor must already sit on that
     * row.
     */
    public static DownloadInfo2 cursorToItem(Cursor cursor) {
        DownloadInfo2 item = new DownloadInfo2();
        return cursorToItemInto(cursor, item);
    }

    /**
     * Reads strictly by position, advancing field_cursor after every column. Each column, whether
     * null or skipped, must advance the index exactly once, or every later field shifts.
     */
    public static DownloadInfo2 cursorToItemInto(Cursor cursor, DownloadInfo2 item) {
        int field_cursor = 0;
        item.databaseId = cursor.getLong(field_cursor++);
        item.setStatusFromOrdinal(cursor.getInt(field_cursor++));
        // isNull and getInt see the same index, because the increment happens only inside the
        // second argument, after the first has been evaluated.
        item.setSavedStatus(cursor.isNull(field_cursor), cursor.getInt(field_cursor++));
        item.uri = cursor.getString(field_cursor++);
        // size is kept for allocateParts below, and the content type is applied only after
        // allocateParts has run.
        long size = cursor.getLong(field_cursor++);
        String contentType = cursor.getString(field_cursor++);
        item.fileName = cursor.getString(field_cursor++);
        // A null part_name falls back to a name built from the package name and row id, for
        // example "org.torbevex.android.downloader.42.part".
        item.baseName = cursor.isNull(field_cursor) ? LoadDataAccess2.packageName+"."+ item.databaseId+".part" : cursor.getString(field_cursor);
        // Advanced separately because the conditional above reads this column in either branch
        // without incrementing.
        field_cursor++;
        item.autoStart = cursor.getInt(field_cursor++) > 0;
        // parent_page_link holds the cookie and, further down, the cookies column holds the
        // referrer, mirroring the pairs toContentValues writes.
        item.cookie = cursor.getString(field_cursor++);
        item.setDirectory(cursor.getString(field_cursor++));
        item.sourceName = cursor.getString(field_cursor++);
        item.errorReason = cursor.getString(field_cursor++);
        item.priority = cursor.getInt(field_cursor++);
        item.retries = cursor.getLong(field_cursor++);
        item.setLastModified(cursor.getLong(field_cursor++));
        // allowed_parts_loading maps to resumable, and allowed_connection maps to the network
        // policy by ordinal.
        item.resumable = cursor.getInt(field_cursor++) != 0;
        item.networkPolicy = NetworkPolicy.fromOrdinal(cursor.getInt(field_cursor++));
        // allocateParts builds the part array from the size, the support_ranges flag and
        // connection_count, using 3 when connection_count is null; the next line advances past
        // that column because both isNull and getInt read it.
        item.allocateParts(size, (cursor.getInt(field_cursor++) != 0), cursor.isNull(field_cursor)?3:cursor.getInt(field_cursor));
        field_cursor++;
        item.setContentType(contentType);
        item.referrer = cursor.getString(field_cursor++);
        item.allocationState = cursor.getInt(field_cursor++);
        item.authName = cursor.getString(field_cursor++);
        item.authPass = cursor.getString(field_cursor++);
        // A stored slot whose start offset is null is skipped and left as allocateParts made it,
        // and so are slots past parts.length. Either way four columns are passed over, which keeps
        // the index aligned.
        DownloadPart[] parts = item.getParts();
        int partCount = 0;
        for (int c=0; c<12; c++) {
            if (c<parts.length) {
                DownloadPart part = parts[c];
                if (cursor.isNull(field_cursor))
                    field_cursor += 4;
                else {
                    partCount++;
                    part.start.set(cursor.getLong(field_cursor++));
                    part.downloaded.set(cursor.getLong(field_cursor++));
                    part.size.set(cursor.getLong(field_cursor++));
                    int claimed_active = cursor.getInt(field_cursor++);
                    part.claimed.set(claimed_active != 0);
                    part.active.set(claimed_active == 2);
                }
            } else
                field_cursor += 4;
        }
        // When fewer slots held data than there are parts, distributeParts spreads the stored
        // slots over the whole array; it accepts only three stored slots against twelve parts.
        if (partCount < parts.length) {
            distributeParts(parts, partCount);
        }
        return item;
    }

    /**
     * Expands three stored parts into twelve by splitting each one into four consecutive quarters;
     * any other combination throws IllegalStateException.
     */
    private static void distributeParts(DownloadPart[] parts, int partCount) {
        if (partCount != 3)
            throw new IllegalStateException("We have unsupported number of parts: " + partCount);
        if (parts.length != 12)
            throw new IllegalStateException("I don't know how to deal with " + parts.length + " number of parts");
        // each of the three stored parts is split into four parts: 3 => 8..11, 2 => 4..7, 1 => 0..3
        splitParts(parts[2].start.get(), parts[2].downloaded.get(), parts[2].size.get(),
                parts[8], parts[9], parts[10], parts[11]);

        splitParts(parts[1].start.get(), parts[1].downloaded.get(), parts[1].size.get(),
                parts[4], parts[5], parts[6], parts[7]);

        splitParts(parts[0].start.get(), parts[0].downloaded.get(), parts[0].size.get(),
                parts[0], parts[1], parts[2], parts[3]);
    }

    /**
     * The first three pieces get totalSize/4 bytes and the last takes the remainder. For example,
     * 1003 bytes from offset 0 gives sizes 250, 250, 250 and 253 at offsets 0, 250, 500 and 750.
     */
    private static void splitParts(long start, long downloaded, long totalSize,
                                   DownloadPart part1, DownloadPart part2, DownloadPart part3, DownloadPart part4) {
        long part_size = totalSize/4;
        part1.size.set(part_size);
        part2.size.set(part_size);
        part3.size.set(part_size);
        part4.size.set(totalSize-3* part_size);
        part1.start.set(start);
        part2.start.set(start+ part_size);
        part3.start.set(start+2* part_size);
        part4.start.set(start+3* part_size);
        // Downloaded bytes fill the quarters front to back. With 600 of 1000 downloaded, the
        // pieces get 250 and 250, leaving 100 for the third and 0 for the fourth. Anything left
        // after three full quarters goes to the last piece.
        if (downloaded >= part_size) {
            part1.downloaded.set(part_size);
            downloaded -= part_size;
            if (downloaded >= part_size) {
                part2.downloaded.set(part_size);
                downloaded -= part_size;
                if (downloaded >= part_size) {
                    part3.downloaded.set(part_size);
                    downloaded -= part_size;
                    part4.downloaded.set(downloaded);
                } else {
                    part3.downloaded.set(downloaded);
                    part4.downloaded.set(0);
                }
            } else {
                part2.downloaded.set(downloaded);
                part3.downloaded.set(0);
                part4.downloaded.set(0);
            }
        } else {
            part1.downloaded.set(downloaded);
            part2.downloaded.set(0);
            part3.downloaded.set(0);
            part4.downloaded.set(0);
        }
    }

    /**
     * Fills the fields a list row needs from a listProjection cursor: fixed indices 0 to 7, then
     * two columns per part. The item's parts must already exist and number at most twelve; start
     * offsets and part sizes are not read.
     */
    public static DownloadInfo2 readBasicItem(Cursor cursor, DownloadInfo2 item){
        item.databaseId = cursor.getLong(0);
        item.fileName = cursor.getString(1);
        item.uri = cursor.getString(2);
        item.setStatusFromOrdinal(cursor.getInt(3));
        item.totalSize = cursor.getLong(4);
        item.acceptsRange = cursor.getInt(5) != 0;
        item.networkPolicy = NetworkPolicy.fromOrdinal(cursor.getInt(6));
        item.allocationState = cursor.getInt(7);
        int field_cursor = 8;
        DownloadPart[] parts = item.getParts();
        for (DownloadPart part : parts){
            part.downloaded.set(cursor.getLong(field_cursor++));
            int claimed_active = cursor.getInt(field_cursor++);
            // Any positive value counts as claimed here, and only 2 counts as active.
            part.claimed.set(claimed_active > 0);
            part.active.set(claimed_active == 2);
        }
        return item;
    }


    /**
     * Queries a row URI with fullProjection and converts the first row; returns null when there is
     * no cursor or no row.
     */
    public DownloadInfo2 selectByUri(Uri uri) {
        DownloadInfo2 info = null;
        Cursor cursor = resolver.query(uri, fullProjection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    info = cursorToItem(cursor);
            } finally {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * Takes a DownloadInfo, not a DownloadInfo2, and builds the row URI from its id field.
     */
    public static Uri uriOf(DownloadInfo i) {
        return idToUri(i.id);
    }


    /**
     * A negative categoryFilter applies no category filter. The status list from checked is
     * spliced into the selection as text inside in (...) rather than bound, and rows sort by
     * order_num, descending unless sortOrder is ASC.
     */
    public static Loader createListLoader(Context ctx, SortOrder sortOrder, int categoryFilter, StatusFilter checked) {
        Logger.trace(logTag, "query list categoryFilter = ", categoryFilter, " sortOrder = ", sortOrder);
        String ascDesc = SortOrder.ASC == sortOrder? "":" desc";
        Loader result;
        if (categoryFilter < 0){
            if (checked.isAllChecked())
                result = new CursorLoader(ctx, loadDataUri, listProjection, null, null, orderNumColumn+ascDesc);
            else
                result = new CursorLoader(ctx, loadDataUri, listProjection, statusColumn+" in ("+checked.toStatusString()+")",
                        null, orderNumColumn+ascDesc);

        } else {
            if (checked.isAllChecked()){
                result = new CursorLoader(ctx, loadDataUri, listProjection, categoryColumn+"=?",
                        new String[]{String.valueOf(categoryFilter)}, orderNumColumn+ascDesc);
            } else {
                result = new CursorLoader(ctx, loadDataUri, listProjection, categoryColumn+"=? and "+
                        statusColumn+" in ("+checked.toStatusString()+")",
                        new String[]{String.valueOf(categoryFilter)}, orderNumColumn+ascDesc);
            }

        }
        return result;
    }


    /**
     * Case-insensitive prefix match on name, returning _id and name sorted by name. Percent and
     * underscore characters in the prefix act as LIKE wildcards, and the caller closes the cursor.
     */
    public Cursor selectByNamePrefix(CharSequence prefix) {
        return resolver.query(loadDataUri,
                nameProjection,
                nameColumn+" like ? COLLATE NOCASE",
                new String[]{ prefix + "%" },
                nameColumn);
    }

    /**
     * Uses listProjection, so readBasicItem can read each row; the caller closes the cursor.
     */
    public Cursor selectInProgressCursor(){
        return resolver.query(loadDataUri, listProjection, statusColumn+"=?",
                new String[] {DownloadStatus.IN_PROGRESS.toOrdinalString()}, null);
    }

    public void deleteItem(DownloadInfo i) {
        resolver.delete(uriOf(i), null, null);
    }

    /**
     * Writes the item's full state except status, name, dir, allowed_connection, connection_count
     * and destination_dir, so any values already stored in those columns survive this write.
     */
    public void updateIgnoringStatus(DownloadInfo2 i) {
        Logger.trace(logTag, "updateIgnoringStatus: ", i, " alreadyLoaded=", i.getDownloadedBytes());
        Uri uri = ContentUris.withAppendedId(loadDataUri, i.databaseId);
        ContentValues values = toContentValues(i);
        values.remove(statusColumn);
        values.remove(nameColumn);
        values.remove(dirColumn);
        values.remove(allowedConnectionColumn);
        values.remove(connectionCountColumn);
        values.remove(destinationDirColumn);
        resolver.update(uri, values, null, null);
    }

    /**
     * Same removals as updateIgnoringStatus, except that dir and destination_dir are written from
     * the item.
     */
    public void updateJustInItem(DownloadInfo2 i) {
        Logger.trace(logTag, "updateJustInItem: ", i, " alreadyLoaded=", i.getDownloadedBytes());
        Uri uri = ContentUris.withAppendedId(loadDataUri, i.databaseId);
        ContentValues values = toContentValues(i);
        values.remove(statusColumn);
        values.remove(nameColumn);
        values.remove(allowedConnectionColumn);
        values.remove(connectionCountColumn);
        resolver.update(uri, values, null, null);
    }

    /**
     * Writes only connection_count, so a status or progress written meanwhile stays.
     */
    public void updateConnectionCount(DownloadInfo2 item) {
        Uri uri = ContentUris.withAppendedId(loadDataUri, item.databaseId);
        ContentValues values = new ContentValues();
        values.put(connectionCountColumn, item.version);
        resolver.update(uri, values, null, null);
    }

    /**
     * Counts PENDING and IN_PROGRESS rows through a count(*) projection, giving 0 when there is no
     * cursor or no row.
     */
    public int getPendingCount() {
        Logger.trace(logTag, "getPendingCount");
        String pending_s = DownloadStatus.PENDING.toOrdinalString();
        String inprogress_s = DownloadStatus.IN_PROGRESS.toOrdinalString();
        Cursor cursor = resolver.query(loadDataUri,
                new String[]{"count(*)"},
                statusColumn+"=? or "+statusColumn+"=?", new String[]{pending_s, inprogress_s},
                null);
        int result;
        if (cursor == null)
            result = 0;
        else {
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                } else
                    result = 0;
            } finally {
                cursor.close();
            }
        }
        return result;

    }

    public static Uri idToUri(long id) {
        return ContentUris.withAppendedId(loadDataUri, id);
    }

    /**
     * Does nothing when the positions match. In ascending order the list positions serve as order
     * numbers; otherwise the order_num values of the two rows are read from the table.
     */
    public void moveItem(int fromPosition, int toPosition, long fromId, long toId, SortOrder sortOrder) {
        if (fromPosition!=toPosition) {
            if (SortOrder.ASC == sortOrder)
                shiftOrderAsc(fromPosition, toPosition, fromId, toId);
            else
                swapOrderNumbers(fromId, toId);
        }

    }

    /**
     * Called with the moved row's id as altrnative and the target row's id as fromId. It shifts
     * the rows in between by one and gives the moved row the target's number: with orders 5 and 2,
     * rows 2 to 4 become 3 to 5 and the moved row becomes 2.
     */
    private void swapOrderNumbers(long altrnative, long fromId) {
        int fromOrder = getOrderNum(altrnative);
        int toOrder = getOrderNum(fromId);
        String shift;
        String set;
        if (fromOrder>toOrder) {
            shift = buildOrderShiftSql(toOrder,fromOrder-1,"order_num+1");
            set = buildSetOrderSql(altrnative, toOrder);
        } else {
            shift = buildOrderShiftSql(fromOrder+1,toOrder,"order_num-1");
            set = buildSetOrderSql(altrnative, toOrder);
        }
        // The shift must run before the set. Its range excludes the moved row's old number, but
        // setting first would place the moved row inside the range, and it would then be shifted
        // too.
        executeSqlBatch(shift, set);
    }

    /**
     * Returns -1 when the row is not found.
     */
    private int getOrderNum(long id){
        int result = -1;
        Cursor c = resolver.query(ContentUris.withAppendedId(loadDataUri, id),new String[]{orderNumColumn}, null, null, null);
        if (c != null){
            if (c.moveToFirst()){
                result = c.getInt(0);
            }
            c.close();
        }
        return result;
    }

    /**
     * Positions are taken as order_num values. Moving from 1 to 4 decrements rows 2 to 4 and then
     * sets altrnative to 4; moving from 4 to 1 increments rows 1 to 3 and then sets it to 1.
     */
    private void shiftOrderAsc(int fromPosition, int toPosition, long altrnative, long fromId) {
        String sql1;
        String sql2;
        if (fromPosition < toPosition){
            sql1 = buildOrderShiftSql(fromPosition+1, toPosition, "order_num-1");
            sql2 = buildSetOrderSql(altrnative, toPosition);
        } else {
            sql1 = buildOrderShiftSql(toPosition, fromPosition-1, "order_num+1");
            sql2 = buildSetOrderSql(altrnative, toPosition);
        }

        executeSqlBatch(sql1, sql2);
    }

    /**
     * Statements go to plainSqlUri under the keys sql1, sql2 and so on in argument order, since
     * ContentValues does not guarantee key order. Observers of loadDataUri are notified here
     * because the write was addressed to a different URI.
     */
    private void executeSqlBatch(String...  queries){
        ContentValues cv = new ContentValues();
        for (int i=0; i < queries.length; i++) {
            cv.put("sql"+ (i +1), queries[i]);
        }
        resolver.update(plainSqlUri, cv, null, null);
        resolver.notifyChange(loadDataUri, null);
    }

    /**
     * Inclusive range with numbers concatenated into the text; (2, 4, "order_num+1") adds one to
     * every row whose order_num is between 2 and 4.
     */
    private String buildOrderShiftSql(int from, int to, String by) {
        return "update load_data set order_num="+ by +" where order_num>="+from
                +" and order_num<= "+to;
    }

    private String buildSetOrderSql(long id, int newPos) {
        return "update load_data set order_num="+newPos+" where _id="+id;
    }

    /**
     * Groups rows by status through a raw SELECT sent as the selection of a plainSqlUri query,
     * optionally limited to one category. Counts fold into five buckets: pending also takes
     * MOVING, JUST_IN, SHEDULED and IMPORTED, and failed also takes RETRY and
     * REQUIRE_USER_INTERACTION.
     */
    public StatusCounts countByStatus(int categoryFilter) {
        StatusCounts counts = new StatusCounts();
        Cursor c;
        if (categoryFilter<0){
            c = resolver.query(plainSqlUri,
                    new String[] {"status", "count(*)"},
                    "select status, count(*) from load_data group by status",
                    null, null);
        } else {
            c = resolver.query(plainSqlUri,
                    new String[] {"status", "count(*)"},
                    "select status, count(*) from load_data where category=? group by status",
                    new String[]{String.valueOf(categoryFilter)}, null);
        }
        if (c != null) {
            if (c.moveToFirst()){
                do {
                    // The stored status is used as an index into DownloadStatus.values(), so it
                    // must be a valid ordinal; a status missing from the chain below is not
                    // counted.
                    DownloadStatus s = DownloadStatus.values()[c.getInt(0)];
                    int count = c.getInt(1);
                    if (s == DownloadStatus.PENDING)
                        counts.pending += count;
                    else if (s == DownloadStatus.PAUSED)
                        counts.paused += count;
                    else if (s == DownloadStatus.MOVING)
                        counts.pending += count;
                    else if (s == DownloadStatus.IN_PROGRESS)
                        counts.inProgress += count;
                    else if (s == DownloadStatus.COMPLETED)
                        counts.completed += count;
                    else if (s == DownloadStatus.FAILED)
                        counts.failed += count;
                    else if (s == DownloadStatus.RETRY)
                        counts.failed += count;
                    else if (s == DownloadStatus.JUST_IN)
                        counts.pending += count;
                    else if (s == DownloadStatus.REQUIRE_USER_INTERACTION)
                        counts.failed += count;
                    else if (s == DownloadStatus.SHEDULED)
                        counts.pending += count;
                    else if (s == DownloadStatus.IMPORTED)
                        counts.pending += count;
                } while (c.moveToNext());
            }
            c.close();
        }
        return counts;
    }

    /**
     * Loads at most two IN_PROGRESS or PENDING rows by order_num into full items, returning an
     * empty array rather than null when there is no cursor.
     */
    public DownloadInfo2[] selectActiveItems() {
        Logger.trace(logTag, "selectInProgress");
        Cursor cursor = resolver.query(loadDataUri,
                fullProjection,
                statusColumn+"=? or "+statusColumn+"=?",
                new String[]{DownloadStatus.IN_PROGRESS.toOrdinalString(), DownloadStatus.PENDING.toOrdinalString()},
                "order_num LIMIT 2");
        DownloadInfo2[] infos;
        if (cursor == null) {
            infos = new DownloadInfo2[0];
        } else {
            try {
                int count = cursor.getCount();
                infos = new DownloadInfo2[count];
                for (int c=0; c<count; c++){
                    cursor.moveToPosition(c);
                    infos[c] = cursorToItem(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Rewrites the status of every row holding oldStatus in a single update; update_time is not
     * touched.
     */
    public void replaceStatus(DownloadStatus oldStatus, DownloadStatus newStatus) {
        ContentValues cv = new ContentValues();
        cv.put(statusColumn, newStatus.toOrdinalString());
        resolver.update(loadDataUri, cv, statusColumn+"=?", new String[]{oldStatus.toOrdinalString()});
    }

    /**
     * The boxed id is unboxed for idToUri, so a null id throws NullPointerException.
     */
    public DownloadInfo2 selectById(Long id) {
        return selectByUri(idToUri(id));
    }

    public DownloadInfo2 selectByName(String name) {
        return selectByNameFrom(resolver, name);
    }

    /**
     * Exact match on name; when several rows share it, the first row the cursor yields is used.
     */
    public static DownloadInfo2 selectByNameFrom(ContentResolver cr, String name){
        DownloadInfo2 result = null;
        Cursor c = cr.query(loadDataUri, fullProjection, nameColumn+"=?", new String[]{name}, null);
        if (c != null) {
            try {
                if (c.moveToFirst())
                    result = cursorToItem(c);
            } finally {
                c.close();
            }
        }
        return  result;
    }

    /**
     * Full rows sorted by order_num; a negative filter returns every row. The caller closes the
     * cursor.
     */
    public Cursor selectByCategory(int categoryFilter) {
        if (categoryFilter < 0){
            return resolver.query(loadDataUri,
                    fullProjection,
                    null,
                    null,
                    orderNumColumn);
        } else {
            return resolver.query(loadDataUri,
                    fullProjection,
                    categoryColumn + "= ?",
                    new String[]{String.valueOf(categoryFilter)},
                    orderNumColumn);
        }
    }

    /**
     * Each item is written like updateIgnoringStatus, except that destination_dir stays in the
     * values. Each row carries an extra --do-not-notify value for the provider, and one
     * notification for loadDataUri follows the loop.
     */
    public void updateItemsSilently(List<DownloadInfo2> list) {
        for (DownloadInfo2 i: list) {
            Uri uri = ContentUris.withAppendedId(loadDataUri, i.databaseId);
            ContentValues values = toContentValues(i);
            values.remove(statusColumn);
            values.remove(nameColumn);
            values.remove(dirColumn);
            values.remove(allowedConnectionColumn);
            values.remove(connectionCountColumn);
            values.put("--do-not-notify", true);
            // A row that throws does not stop the loop, so later items are still written and the
            // final notification is still sent.
            try {
                resolver.update(uri, values, null, null);
            } catch (Exception e){
                // an item that fails to update is skipped
            }
        }
        resolver.notifyChange(loadDataUri, null);
    }

    /**
     * Returns only the _id values of rows in the given status; the caller closes the cursor.
     */
    public Cursor selectByStatus(DownloadStatus paused) {
        return resolver.query(loadDataUri, idProjection, statusColumn+"=?",
                new String[]{paused.toOrdinalString()}, null);
    }

    /**
     * Sets allowed_connection on whichever rows the given uri addresses.
     */
    public static void updateAllowedConnection(ContentResolver cr, Uri uri, NetworkPolicy policy) {
        ContentValues values = new ContentValues();
        values.put(allowedConnectionColumn, policy.ordinal());
        cr.update(uri, values, null, null);
    }

    /**
     * Returns the ids in the order OrderKey defines, querying at most 15 ids at a time inside an
     * _id in (...) clause; 20 ids give one query of 15 and one of 5. Ids with no row are left out,
     * so the result can be shorter than the input, and an empty input gives an empty array.
     */
    public long[] sortedIdsByOrder(long[] ids) {
        if (ids == null)
            throw new NullPointerException();
        TreeSet<OrderKey> sortedOrder = new TreeSet<OrderKey>();
        int MAX_VARIABLE_COUNT = 15;
        for (int i=0; i< ids.length;){
            int to = ids.length-i;
            if (to>MAX_VARIABLE_COUNT)
                to = MAX_VARIABLE_COUNT;
            StringBuilder query = new StringBuilder(BaseColumns._ID).append(" in (");
            for (int c=0;c<to;c++){
                query.append(ids[i+c]).append(',');
            }
            // Removes the trailing comma; to is at least 1 while the loop runs, so one is always
            // there.
            query.setLength(query.length()-1);
            query.append(')');
            Cursor c = resolver.query(loadDataUri, orderProjection, query.toString(), null,null);
            if (c!=null){
                try {
                    if (c.moveToFirst()) {
                        do {
                            sortedOrder.add(new OrderKey(this, c.getLong(0), c.getLong(1)));
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
            i+=to;
        }
        // Sized from the set rather than from the input array.
        long[] result = new long[sortedOrder.size()];
        int position=0;
        for (OrderKey key : sortedOrder){
            result[position++] = key.rowId;
        }
        return result;
    }

    /**
     * Reads the table straight from a database without the provider, in fullProjection column
     * order so cursorToItem can convert each row.
     */
    public static Cursor queryOrderedItems(SQLiteDatabase db){
        return db.query(tableName, fullProjection, null, null, null, null, orderNumColumn);
    }
}
