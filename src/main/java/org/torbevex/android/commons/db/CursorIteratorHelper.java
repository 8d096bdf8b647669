/*
 * Walks each cursor row through the subclass's readCursor then handleItem, closing the cursor
 * afterwards.
 */
package org.torbevex.android.commons.db;

import android.database.Cursor;

public abstract class CursorIteratorHelper<T> {
    public void iterate(Cursor c) {
        if(c == null) {
            return;
        }
        try {
            if(c.moveToFirst()) {
                do {
                    T obj = readCursor(c);
                    handleItem(obj);
                } while (c.moveToNext());
            }
        } finally {
            // Closes even when a callback throws, so callers must not reuse the cursor.
            c.close();
        }
    }

    protected abstract T readCursor(Cursor cursor);

    protected abstract void handleItem(T obj);
}
