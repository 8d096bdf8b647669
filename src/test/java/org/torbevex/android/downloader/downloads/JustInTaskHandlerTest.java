/*
 * Adds downloads through ManageItemService into ServiceLoop, which serves paths and holds the app
 * and database, and waits with runUntil, up to 20000 ms, for the stored item to reach a state. An
 * added mp3 must learn its size, type and auto folder. A second item of the same name must wait
 * for the user with DUPLICATE_NAME while the first stays paused. A web page must wait with
 * HTML_TYPE until resumed, and load straight through once the HTML check is off. tearDown stops
 * the loop after every test.
 */
package org.torbevex.android.downloader.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.MimeCategories;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.ServiceLoop;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutodirSettings;

@RunWith(RobolectricTestRunner.class)
public class JustInTaskHandlerTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	/**
	 * Returns the first row waiting for the user, read as an error item, or null when there is
	 * none; the cursor closes in finally even when reading throws.
	 */
	private DownloadInfo asking() {
		Cursor c = loop.db.selectRequiringUserInteraction();
		try {
			return c.moveToFirst() ? LoadDataAccess.readErrorItem(c, new DownloadTask()) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void sizeTypeAndFolderAreFound() throws Exception {
		String url = loop.serve("/song.mp3", 3000, null);
		ManageItemService.startAdd(loop.app, Uri.parse(url), "song.mp3", "", NetworkPolicy.ROAMING,
				null, 2, null, null, true);
		loop.runUntil(() -> loop.item("song.mp3") != null && loop.item("song.mp3").isPaused(), 20000);
		DownloadInfo item = loop.item("song.mp3");
		// 3000 is the length served for /song.mp3.
		assertEquals(3000, item.getResumeOffset());
		assertEquals("audio/mpeg", item.getMimeType());
		// The folder comes from the auto folder setting for the category of audio/mpeg.
		assertEquals(AutodirSettings.getAutodirPath(loop.app, MimeCategories.getCategory("audio/mpeg")),
				item.getDirectory());
	}

	@Test
	public void secondItemOfTheSameNameAsksTheUser() throws Exception {
		String url = loop.serve("/a.bin", 3000, null);
		loop.add(url, "a.bin", true);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPaused(), 20000);
		loop.add(url, "a.bin", true);
		loop.runUntil(() -> asking() != null, 20000);
		assertEquals(DownloadStatus2.DUPLICATE_NAME.name(), asking().statusReason);
		// Only the second item is held; the first stays paused.
		assertTrue(loop.item("a.bin").isPaused());
	}

	@Test
	public void webPageAsksBeforeLoadingUnlessTheCheckIsOff() throws Exception {
		String url = loop.serve("/page.html", 0, "<html><body>page</body></html>");
		loop.add(url, "page.html", false);
		loop.runUntil(() -> asking() != null, 20000);
		assertEquals(DownloadStatus2.HTML_TYPE.name(), asking().statusReason);
		// the prompt's "load page"
		ManageItemService.startResume(loop.app, asking().id);
		// Resuming the held item lets the page load to completion.
		loop.runUntil(() -> loop.item("page.html").isCompleted(), 20000);
		// With the check off, a second page under another name completes without being held.
		AppSettings.setCheckHtmlPages(loop.app, false);
		loop.add(url, "other.html", false);
		loop.runUntil(() -> loop.item("other.html") != null && loop.item("other.html").isCompleted(), 20000);
	}
}
