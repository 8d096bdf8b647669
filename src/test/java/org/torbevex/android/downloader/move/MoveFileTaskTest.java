/*
 * Tests that moving a paused, partly loaded download takes its part info file along, and that the
 * resumed download finishes in the new directory without loading from byte 0 again. An
 * EngineHarness serves the file and runs the services. moving() gives MoveFileTask a stubbed
 * ItemSyncManager, and the steps that follow a move (setting the item's directory, clearing its
 * message) are done by hand.
 */
package org.torbevex.android.downloader.move;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.core.ItemSyncManager;
import org.torbevex.android.downloader.core.ToastNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.part.EngineHarness;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.services.ManageItemService;

@RunWith(RobolectricTestRunner.class)
public class MoveFileTaskTest {
	private final EngineHarness h = new EngineHarness();

	@After
	public void tearDown() {
		// Stops the service loop and the local HTTP server after each test.
		h.stop();
	}

	/** The part of MoveFileService that watches the item: here the item stays in the moving state. */
	private ItemSyncManager moving() {
		// The overrides report the item as ready and never idle, mark nothing pending and create
		// no intent, so the task runs with no service behind it.
		return new ItemSyncManager(h.app, null) {
			@Override
			protected boolean isItemReady(DownloadInfo item) {
				return true;
			}

			@Override
			protected void markPending(Context context, DownloadInfo info) {
			}

			@Override
			protected Intent createIntent(Context context) {
				return null;
			}

			@Override
			public boolean isIdle() {
				return false;
			}
		};
	}

	@Test
	public void partlyLoadedFileMovesWithItsPartsAndResumesThere() throws Exception {
		// At 256 KiB/s the 3 MiB body keeps loading long enough to be paused midway.
		h.throttle = 256 * 1024;
		h.add(h.startServer(3 * 1024 * 1024), "a.bin", 2);
		h.runUntil(() -> h.item("a.bin") != null && h.item("a.bin").isInProgress()
				&& h.item("a.bin").getPartInfoFile().exists() && h.active.get() == 2, 20000);
		Thread.sleep(500);
		ManageItemService.startPause(h.app, h.item("a.bin").id);
		h.runUntil(() -> h.item("a.bin").isPaused() && h.stoppedBySelf(BetterDownloaderService.class), 20000);

		File target = new File(h.app.getFilesDir(), "moved");
		target.mkdirs();
		DownloadTask item = (DownloadTask) h.item("a.bin");
		File source = item.getFile();
		// The destination is passed in the item's message, which is cleared again below once the
		// directory is set.
		item.setMessage(target.getPath());
		new MoveFileTask(h.app, item, moving(), new ToastNotifier(h.app)).execute();
		// These checks run right after execute(), so the move is expected to be done by the time
		// it returns.
		assertFalse(source.exists());
		assertFalse(item.getPartInfoFile().exists());
		assertTrue(item.getPartInfoFileInDir(target.getPath()).exists());

		// what ManageItemService does when the move completes, then the user resumes
		item.setDirectory(target.getPath());
		item.setMessage(null);
		new LoadDataAccess(h.app).updateItem(item);
		// Full speed and a cleared offset list, so the final check only sees requests made after
		// the resume.
		h.throttle = 0;
		h.offsets.clear();
		ManageItemService.startResume(h.app, item.id);
		h.runUntil(() -> h.item("a.bin").isCompleted(), 20000);
		assertArrayEquals(h.body, Files.readAllBytes(new File(target, "a.bin").toPath()));
		// only the bytes missing before the move were asked for
		assertFalse(h.offsets.contains(0));
	}
}
