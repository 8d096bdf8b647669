/*
 * Reads one column of a cursor's first row, closing any non-null cursor it is given.
 */
package org.torbevex.android.commons.db;

import android.database.Cursor;

public class DBHelper {

	public static String getOnlyString(Cursor c, int columnIndex) {
		String result = null;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getString(columnIndex);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Returns defaultValue for a null or empty cursor, so zero rows with default -1 gives -1.
	 */
	public static int getOnlyInt(Cursor c, int columnIndex, int defaultValue) {
		int result = defaultValue;
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					result = c.getInt(columnIndex);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

}
