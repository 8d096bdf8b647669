/*
 * Serves an HTML page with a title and a relative shortcut icon link, enqueues a bookmark add for
 * its URL and polls the bookmarks provider until the row carries the page's title. The stored icon
 * URL must be the relative href resolved against the page's host and port.
 */
package org.torbevex.android.downloader.services;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.data.BookmarkStore;

@RunWith(RobolectricTestRunner.class)
public class WebPageRecordServiceTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	/**
	 * Returns the title and icon URL of the row for that URL, or null when there is none; the
	 * cursor is closed on both paths.
	 */
	private String[] read(String url) {
		Cursor c = loop.app.getContentResolver().query(BookmarkStore.BOOKMARKS_URI,
				new String[] { "title", "icon_url" }, "url=?", new String[] { url }, null);
		try {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void bookmarkGetsTitleAndIconOfThePage() throws Exception {
		String url = loop.serve("/page.html", 0, "<html><head><title>Files here</title>"
				+ "<link rel=\"shortcut icon\" href=\"/icon.png\"></head><body>x</body></html>");
		WebPageRecordService.enqueueAdd(loop.app, BookmarkStore.BOOKMARKS_URI, url, true);
		// read is called again after the null check because each call opens a new query.
		loop.runUntil(() -> read(url) != null && "Files here".equals(read(url)[0]), 10000);
		assertEquals(url.replace("/page.html", "/icon.png"), read(url)[1]);
	}
}
