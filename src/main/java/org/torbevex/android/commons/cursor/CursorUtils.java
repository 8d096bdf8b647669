/*
 * Reads one column from a cursor's first row. It returns null, or the given default, when the
 * cursor is null or has no rows. Any non-null cursor is closed in a finally block, even when
 * reading fails.
 */
package org.torbevex.android.commons.cursor;

import android.database.Cursor;

public class CursorUtils {

	public static String getFirstString(Cursor cursor, int columnIndex) {
		String result = null;

		if (cursor == null) {
			return result;
		}

		try {
			if (cursor.moveToFirst() == true) {
				result = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	public static int getFirstInt(Cursor cursor, int columnIndex, int defValue) {

		if (cursor == null) {
			return defValue;
		}

		int result = defValue;
		try {
			if (cursor.moveToFirst() == true) {
				result = cursor.getInt(columnIndex);
			}
		} finally {
			cursor.close();
		}

		return result;
	}
}
