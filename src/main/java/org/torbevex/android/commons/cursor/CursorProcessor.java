package org.torbevex.android.commons.cursor;

import android.database.Cursor;

public abstract class CursorProcessor {

	public void forEachRow(Cursor cursor) {

		if (cursor == null) {
			return;
		}

		try {

			if (cursor.moveToFirst() == false) {
				return;
			}

			do {
				processRow(readRow(cursor));
			} while (cursor.moveToNext());

		} finally {
			cursor.close();
		}
	}

	/**
	 * should read values from {@link Cursor} per single row.
	 */
	protected abstract Object readRow(Cursor cursor);

	/**
	 * will be called during {@link #forEachRow(Cursor)} to process row data read from cursor.
	 * 
	 * @param dataFromCursor - data returned by {@link #readRow(Cursor)}.
	 */
	protected abstract void processRow(Object dataFromCursor);

}
