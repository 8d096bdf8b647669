/*
 * Keeps links between notification ids and download item ids in a notifications table reached
 * through a content provider. queryByNotification reads the items behind one notification,
 * addNotification and removeNotification write and drop links, and deleteForItem removes an item's
 * links and reports which notifications were left empty.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public class NotificationStore {

	public static final String TABLE_NAME = "notifications";
	private static final String ITEM_ID_COLUMN = "item_id";
	private static final String NOTIF_ID_COLUMN = "notif_id";

	public static final Uri CONTENT_URI = Uri.parse("content://org.torbevex.android.downloader/notifications");
	
	public static Cursor queryByNotification(ContentResolver resolver, int id) {
		// The subquery selects the item ids linked to the notification, so full item rows come
		// back sorted by order_num.
		return resolver.query(LoadDataAccess.CONTENT_URI, LoadDataAccess.ALL_COLUMNS, 
				"_id in (select " + ITEM_ID_COLUMN + " from " + TABLE_NAME + " where " + NOTIF_ID_COLUMN + "=?)", 
				new String[] { String.valueOf(id) }, "order_num");
	}

	public static void addNotification(ContentResolver resolver, int id,
			DownloadInfo downloadInfo) {
		ContentValues values = new ContentValues();
		values.put(ITEM_ID_COLUMN, downloadInfo.id);
		values.put(NOTIF_ID_COLUMN, id);
		resolver.insert(CONTENT_URI, values);
	}
	
	public static void removeNotification(ContentResolver resolver, int id) {
		resolver.delete(CONTENT_URI, NOTIF_ID_COLUMN + "=?", new String[] { String.valueOf(id) });
	}

	// Returns the notification ids that no longer have any items left.
	public static Integer[] deleteForItem(ContentResolver resolver, long downloadId) {
		String[] arguments = new String[] { String.valueOf(downloadId) };
		// The ids are read before the delete, or the set would be empty. If item 5 is linked to
		// notifications 1 and 2 and notification 2 also holds item 7, removing the ids still in
		// use leaves {1}.
		Set<Integer> set = queryNotificationIds(resolver, ITEM_ID_COLUMN + "=?",
				arguments);
		resolver.delete(CONTENT_URI, ITEM_ID_COLUMN + "=?", arguments);
		set.removeAll(queryNotificationIds(resolver, null, null));
		return set.toArray(new Integer[set.size()]);
	}

	private static Set<Integer> queryNotificationIds(ContentResolver resolver,
			String selectionClause, String[] selectionArgs) {
		// A null selection reads every row, and a null cursor yields an empty set.
		Cursor cursor = resolver.query(CONTENT_URI, new String[] { NOTIF_ID_COLUMN }, selectionClause, 
				selectionArgs, null);
		Set<Integer> result = new HashSet<Integer>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					result.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
}
