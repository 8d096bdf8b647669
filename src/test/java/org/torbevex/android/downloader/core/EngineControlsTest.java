/*
 * Drives the download engine through EngineHarness and a local server to check the speed limit,
 * the cap on items loading at once, changing the connection count mid-download, switching a
 * running item to Wi-Fi only from its screen, and the sleep flag stopping and resuming the queue.
 * Settings are written before items are added. The harness throttle is set while the tests watch
 * an item mid-download and is set back to 0 before the final run to completion.
 */
package org.torbevex.android.downloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.part.EngineHarness;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.DownloadSettings;
import org.torbevex.android.downloader.settings.RuntimeSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

/** Speed limit, items at once, connections changed while running, and the sleep gate. */
@RunWith(RobolectricTestRunner.class)
public class EngineControlsTest {
	/**
	 * Holds the app, server and counters shared by every test, and is stopped after each test.
	 */
	private final EngineHarness h = new EngineHarness();

	@After
	public void tearDown() {
		h.stop();
	}

	/** The item's loader has written its parts and the server is sending the body. */
	private boolean loading(String name) {
		// The item row may not exist yet right after it is added, so null counts as not loading.
		DownloadInfo i = h.item(name);
		return i != null && i.isInProgress() && i.getPartInfoFile().exists() && h.active.get() > 0;
	}

	@Test
	public void speedLimitSlowsTheDownload() throws Exception {
		SettingsAccess.putBooleanSetting(h.app, DownloadSettings.SPEED_LIMIT_ENABLED_KEY, true);
		SettingsAccess.putSetting(h.app, DownloadSettings.SPEED_LIMIT_KEY, "100");
		h.add(h.startServer(250 * 1024), "a.bin", 1);
		// The file is 250 KiB, so at 100 KiB a second the run takes about 2.5 s. The check only
		// asks for at least 1 s.
		long start = System.currentTimeMillis();
		h.runToCompletion("a.bin");
		// 100 chunks of 1 KiB a second: the third second is reached
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}

	@Test
	public void onlyAllowedNumberOfItemsLoadAtOnce() throws Exception {
		SettingsAccess.putBooleanSetting(h.app, DownloadSettings.LIMIT_FILES_ENABLED_KEY, true);
		SettingsAccess.putSetting(h.app, DownloadSettings.MAX_FILES_KEY, "1");
		h.throttle = 1024 * 1024;
		String url = h.startServer(1024 * 1024);
		h.add(url, "a.bin", 1);
		h.add(url, "b.bin", 1);
		// A one-element array lets the lambda keep a running maximum across polls.
		final int[] most = {0};
		h.runUntil(() -> {
			DownloadInfo a = h.item("a.bin"), b = h.item("b.bin");
			if (a == null || b == null) {
				return false;
			}
			// Counts how many of the two items are in progress at each poll. The check requires
			// that this peaked at exactly 1, never 2.
			most[0] = Math.max(most[0], (a.isInProgress() ? 1 : 0) + (b.isInProgress() ? 1 : 0));
			return a.isCompleted() && b.isCompleted();
		}, 20000);
		assertEquals(1, most[0]);
		h.runToCompletion("a.bin");
		h.runToCompletion("b.bin");
	}

	@Test
	public void connectionsChangedWhileRunningSplitOrStopParts() throws Exception {
		h.throttle = 512 * 1024;
		h.add(h.startServer(8 * 1024 * 1024), "a.bin", 1);
		h.runUntil(() -> loading("a.bin"), 20000);
		// The item runs on one connection, so no ranged request has been sent yet.
		assertEquals(0, h.rangedRequests.get());
		// Raising the count to 3 must split off parts, which shows as ranged requests and three
		// active transfers. Lowering it to 1 must then stop two of them.
		ManageItemService.startChangeConnectionNumber(h.app, h.item("a.bin").id, 3, false);
		h.runUntil(() -> h.rangedRequests.get() > 0 && h.active.get() == 3, 20000);
		ManageItemService.startChangeConnectionNumber(h.app, h.item("a.bin").id, 1, false);
		h.runUntil(() -> h.active.get() == 1, 20000);
		h.throttle = 0;
		h.runToCompletion("a.bin");
	}

	@Test
	public void wifiOnlyChosenOnTheItemScreenHoldsTheRunningDownloadOnMobile() throws Exception {
		h.throttle = 256 * 1024;
		h.add(h.startServer(6 * 1024 * 1024), "a.bin", 3);
		h.runUntil(() -> loading("a.bin") && h.active.get() == 3, 20000);
		// Opens the item screen for this item's URI and takes its allowed-connection spinner.
		Spinner allowed = (Spinner) Robolectric.buildActivity(LoadingItemActivity.class,
				new Intent(h.app, LoadingItemActivity.class).setData(LoadDataAccess.uriOf(h.item("a.bin"))))
				.setup().get().findViewById(R.id.allowed_connection_spinner);
		// Choosing position 0 is expected to set WIFI_ONLY. The wait requires that policy, a
		// pending state and all three transfers stopped.
		allowed.setSelection(0);
		h.runUntil(() -> h.item("a.bin").getNetworkPolicy() == NetworkPolicy.WIFI_ONLY
				&& h.item("a.bin").isPending() && h.active.get() == 0, 20000);
		// Records the request count, lets 2 s of wall time pass and requires no new request, so
		// the held item does not restart by itself.
		int requests = h.offsets.size();
		long end = System.currentTimeMillis() + 2000;
		h.runUntil(() -> System.currentTimeMillis() > end, 5000);
		assertEquals(requests, h.offsets.size());
		assertTrue(h.item("a.bin").isPending());
		h.throttle = 0;
		// Position 1 is expected to let the item run again.
		allowed.setSelection(1);
		h.runToCompletion("a.bin");
	}

	@Test
	public void sleepStopsTheQueueAndWakingResumesIt() throws Exception {
		h.throttle = 256 * 1024;
		h.add(h.startServer(2 * 1024 * 1024), "a.bin", 1);
		h.runUntil(() -> loading("a.bin"), 20000);
		RuntimeSettings.setSleeping(h.app, true);
		h.runUntil(() -> h.item("a.bin").isPending() && h.stoppedBySelf(BetterDownloaderService.class), 20000);
		// The part info file survives the stop, so the progress needed to resume is kept.
		assertTrue(h.item("a.bin").getPartInfoFile().exists());
		h.throttle = 0;
		// Clearing the offsets makes the first recorded offset come from the resumed request.
		// Being above 0 means it continued rather than restarting.
		h.offsets.clear();
		RuntimeSettings.setSleeping(h.app, false);
		h.runToCompletion("a.bin");
		assertTrue(h.offsets.get(0) > 0);
	}
}
