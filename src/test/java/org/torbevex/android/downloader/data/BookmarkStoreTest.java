/*
 * Exercises BookmarkStore through the application's content resolver. A bookmark's URL is stored
 * without its trailing slash and reads back as null after delete. Adding the same history URL
 * twice keeps one row whose popularity counts both visits, and clearHistory then empties the
 * history table.
 */
package org.torbevex.android.downloader.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void bookmarkIsStoredWithoutTrailingSlash() {
        BookmarkStore store = new BookmarkStore(resolver);
        long id = store.addBookmark(BookmarkStore.BOOKMARKS_URI, "Home", "http://127.0.0.1/", null, false);
        assertEquals("http://127.0.0.1", store.getUrl(BookmarkStore.BOOKMARKS_URI, id));
        store.deleteById(BookmarkStore.BOOKMARKS_URI, id);
        // After delete, getUrl gives null for the id rather than failing.
        assertEquals(null, store.getUrl(BookmarkStore.BOOKMARKS_URI, id));
    }

    @Test
    public void historyVisitCountsPopularityOnce() {
        BookmarkStore store = new BookmarkStore(resolver);
        store.addBookmark(BookmarkStore.HISTORY_URI, "Page", "http://127.0.0.1/p", null, false);
        // The second add with the same URL updates the existing row: the count stays 1 and
        // popularity goes from 1 to 2.
        store.addBookmark(BookmarkStore.HISTORY_URI, "Page", "http://127.0.0.1/p", null, false);
        Cursor c = resolver.query(BookmarkStore.HISTORY_URI, new String[] {BookmarkStore.POPULARITY}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        c.close();

        BookmarkStore.clearHistory(RuntimeEnvironment.getApplication());
        // A null projection asks for all columns. Only the row count matters here.
        c = resolver.query(BookmarkStore.HISTORY_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
