/*
 * Stores download items as rows of one content-provider table and reads them back, all through a
 * ContentResolver. Writes go through getContentValues, and reads go through readCursor or
 * readCursorForList. Both readers take columns by position, so each must match the order of its
 * own projection array. The select methods pick the next row for each stage by status, type,
 * destination dir and allowed connection. Each part is kept as a group of four columns, with room
 * for 12 groups; a row with three stored groups is spread over twelve parts when read. List
 * reordering sends raw SQL strings through a separate plain_sql URI.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.googlecode.androidannotations.annotations.EBean;

import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.utils.NetworkStateMonitor;
import org.torbevex.android.downloader.utils.SortOrder;

@EBean
public class LoadingItemAccess {

	private static final String TAG = "LoadDataAccess";

    /**
     * Taken from the context in the constructor and used by every instance method; the static
     * helpers either need no resolver or take one as an argument.
     */
    private ContentResolver mContentResolver;

	public LoadingItemAccess(Context ctx) {
		mContentResolver = ctx.getContentResolver();
	}

	public static final String AUTHORITY = "org.torbevex.android.downloader";

	public static final String TABLE_NAME = "load_data";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    /**
     * execPlainSql sends statements to this URI as values named sql1, sql2, and so on, and
     * queryCountersFor passes a whole select statement to it as the selection.
     */
    public static final Uri CONTENT_URI_EXEC_PLAIN_SQL = Uri.parse("content://" + AUTHORITY + "/" + "plain_sql");

	public static final String COL_ID = "_id";
	/**
	 * Not in either read projection; only the reorder methods, orderIdsByOrderNum and the ORDER BY
	 * clauses use it.
	 */
	public static final String COL_ORDER_NUM = "order_num";
	public static final String COL_STATUS = "status";
	private static final String COL_PRE_MOVE_STATUS = "pre_move_status";			
	public static final String COL_URL = "url";
	public static final String COL_SIZE = "size";
	private static final String COL_TYPE = "type";
	private static final String COL_NAME = "name";
	private static final String COL_PART_FILE = "part_name";
	private static final String COL_PARENT_PAGE_LINK = "parent_page_link";
	private static final String COL_DIR = "dir";
	private static final String COL_DESTINATION_DIR = "destination_dir";
	private static final String COL_ERROR_MESSAGE = "error_message";
	private static final String COL_RETRY_COUNT = "retry_count";
	private static final String COL_RETRY_END = "retry_end";
	public static final String COL_UPDATE_TIME = "update_time";
	private static final String COL_ALLOWED_PARTS_LOADING = "allowed_parts_loading";
	private static final String COL_ALLOWED_CONNECTION = "allowed_connection";
	private static final String COL_CATEGORY = "category";
	private static final String COL_SUPPORT_RANGES = "support_ranges";
	private static final String COL_CONNECTION_COUNT = "connection_count";
	private static final String COL_COOKIES = "cookies";
	private static final String COL_PROGRESS = "progress";
	private static final String COL_AUTH_NAME = "auth_name";
	private static final String COL_AUTH_PASS = "auth_pass";

	/**
	 * Templates filled with a part number from 1 to 12, giving names such as part3_size; Locale.US
	 * keeps the digits ASCII on every device locale.
	 */
	private static final String COL_PART_START_OFFSET = "part%d_start_offset";
	private static final String COL_PART_ALREADY_LOADED = "part%d_already_loaded";
	private static final String COL_PART_SIZE = "part%d_size";
	private static final String COL_PART_INPROGRESS = "part%d_inprogress";
	private static final String COL_PAUSE_AFTER_CHECK = "pause_after_check";


	/**
	 * readCursor reads this by index, so the order is fixed: 24 single columns from _id to
	 * auth_pass, then 12 groups in the order start offset, already loaded, size, in progress,
	 * which is 72 columns in all; category and order_num are not read.
	 */
	private static final String[] projection = {
		COL_ID, COL_STATUS, COL_PRE_MOVE_STATUS, COL_URL, COL_SIZE, COL_TYPE, COL_NAME, COL_PART_FILE, COL_PAUSE_AFTER_CHECK, COL_PARENT_PAGE_LINK, COL_DIR, COL_DESTINATION_DIR,
		COL_ERROR_MESSAGE, COL_RETRY_COUNT, COL_RETRY_END, COL_UPDATE_TIME, COL_ALLOWED_PARTS_LOADING, COL_ALLOWED_CONNECTION,
		COL_SUPPORT_RANGES, COL_CONNECTION_COUNT, COL_COOKIES,
		COL_PROGRESS,
		COL_AUTH_NAME, COL_AUTH_PASS,
		String.format(Locale.US, COL_PART_START_OFFSET, 1),String.format(Locale.US, COL_PART_ALREADY_LOADED, 1), String.format(Locale.US, COL_PART_SIZE, 1), String.format(Locale.US, COL_PART_INPROGRESS, 1),
		String.format(Locale.US, COL_PART_START_OFFSET, 2),String.format(Locale.US, COL_PART_ALREADY_LOADED, 2), String.format(Locale.US, COL_PART_SIZE, 2), String.format(Locale.US, COL_PART_INPROGRESS, 2),
		String.format(Locale.US, COL_PART_START_OFFSET, 3),String.format(Locale.US, COL_PART_ALREADY_LOADED, 3), String.format(Locale.US, COL_PART_SIZE, 3), String.format(Locale.US, COL_PART_INPROGRESS, 3),
		String.format(Locale.US, COL_PART_START_OFFSET, 4),String.format(Locale.US, COL_PART_ALREADY_LOADED, 4), String.format(Locale.US, COL_PART_SIZE, 4), String.format(Locale.US, COL_PART_INPROGRESS, 4),
		String.format(Locale.US, COL_PART_START_OFFSET, 5),String.format(Locale.US, COL_PART_ALREADY_LOADED, 5), String.format(Locale.US, COL_PART_SIZE, 5), String.format(Locale.US, COL_PART_INPROGRESS, 5),
		String.format(Locale.US, COL_PART_START_OFFSET, 6),String.format(Locale.US, COL_PART_ALREADY_LOADED, 6), String.format(Locale.US, COL_PART_SIZE, 6), String.format(Locale.US, COL_PART_INPROGRESS, 6),
		String.format(Locale.US, COL_PART_START_OFFSET, 7),String.format(Locale.US, COL_PART_ALREADY_LOADED, 7), String.format(Locale.US, COL_PART_SIZE, 7), String.format(Locale.US, COL_PART_INPROGRESS, 7),
		String.format(Locale.US, COL_PART_START_OFFSET, 8),String.format(Locale.US, COL_PART_ALREADY_LOADED, 8), String.format(Locale.US, COL_PART_SIZE, 8), String.format(Locale.US, COL_PART_INPROGRESS, 8),
		String.format(Locale.US, COL_PART_START_OFFSET, 9),String.format(Locale.US, COL_PART_ALREADY_LOADED, 9), String.format(Locale.US, COL_PART_SIZE, 9), String.format(Locale.US, COL_PART_INPROGRESS, 9),
		String.format(Locale.US, COL_PART_START_OFFSET, 10),String.format(Locale.US, COL_PART_ALREADY_LOADED, 10), String.format(Locale.US, COL_PART_SIZE, 10), String.format(Locale.US, COL_PART_INPROGRESS, 10),
		String.format(Locale.US, COL_PART_START_OFFSET, 11),String.format(Locale.US, COL_PART_ALREADY_LOADED, 11), String.format(Locale.US, COL_PART_SIZE, 11), String.format(Locale.US, COL_PART_INPROGRESS, 11),
		String.format(Locale.US, COL_PART_START_OFFSET, 12),String.format(Locale.US, COL_PART_ALREADY_LOADED, 12), String.format(Locale.US, COL_PART_SIZE, 12), String.format(Locale.US, COL_PART_INPROGRESS, 12),
		};

	/**
	 * Laid out for readCursorForList: eight single columns, then one already-loaded and
	 * in-progress pair per part, with no start offsets or sizes.
	 */
	private static String[] projection_for_list = {
		COL_ID, COL_NAME, COL_URL, COL_STATUS, COL_SIZE,
		COL_SUPPORT_RANGES, COL_ALLOWED_CONNECTION,
		COL_PROGRESS,
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 1), String.format(Locale.US, COL_PART_INPROGRESS, 1),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 2), String.format(Locale.US, COL_PART_INPROGRESS, 2),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 3), String.format(Locale.US, COL_PART_INPROGRESS, 3),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 4), String.format(Locale.US, COL_PART_INPROGRESS, 4),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 5), String.format(Locale.US, COL_PART_INPROGRESS, 5),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 6), String.format(Locale.US, COL_PART_INPROGRESS, 6),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 7), String.format(Locale.US, COL_PART_INPROGRESS, 7),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 8), String.format(Locale.US, COL_PART_INPROGRESS, 8),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 9), String.format(Locale.US, COL_PART_INPROGRESS, 9),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 10), String.format(Locale.US, COL_PART_INPROGRESS, 10),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 11), String.format(Locale.US, COL_PART_INPROGRESS, 11),
		String.format(Locale.US, COL_PART_ALREADY_LOADED, 12), String.format(Locale.US, COL_PART_INPROGRESS, 12),
		};

	private static String[] projection_order_num = {COL_ID, COL_ORDER_NUM};

	/**
	 * The auth fields are set after construction because the LoadingItem constructor does not take
	 * them; the row is inserted with the full column set from getContentValues.
	 */
	public void insertNew(Uri uri, String name, String partName, String dir, AllowedConnection allowedConnection, boolean allowPartsLoading
			, String parentPageLink, int connectionCount, String cookies, boolean pauseAfterCheck, String authLogin, String authPassword) {
		Log.d(TAG, "insertNew uri=", uri, "; name=", name);
		Log.d(TAG, "insertNew allowedConnection=", allowedConnection, "; allowPartsLoading=", allowPartsLoading);
		LoadingItem item = new LoadingItem(uri, name, partName, dir, allowedConnection, allowPartsLoading, parentPageLink, connectionCount, cookies, pauseAfterCheck);
		item.authName = authLogin;
		item.authPass = authPassword;

		mContentResolver.insert(CONTENT_URI, getContentValues(item));
	}

	/**
	 * Builds every stored column except _id and order_num, and stamps update_time with the current
	 * clock. Part columns are written only for the parts the item has, so the groups of unused
	 * parts are left untouched.
	 */
	private ContentValues getContentValues(LoadingItem item) {
		ContentValues values = new ContentValues();

		values.put(COL_STATUS, item.getDBStatus());
		values.put(COL_PRE_MOVE_STATUS, item.getPreMoveDBStatus());
		values.put(COL_SIZE, item.getSize());
		values.put(COL_URL, item.url);
		values.put(COL_NAME, item.getName());
		values.put(COL_PART_FILE, item.getPartName());
		values.put(COL_TYPE, item.getType());
		values.put(COL_CATEGORY, item.getCategory());
		values.put(COL_ERROR_MESSAGE, item.errorMessage);
		values.put(COL_RETRY_COUNT, item.retryCount);
		values.put(COL_RETRY_END, item.retryEnd);
		values.put(COL_UPDATE_TIME, System.currentTimeMillis());
		values.put(COL_PARENT_PAGE_LINK, item.getParentPageLink());
		values.put(COL_SUPPORT_RANGES, item.isSupportRanges());
		values.put(COL_CONNECTION_COUNT, item.connectionCount);
		values.put(COL_COOKIES, item.getCookies());
		values.put(COL_PROGRESS, item.progress);
		values.put(COL_AUTH_NAME, item.authName);
		values.put(COL_AUTH_PASS, item.authPass);

		Part[] parts = item.parts();
		for(int i=0; i<parts.length; i++) {
			values.put(String.format(Locale.US, COL_PART_ALREADY_LOADED, i+1), parts[i].alreadyLoaded.get());
			values.put(String.format(Locale.US, COL_PART_SIZE, i+1), parts[i].size.get());
			values.put(String.format(Locale.US, COL_PART_START_OFFSET, i+1), parts[i].startOffset.get());
			// In-progress state is packed into one integer: 0 idle, 1 in progress, 2 in progress
			// while the link is being updated. readCursor and readCursorForList decode the same
			// values.
			values.put(String.format(Locale.US, COL_PART_INPROGRESS, i+1), parts[i].inProgress.get() ? (parts[i].updatingLink.get() ? 2 : 1) : 0);
		}
		// Stored as the enum ordinal, so reordering AllowedConnection constants changes the
		// meaning of stored rows and of the >= test in selectOnePending.
		values.put(COL_ALLOWED_CONNECTION, item.getAllowedConnection().ordinal());
		values.put(COL_ALLOWED_PARTS_LOADING, item.isLoadingInPartsAllowed());
		values.put(COL_DIR, item.getDir());
		values.put(COL_DESTINATION_DIR, item.getDestinationDir());
		values.put(COL_PAUSE_AFTER_CHECK, item.shouldPauseAfterCheck() ? 1 : 0);

		return values;
	}

	/**
	 * Takes the first PENDING row by order_num whose type is an empty string and whose destination
	 * dir is null. Returns null on a null cursor or when no row matches. The finally block closes
	 * the cursor even if readCursor throws.
	 */
	public LoadingItem selectOneJustIn() {
		Log.d(TAG, "selectOneJustIn");
		Cursor c = mContentResolver.query(CONTENT_URI, projection, COL_STATUS + "=? and " + COL_TYPE + " = '' and " + COL_DESTINATION_DIR + " is null"
				, new String[]{LoadingStatus.PENDING.dbCode()}, COL_ORDER_NUM + " LIMIT 1");

		if(c == null)
			return null;

		try {
			if(c.moveToFirst()) {
				return readCursor(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * Takes the first PENDING row by order_num that has a destination dir; this is the same status
	 * that selectOneJustIn and selectOnePending use, separated only by the destination dir test.
	 */
	public LoadingItem selectOnePendingMove() {
		Log.d(TAG, "selectOnePendingMove");
		Cursor c = mContentResolver.query(CONTENT_URI, projection,
				COL_STATUS + "=? and " + COL_DESTINATION_DIR + " is not null", new String[]{LoadingStatus.PENDING.dbCode()}, COL_ORDER_NUM + " LIMIT 1");

		if(c == null)
			return null;

		try {
			if(c.moveToFirst()) {
				return readCursor(c);
			}
			return null;
		} finally {
			c.close();
		}

	}

	/**
	 * Only rows with a non-empty type and no destination dir qualify. A row also needs a stored
	 * allowed-connection ordinal at least equal to the ordinal of the current connection type; for
	 * example, at current ordinal 1, rows storing 1 or higher match and rows storing 0 do not.
	 */
	public LoadingItem selectOnePending(NetworkStateMonitor networkStateMonitor, boolean selectInProgress) {
		Log.d(TAG, "selectOnePending");

		String where;
		String[] args;
		if(selectInProgress) {
			where = "(" + COL_STATUS + "=? or " + COL_STATUS + "=?) and " + COL_ALLOWED_CONNECTION + " >= ? and " + COL_TYPE + " <> '' and " + COL_DESTINATION_DIR + " is null";
			args = new String[] { LoadingStatus.PENDING.dbCode(), LoadingStatus.IN_PROGRESS.dbCode(), String.valueOf(networkStateMonitor.getCurrentConnectionType().ordinal()) };
		} else {
			where = COL_STATUS + "=? and " + COL_ALLOWED_CONNECTION + " >= ? and " + COL_TYPE + " <> '' and " + COL_DESTINATION_DIR + " is null";
			args = new String[] { LoadingStatus.PENDING.dbCode(), String.valueOf(networkStateMonitor.getCurrentConnectionType().ordinal()) };
		}

		// Sorting by status before order_num means that, when IN_PROGRESS is included, every row
		// with the lower status code comes ahead of any row with the other code.
		Cursor c = mContentResolver.query(CONTENT_URI, projection, where
			, args, COL_STATUS + "," + COL_ORDER_NUM + " LIMIT 1");

		if(c == null)
			return null;

		try {
			if(c.moveToFirst()) {
				return readCursor(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * Rewrites every column from getContentValues on the row with the item's id, including status,
	 * name and dir.
	 */
	public void updateItemFull(LoadingItem item) {
		Log.d(TAG, "updateItem: ", item);
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = getContentValues(item);
		mContentResolver.update(itemUri, values, null, null);
	}

	/**
	 * Touches only status, update_time, retry count and progress, so part offsets and other
	 * columns keep their stored values.
	 */
	public void updateItemStatus(LoadingItem item) {
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = new ContentValues();
		values.put(COL_STATUS, item.getDBStatus());
		values.put(COL_UPDATE_TIME, System.currentTimeMillis());
		values.put(COL_RETRY_COUNT, item.retryCount);
		values.put(COL_PROGRESS, item.progress);
		mContentResolver.update(itemUri, values, null, null);
	}

	public void updateItemRetry(LoadingItem item) {
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = new ContentValues();
		values.put(COL_STATUS, item.getDBStatus());
		values.put(COL_RETRY_COUNT, item.retryCount);
		values.put(COL_RETRY_END, item.retryEnd);
		values.put(COL_ERROR_MESSAGE, item.errorMessage);
		values.put(COL_UPDATE_TIME, System.currentTimeMillis());
		mContentResolver.update(itemUri, values, null, null);
	}

	/**
	 * Reads the name and mDir fields directly rather than through getters.
	 */
	public void updateItemName(LoadingItem item) {
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = new ContentValues();
		values.put(COL_NAME, item.name);
		values.put(COL_DIR, item.mDir);
		values.put(COL_UPDATE_TIME, System.currentTimeMillis());
		mContentResolver.update(itemUri, values, null, null);
	}

	/**
	 * The caller owns the returned cursor, must close it, and may get null. Rows match when
	 * retry_end is at or before the clock at call time.
	 */
	public Cursor selectExpiredRetries() {
		Log.d(TAG, "selectExpiredRetries");
		return mContentResolver.query(CONTENT_URI, projection, COL_STATUS + "=? and " + COL_RETRY_END + " <= ?"
				, new String[]{LoadingStatus.RETRY.dbCode(), String.valueOf(System.currentTimeMillis())}, null);
	}

	/**
	 * Takes the RETRY row with the smallest retry_end without comparing it to the current time, so
	 * the row it returns may not have expired yet.
	 */
	public LoadingItem selectClosestExpiredRetry() {
		Log.d(TAG, "selectClosestExpiredRetry");
		Cursor c = mContentResolver.query(CONTENT_URI, projection, COL_STATUS + "=?"
			, new String[]{LoadingStatus.RETRY.dbCode()}, COL_RETRY_END + " LIMIT 1");

		if(c == null)
			return null;

		try {
			if(c.moveToFirst()) {
				return readCursor(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	public static LoadingItemEx readCursor(Cursor c) {
		return readCursor(c, new LoadingItemEx());
	}


	/**
	 * The cursor must be on a row of a query that used projection, because every value is read by
	 * a running index. Adding or moving a column there means changing this method in the same
	 * order.
	 */
	public static LoadingItemEx readCursor(Cursor c, LoadingItemEx item) {
		int i = 0;
		item.id = c.getLong(i++);
		item.setStatusFromDB(c.getInt(i++));
		// isNull and getInt are both evaluated at index i before the increment, so they test the
		// same column.
		item.setPreMoveStatusFromDB(c.isNull(i), c.getInt(i++));
		item.url = c.getString(i++);
		long size = c.getLong(i++);
		String type = c.getString(i++);
		item.setName(c.getString(i++));
		// A null part file name falls back to a name built from the row id; i is advanced
		// separately because the ternary reads index i twice.
		item.setPartName(c.isNull(i) ? "org.torbevex.android.downloader." + item.id + ".part" : c.getString(i));  i++;
		item.setPauseAfterCheck(c.getInt(i++) > 0);
		item.setParentPageLink(c.getString(i++));
		item.setDir(c.getString(i++));
		item.setDestinationDir(c.getString(i++));
		item.errorMessage = c.getString(i++);
		item.retryCount = c.getInt(i++);
		item.retryEnd = c.getLong(i++);
		item.setUpdateTime(c.getLong(i++));
		item.setAllowedPartsLoading(c.getInt(i++) != 0);
		item.setAllowedConnection(AllowedConnection.values()[c.getInt(i++)]);
		boolean supportRanges = c.getInt(i++) != 0;
		// A null connection count is read as 3.
		int connectionsCount = !c.isNull(i) ? c.getInt(i) : 3;  i++;
		item.updateData(size, supportRanges, connectionsCount);
		item.setType(type);
		item.setCookies(c.getString(i++));
		item.progress = c.getInt(i++);
		item.authName = c.getString(i++);
		item.authPass = c.getString(i++);

		// parts() is read only after updateData, so stored part values go into whatever part array
		// the item holds at this point.
		Part[] parts = item.parts();
		int filledParts = 0;
		// Each of the 12 groups advances i by exactly four, whether it is read, skipped because
		// its start offset is null, or beyond the item's parts, so later groups stay aligned.
		for(int j=0; j<12; j++) {
			if(j < parts.length) {
				Part p = parts[j];
				if(c.isNull(i)) {
					i += 4;
				} else {
					p.startOffset.set(c.getLong(i++));
					p.alreadyLoaded.set(c.getLong(i++));
					p.size.set(c.getLong(i++));
					int inProgress = c.getInt(i++);
					p.inProgress.set(inProgress != 0);
					p.updatingLink.set(inProgress == 2);
					filledParts ++;
				}
			} else {
				i+=4;
			}
		}

		// A row with fewer stored groups than the item has parts is spread out instead of being
		// left partly empty.
		if(filledParts < parts.length) {
			distributePartsFillment(parts, filledParts);
		}

		return item;
	}

	/**
	 * Handles only 3 stored groups spread across 12 parts, and throws IllegalStateException for
	 * any other count. Part 0 can be its own first target because its three values are passed as
	 * arguments before distributePart writes anything.
	 */
	private static void distributePartsFillment(Part[] parts, int filledParts) {
		if(filledParts != 3) {
			throw new IllegalStateException("We have unsupported number of parts: " + filledParts);
		} else if(parts.length != 12) {
			throw new IllegalStateException("I don't know how to deal with " + parts.length + " number of parts");
		}

		// split each of the 3 stored parts into 4, starting from the last so sources aren't overwritten early
		distributePart(parts[2].startOffset.get(), parts[2].alreadyLoaded.get(), parts[2].size.get(), parts[8], parts[9], parts[10], parts[11]);

		distributePart(parts[1].startOffset.get(), parts[1].alreadyLoaded.get(), parts[1].size.get(), parts[4], parts[5], parts[6], parts[7]);

		distributePart(parts[0].startOffset.get(), parts[0].alreadyLoaded.get(), parts[0].size.get(), parts[0], parts[1], parts[2], parts[3]);
	}

	/**
	 * Splits one range into four consecutive pieces of size/4, and the last piece takes the
	 * remainder. Loaded bytes are treated as contiguous from the start. For example, size 10 and
	 * loaded 5 give s4 = 2, sizes 2, 2, 2, 4, offsets start, +2, +4, +6, and loaded 2, 2, 1, 0.
	 */
	private static void distributePart(long start, long alreadyLoaded, long size, Part... parts) {
		long s4 = size / 4;

		parts[0].size.set(s4);
		parts[1].size.set(s4);
		parts[2].size.set(s4);
		parts[3].size.set(size - 3 * s4);

		parts[0].startOffset.set(start);
		parts[1].startOffset.set(start + s4);
		parts[2].startOffset.set(start + 2 * s4);
		parts[3].startOffset.set(start + 3 * s4);

		if(alreadyLoaded >= s4) {
			parts[0].alreadyLoaded.set(s4);

			long remained = alreadyLoaded - s4;

			if(remained >= s4) {
				parts[1].alreadyLoaded.set(s4);
				remained -= s4;

				if(remained >= s4) {
					remained -= s4;
					parts[2].alreadyLoaded.set(s4);
					// The last piece may take more than s4 loaded bytes, because its size is size
					// - 3*s4.
					parts[3].alreadyLoaded.set(remained);
				} else {
					parts[2].alreadyLoaded.set(remained);
					parts[3].alreadyLoaded.set(0);
				}
			} else {
				parts[1].alreadyLoaded.set(remained);
				parts[2].alreadyLoaded.set(0);
				parts[3].alreadyLoaded.set(0);
			}
		} else {
			parts[0].alreadyLoaded.set(alreadyLoaded);
			parts[1].alreadyLoaded.set(0);
			parts[2].alreadyLoaded.set(0);
			parts[3].alreadyLoaded.set(0);
		}
	}

	/**
	 * Expects a cursor built with projection_for_list. It reads one already-loaded and in-progress
	 * pair for each element of item.parts(), and leaves start offsets and part sizes untouched.
	 */
	public static LoadingItem readCursorForList(Cursor c, LoadingItemEx item) {
		int i = 0;
		item.id = c.getLong(i++);
		item.setName(c.getString(i++));
		item.url = c.getString(i++);
		item.setStatusFromDB(c.getInt(i++));
		item.setSize(c.getLong(i++));
		item.setSupportedRanges(c.getInt(i++) != 0);
		item.setAllowedConnection(AllowedConnection.values()[c.getInt(i++)]);
		item.progress =  c.getInt(i++);

		for(Part p:item.parts()) {
			p.alreadyLoaded.set(c.getLong(i++));

			int inProgress = c.getInt(i++);
			p.inProgress.set(inProgress > 0);
			p.updatingLink.set(inProgress == 2);
		}
		return item;
	}

	/**
	 * Intended for a single-row URI such as getContentUri gives; only the first row is read, and
	 * null is returned for a null cursor or no rows.
	 */
	public LoadingItemEx selectByUri(Uri uri) {
		Cursor c = mContentResolver.query(uri, projection, null, null, null);

		if(c != null) {
			try {
				if(c.moveToFirst()) {
					return readCursor(c);
				}
			} finally {
				c.close();
			}
		}
		return null;
	}

	public static Uri getContentUri(LoadingItem item) {
		return getContentUri(item.id);
	}

	/**
	 * A negative category means no category filter, and an empty StatusFilter means no status
	 * filter. The status list from getDBFilter is placed directly into the IN clause rather than
	 * bound as an argument. ASC sorts by order_num ascending; any other order sorts descending.
	 */
	public static Loader<Cursor> queryLoader(Context context, SortOrder order, int category, StatusFilter statusFilter) {
		Log.d(TAG, "query list categoryFilter = ", category, " sortOrder = ", order);
		String sOrder = SortOrder.ASC == order ? "" : " desc";
		
		if(category < 0) {
			if(statusFilter.isEmpty()){				
				return new CursorLoader(context, CONTENT_URI, projection_for_list, null, null, COL_ORDER_NUM + sOrder);
			} else {
				return new CursorLoader(context, CONTENT_URI, projection_for_list, COL_STATUS + " in (" + statusFilter.getDBFilter() + ")", null, COL_ORDER_NUM + sOrder);
			}
		} else {
			if(statusFilter.isEmpty()){
				return new CursorLoader(context, CONTENT_URI, projection_for_list, COL_CATEGORY + "=?", new String[]{String.valueOf(category)}, COL_ORDER_NUM + sOrder);
			} else {
				return new CursorLoader(context, CONTENT_URI, projection_for_list, COL_CATEGORY + "=? and " + COL_STATUS + " in (" + statusFilter.getDBFilter() + ")", new String[]{String.valueOf(category)}, COL_ORDER_NUM + sOrder);
			}
		}
	}

	private String projection_names[] = {COL_ID, COL_NAME};
	
	/**
	 * Matches names that begin with the given text, ignoring case, sorted by name; a % or _ in the
	 * input acts as a LIKE wildcard.
	 */
	public Cursor queryNames(CharSequence name) {
		return mContentResolver.query(CONTENT_URI, projection_names, COL_NAME + " like ? COLLATE NOCASE"
				, new String[]{name + "%"}, COL_NAME);
	}

	/**
	 * Uses the list projection, so rows must be read with readCursorForList.
	 */
	public Cursor selectInProgressItems() {
		return mContentResolver.query(CONTENT_URI, projection_for_list, COL_STATUS + "=?"
				, new String[]{LoadingStatus.IN_PROGRESS.dbCode()}, null);
	}

	public void delete(LoadingItem item) {
		mContentResolver.delete(getContentUri(item), null, null);
	}

	/**
	 * Drops status, name, dir, allowed connection, connection count and destination dir before
	 * writing. Those columns keep the values written through the narrower update methods, such as
	 * updateItemStatus, updateItemName, updateAllowedConnection and updateItemNumberOfConnection.
	 */
	public void updateItemIgnoringStatus(LoadingItem item) {
		Log.d(TAG, "updateIgnoringStatus: ", item, " alreadyLoaded=", item.getAlreadyLoaded());
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = getContentValues(item);
		values.remove(COL_STATUS);
		values.remove(COL_NAME);
		values.remove(COL_DIR);
		values.remove(COL_ALLOWED_CONNECTION);
		values.remove(COL_CONNECTION_COUNT);
		values.remove(COL_DESTINATION_DIR);
		mContentResolver.update(itemUri, values, null, null);
	}

	/**
	 * Like updateItemIgnoringStatus, except that dir and destination dir are written as well.
	 */
	public void updateJustInItem(LoadingItem item) {
		Log.d(TAG, "updateJustInItem: ", item, " alreadyLoaded=", item.getAlreadyLoaded());
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

		ContentValues values = getContentValues(item);
		values.remove(COL_STATUS);
		values.remove(COL_NAME);
		values.remove(COL_ALLOWED_CONNECTION);
		values.remove(COL_CONNECTION_COUNT);
		mContentResolver.update(itemUri, values, null, null);
	}

	/**
	 * Writes only the connection count, so a status or progress written meanwhile stays.
	 */
	public void updateItemNumberOfConnection(LoadingItem item) {
		Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);
		ContentValues cv = new ContentValues();
		cv.put(COL_CONNECTION_COUNT, item.connectionCount);
		mContentResolver.update(itemUri, cv, null, null);
	}

	/**
	 * Each update carries an extra --do-not-notify entry for the provider. A failure on one item
	 * is caught so the remaining items are still written, and a single change notification on
	 * CONTENT_URI follows the loop.
	 */
	public void bulkUpdateItemsIgnoringStatus(List<LoadingItem> items) {

		for(LoadingItem item:items) {
			Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, item.id);

			ContentValues values = getContentValues(item);
			values.remove(COL_STATUS);
			values.remove(COL_NAME);
			values.remove(COL_DIR);
			values.remove(COL_ALLOWED_CONNECTION);
			values.remove(COL_CONNECTION_COUNT);
			values.remove(COL_DESTINATION_DIR);
			values.put("--do-not-notify", true);

			try {
				mContentResolver.update(itemUri, values, null, null);
			} catch (Exception e) {
			}
		}
		mContentResolver.notifyChange(CONTENT_URI, null);
	}

	/**
	 * Counts PENDING and IN_PROGRESS rows together, and returns 0 when the cursor is null or
	 * empty.
	 */
	public int getPendingCount() {
		Log.d(TAG, "getPendingCount");
		Cursor c = mContentResolver.query(CONTENT_URI, new String[] {"count(*)"}, COL_STATUS + "=? or " + COL_STATUS + "=?"
				, new String[]{LoadingStatus.PENDING.dbCode(), LoadingStatus.IN_PROGRESS.dbCode()}, null);

		if(c == null)
			return 0;

		try {
			if(c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			c.close();
		}
		return 0;
	}


	public static Uri getContentUri(long id) {
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	/**
	 * Does nothing when the positions are equal. Ascending lists use the positions as order_num
	 * values, while descending lists look up the stored order_num of each id.
	 */
	public void reorder(int oldPosition, int newPosition, long oldId, long newId, SortOrder sortOrder) {
		if (oldPosition != newPosition) {
			if(SortOrder.ASC == sortOrder){				
				reorderAsc(oldPosition, newPosition, oldId, newId);
			} else {
				reorderDesc(oldId, newId);
			}
		}
	}

	/**
	 * For example, moving from order 7 to 3 adds 1 to rows 3 through 6 and then sets the moved row
	 * to 3, while moving from 2 to 5 subtracts 1 from rows 3 through 5 and sets the moved row to
	 * 5. The shifted range never includes the moved row's old number.
	 */
	private void reorderDesc(long oldId, long newId) {
		int oldNum = selectOrderNum(oldId);
		int newNum = selectOrderNum(newId);
		String updateToSql;
		
		if(oldNum > newNum) {
			updateToSql = getUpdateOrderNumSql(newNum, oldNum - 1, COL_ORDER_NUM + "+1");
		} else {
			updateToSql = getUpdateOrderNumSql(oldNum + 1, newNum, COL_ORDER_NUM + "-1");
		}		
		String updateFromSql = getUpdateOrderNumByIdSql(oldId, newNum);
		
		execPlainSql(updateToSql, updateFromSql);
	}
	
	/**
	 * Returns -1 when the cursor is null or the id has no row.
	 */
	private int selectOrderNum(long id) {
		int num = -1;
		Cursor c = mContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[]{LoadingItemAccess.COL_ORDER_NUM}, null, null, null);
		if(c != null){
			if(c.moveToFirst()){
				num = c.getInt(0);
			}
			c.close();
		}
		
		return num;
	}

	/**
	 * Treats list positions as order_num values. For example, moving from 2 to 5 subtracts 1 from
	 * rows 3 through 5 and then sets the moved row to 5.
	 */
	private void reorderAsc(int oldPosition, int newPosition, long oldId, long newId) {
		String updateToSql;
		if (oldPosition < newPosition) {
			updateToSql = getUpdateOrderNumSql(oldPosition + 1, newPosition, COL_ORDER_NUM + "-1");
		} else {
			updateToSql = getUpdateOrderNumSql(newPosition, oldPosition - 1, COL_ORDER_NUM + "+1");
		}

		String updateFromSql = getUpdateOrderNumByIdSql(oldId, newPosition);

		execPlainSql(updateToSql, updateFromSql);
	}


	/**
	 * The statements are numbered sql1, sql2, and so on, in the order given, and are sent in one
	 * update. The change notification that follows lets loaders on CONTENT_URI reload.
	 */
	private void execPlainSql(String ... sql) {
		ContentValues values = new ContentValues();
		for(int i=0; i<sql.length; i++) {
			values.put("sql" + (i+1), sql[i]);
		}
		mContentResolver.update(CONTENT_URI_EXEC_PLAIN_SQL, values, null, null);				
		mContentResolver.notifyChange(CONTENT_URI, null);
	}

	/**
	 * Both bounds are inclusive and are concatenated into the SQL as numbers.
	 */
	private String getUpdateOrderNumSql(int from, int to, String valueSql) {
		return "update " + TABLE_NAME + " set " + COL_ORDER_NUM + "=" + valueSql + " where " + COL_ORDER_NUM + ">=" + from + " and " + COL_ORDER_NUM + "<= " + to;
	}

	private String getUpdateOrderNumByIdSql(long id, int num) {
		return "update " + TABLE_NAME + " set " + COL_ORDER_NUM + "=" + num + " where " + COL_ID + "=" + id;
	}

	/**
	 * A negative category counts every row. The stored status integer is used directly as an index
	 * into LoadingStatus.values(). PENDING, MOVING, JUST_IN and SHEDULED count as pending, while
	 * FAILED, RETRY and REQUIRE_USER_INTERACTION count as failed. PAUSED, IN_PROGRESS and
	 * COMPLETED each have their own counter, and any other status is not counted.
	 */
	public Counters queryCountersFor(int category) {
		Counters counters = new Counters();
		
		Cursor c;
		if(category < 0){
			String sql = "select " + COL_STATUS + ", count(*) from " + TABLE_NAME + " group by " + COL_STATUS; 
			c = mContentResolver.query(CONTENT_URI_EXEC_PLAIN_SQL, new String[] {COL_STATUS, "count(*)"}, sql, null, null);		
		} else {
			String sql = "select " + COL_STATUS + ", count(*) from " + TABLE_NAME + " where " + COL_CATEGORY + "=? group by " + COL_STATUS; 
			c = mContentResolver.query(CONTENT_URI_EXEC_PLAIN_SQL, new String[] {COL_STATUS, "count(*)"}, sql, new String[]{String.valueOf(category)}, null);
		}
		
		if(c != null) {
			try {
				if(c.moveToFirst()) {					
					do {
						LoadingStatus status = LoadingStatus.values()[c.getInt(0)];
						int count = c.getInt(1);
						
						if(status == LoadingStatus.PENDING) counters.pendingCount += count;
						else if (status == LoadingStatus.PAUSED) counters.pausedCount += count;
						else if (status == LoadingStatus.MOVING) counters.pendingCount += count;
						else if (status == LoadingStatus.IN_PROGRESS) counters.inProgressCount += count;
						else if (status == LoadingStatus.COMPLETED) counters.completedCount += count;
						else if (status == LoadingStatus.FAILED) counters.failedCount += count;
						else if (status == LoadingStatus.RETRY) counters.failedCount += count;
						else if (status == LoadingStatus.JUST_IN) counters.pendingCount += count;
						else if (status == LoadingStatus.REQUIRE_USER_INTERACTION) counters.failedCount += count;
						else if (status == LoadingStatus.SHEDULED) counters.pendingCount += count;
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return counters;
	}

	/**
	 * Returns at most two IN_PROGRESS or PENDING rows, lowest order_num first, and an empty array
	 * when the cursor is null.
	 */
	public LoadingItem[] selectInProgressAndPendingByOrderNum() {
		Log.d(TAG, "selectInProgress");
		Cursor c = mContentResolver.query(CONTENT_URI, projection, COL_STATUS + "=? or " + COL_STATUS + "=?"
				, new String[]{LoadingStatus.IN_PROGRESS.dbCode(), LoadingStatus.PENDING.dbCode()}, COL_ORDER_NUM + " LIMIT 2");

		if(c == null) {
			return new LoadingItem[0];
		}

		try {
			LoadingItem[] items = new LoadingItem[c.getCount()];
			for(int i=0; i<items.length; i++) {
				c.moveToPosition(i);
				items[i] = readCursor(c);
			}
			return items;
		} finally {
			c.close();
		}
	}

	/**
	 * Changes every row in the from status at once, without updating update_time.
	 */
	public void updateItemStatus(LoadingStatus from, LoadingStatus to) {
		ContentValues values = new ContentValues();
		values.put(COL_STATUS, to.dbCode());

		mContentResolver.update(CONTENT_URI, values
				, COL_STATUS + "=?", new String[]{from.dbCode()});
	}

	public LoadingItem selectById(Long id) {
		return selectByUri(getContentUri(id));
	}

	/**
	 * Returns the first row whose name matches exactly, or null.
	 */
	public LoadingItem selectByName(String name) {
		Cursor c = mContentResolver.query(CONTENT_URI, projection, COL_NAME + "=?", new String[]{name}, null);

		if(c != null) {
			try {
				if(c.moveToFirst()) {
					return readCursor(c);
				}
			} finally {
				c.close();
			}
		}
		return null;
	}

	/**
	 * A negative category returns every row; the caller closes the cursor.
	 */
	public Cursor selectByCategory(int category) {
		if(category < 0) {
			return mContentResolver.query(CONTENT_URI, projection, null, null, COL_ORDER_NUM);
		} else {
			return mContentResolver.query(CONTENT_URI, projection, COL_CATEGORY + "= ?", new String[]{String.valueOf(category)}, COL_ORDER_NUM);
		}
	}


    /**
     * projection_ids is an instance field, so it is already set by the time any method runs even
     * though it is declared below.
     */
    public Cursor selectIdsByStatus(LoadingStatus status) {
        return mContentResolver.query(CONTENT_URI, projection_ids, COL_STATUS + "=?", new String[]{status.dbCode()}, null);
    }

    private String[] projection_ids = {COL_ID};

    /**
     * Static so it can be called with any resolver; it writes only the allowed-connection ordinal.
     */
    public static void updateAllowedConnection(ContentResolver cr, Uri itemUri, AllowedConnection allowedConnection) {
        ContentValues values = new ContentValues();
        values.put(COL_ALLOWED_CONNECTION, allowedConnection.ordinal());

        cr.update(itemUri, values, null, null);
    }

    /**
     * Compared only by orderNum, so in the TreeSet two rows with the same order_num are treated as
     * equal and only the first one added is kept.
     */
    private final class Item implements Comparable<Item> {
        long id;
        long orderNum;

        public Item(long id, long orderNum) {
            this.id = id;
            this.orderNum = orderNum;
        }

        @Override
        public int compareTo(Item another) {
            return (orderNum > another.orderNum) ? 1 : ((orderNum == another.orderNum) ? 0 : -1);
        }

    }

    /**
     * Looks up ids in batches of at most 15; for example, 40 ids give batches of 15, 15 and 10.
     * Ids with no row are left out, so the result can be shorter than the source, and an empty
     * source gives an empty array.
     */
    public long[] orderIdsByOrderNum(long[] source) {
        if (source == null) throw new NullPointerException();
        TreeSet<Item> items = new TreeSet<>();
        int i = 0;
        // query ids in batches to keep the "in (...)" clause short
        while (i < source.length) {
            int len = Math.min(15, source.length - i);
             StringBuilder sb = new StringBuilder(COL_ID).append(" in (");
            for (int j = 0; j < len; j++) {
                sb.append(source[i + j]).append(',');
            }
            // Removes the trailing comma left by the loop before the list is closed.
            sb.setLength(sb.length() - 1);
            sb.append(')');
            Cursor c = mContentResolver.query(CONTENT_URI, projection_order_num, sb.toString(), null, null);
            if (c != null) try {
                if (c.moveToFirst()) {
                    do {
                        items.add(new Item(c.getLong(0), c.getLong(1)));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
            i += len;
        }
        // The TreeSet iterates in ascending orderNum, so the ids come out in list order.
        i = 0;
        long[] result = new long[items.size()];
        for (Item item : items) {
            result[i++] = item.id;
        }
        return result;
    }

}
