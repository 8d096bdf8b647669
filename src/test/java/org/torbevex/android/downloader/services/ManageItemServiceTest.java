/*
 * Drives ManageItemService commands against downloads served by a ServiceLoop and checks the
 * database row, the file in the download folder and the HTTP requests made. The download helper
 * adds a link without pausing and runs services until it completes. Tests that need a row to edit
 * add the link with pauseAfterCheck true and wait for the paused state. Each command is started
 * through a static start method and executed by drain or runUntil. The test then compares the file
 * on disk byte for byte with what the server sent.
 */
package org.torbevex.android.downloader.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.settings.DownloadSettings;

@RunWith(RobolectricTestRunner.class)
public class ManageItemServiceTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	private DownloadInfo download(String name) throws Exception {
		// The body is 20000 random bytes, seeded from that size, so every call with the same size
		// serves the same content.
		loop.add(loop.serve("/" + name, 20000, null), name, false);
		loop.runUntil(() -> loop.item(name) != null && loop.item(name).isCompleted(), 20000);
		return loop.item(name);
	}

	@Test
	public void removeDeletesRowAndFile() throws Exception {
		DownloadInfo item = download("a.bin");
		assertTrue(new File(loop.dir(), "a.bin").exists());
		// drain runs the queued remove intent and any service intents it starts, so its effects
		// are visible right after.
		ManageItemService.startRemove(loop.app, item.id);
		loop.drain();
		assertNull(loop.item("a.bin"));
		assertFalse(new File(loop.dir(), "a.bin").exists());
	}

	@Test
	public void removeSavingFileKeepsFile() throws Exception {
		DownloadInfo item = download("a.bin");
		ManageItemService.startRemoveSavingFile(loop.app, item.id);
		loop.drain();
		assertNull(loop.item("a.bin"));
		// The file stays on disk byte for byte as served, even though the row is gone.
		assertArrayEquals(loop.files.get("/a.bin"), Files.readAllBytes(new File(loop.dir(), "a.bin").toPath()));
	}

	@Test
	public void renameMovesTheFile() throws Exception {
		DownloadInfo item = download("a.bin");
		ManageItemService.startRename(loop.app, item, "b.bin");
		loop.drain();
		assertNull(loop.item("a.bin"));
		// The row keeps its id under the new name, so it was renamed rather than removed and added
		// again.
		assertEquals(item.id, loop.item("b.bin").id);
		assertFalse(new File(loop.dir(), "a.bin").exists());
		assertArrayEquals(loop.files.get("/a.bin"), Files.readAllBytes(new File(loop.dir(), "b.bin").toPath()));
	}

	@Test
	public void refetchDownloadsAgain() throws Exception {
		DownloadInfo item = download("a.bin");
		// The request log is cleared so that a non-empty log afterwards shows a new fetch took
		// place.
		loop.requests.clear();
		ManageItemService.startRefetch(loop.app, item);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isCompleted()
				&& !loop.requests.isEmpty(), 20000);
		// A different id shows that refetch replaced the row with a new one instead of reusing it.
		assertTrue(loop.item("a.bin").id != item.id);
	}

	@Test
	public void changedLinkIsLoadedOnResume() throws Exception {
		// The file is served at /old.bin but named a.bin, and the item pauses after its first
		// check.
		loop.add(loop.serve("/old.bin", 30000, null), "a.bin", true);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPaused(), 20000);
		String link = loop.serve("/new.bin", 30000, null);
		ManageItemService.startChangeLink(loop.app, loop.item("a.bin").id, link);
		loop.drain();
		assertEquals(link, loop.item("a.bin").uri);
		// Clearing the log after the link change leaves only the resume's requests, so the
		// presence of /new.bin and absence of /old.bin show that the stored link is used.
		loop.requests.clear();
		ManageItemService.startResume(loop.app, loop.item("a.bin").id);
		loop.runUntil(() -> loop.item("a.bin").isCompleted(), 20000);
		assertTrue(loop.requests.contains("/new.bin"));
		assertFalse(loop.requests.contains("/old.bin"));
	}

	@Test
	public void connectionNumberIsStoredAndRaisesTheGlobalCount() throws Exception {
		loop.add(loop.serve("/a.bin", 1000, null), "a.bin", true);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPaused(), 20000);
		// The global thread count is 2 before the command, so an item value of 7 with the last
		// argument true must raise it to 7 as well.
		DownloadSettings.setNumberOfThreads(loop.app, 2);
		ManageItemService.startChangeConnectionNumber(loop.app, loop.item("a.bin").id, 7, true);
		loop.drain();
		assertEquals(7, loop.item("a.bin").connectionCount);
		assertEquals(7, DownloadSettings.getNumberOfThreads(loop.app));
	}

	@Test
	public void allowedConnectionChangesPerItem() throws Exception {
		loop.add(loop.serve("/a.bin", 1000, null), "a.bin", true);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPaused(), 20000);
		ManageItemService.startChangeAllowedConnection(loop.app,
				org.torbevex.android.downloader.data.LoadDataAccess.uriOf(loop.item("a.bin")), NetworkPolicy.WIFI_ONLY);
		loop.drain();
		assertEquals(NetworkPolicy.WIFI_ONLY, loop.item("a.bin").getNetworkPolicy());
	}

	@Test
	public void moveCopiesTheFileToTheNewFolder() throws Exception {
		DownloadInfo item = download("a.bin");
		// The target lies under the app's files directory, beside the dl download folder, not
		// inside it.
		File target = new File(loop.app.getFilesDir(), "moved");
		target.mkdirs();
		ManageItemService.startMove(loop.app, item, target.getPath());
		// The move runs through more than the one queued intent, so the test polls until the row
		// both points at the new folder and is completed again.
		loop.runUntil(() -> target.getPath().equals(loop.item("a.bin").getDirectory())
				&& loop.item("a.bin").isCompleted(), 20000);
		assertFalse(new File(loop.dir(), "a.bin").exists());
		assertArrayEquals(loop.files.get("/a.bin"), Files.readAllBytes(new File(target, "a.bin").toPath()));
	}
}
