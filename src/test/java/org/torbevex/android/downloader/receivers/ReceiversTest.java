/*
 * Sends system and app broadcasts and checks which services the receivers start, using a
 * ServiceLoop for the app, its local HTTP server and the running of started services. The
 * broadcast helper lets the main looper deliver the intent, then empties Robolectric's
 * started-service queue into short names. Most tests only look at those names. The add-link test
 * and the battery test also run the services, so that a download really takes place or is held
 * back.
 */
package org.torbevex.android.downloader.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.services.ServiceLoop;
import org.torbevex.android.downloader.settings.ClipboardMonitoringSettings;
import org.torbevex.android.downloader.settings.DownloadSettings;
import org.torbevex.android.downloader.settings.RuntimeSettings;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	/** Sends the broadcast and returns the services it started. */
	private Set<String> broadcast(Intent intent) {
		// Idling the main looper after sending is what makes the registered receivers run before
		// the queue is read.
		loop.app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> started = new HashSet<>();
		Intent service;
		// Each started intent is taken off the queue here, so a later broadcast in the same test
		// reports only its own services and ServiceLoop does not run them.
		while ((service = shadowOf(loop.app).getNextStartedService()) != null) {
			// getShortClassName is relative to the package, hence names such as
			// ".services.JustInService"; the action, when there is one, follows a colon, as in
			// ".services.ManageItemService:action_reshedule".
			started.add(service.getComponent().getShortClassName()
					+ (service.getAction() == null ? "" : ":" + service.getAction()));
		}
		return started;
	}

	@Test
	public void addLoadingBroadcastDownloadsTheLink() throws Exception {
		String url = loop.serve("/a.bin", 5000, null);
		// Robolectric matches manifest receivers by action only, so a broadcast with data is handed
		// to the receiver directly.
		new AddLoadingReceiver().onReceive(loop.app, new Intent("org.torbevex.android.downloader.action.ADD_LOADING",
				Uri.parse(url)).putExtra("name", "a.bin").putExtra("directory", loop.dir().getPath())
				.putExtra("allowed_connection", "ROAMING"));
		// Polls for up to 20000 ms, running the services the receiver started, until the row named
		// a.bin exists and is completed.
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isCompleted(), 20000);
	}

	@Test
	public void connectivityWakesTheServicesButNotOnDisconnection() {
		// Both notify calls are made with true before the connectivity broadcast; the test then
		// expects both services to be started by it.
		NetworkStateReceiver.notifyJustInService(loop.app, true);
		NetworkStateReceiver.notifyDownloaderService(loop.app, true);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		Set<String> started = broadcast(change);
		assertTrue(started.contains(".services.JustInService"));
		assertTrue(started.contains(".services.BetterDownloaderService"));
		// putExtra changes the same intent, so the second broadcast has the same action but
		// carries EXTRA_NO_CONNECTIVITY true, and then no service may be started.
		assertTrue(broadcast(change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true)).isEmpty());
	}

	@Test
	public void bootStartsTheQueueAndTheClipboardMonitor() {
		// Monitoring is turned on first, because the test expects the boot broadcast to start
		// MonitorClipboardService_ as well.
		ClipboardMonitoringSettings.setClipboardMonitoringEnabled(loop.app, true);
		Set<String> started = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(started.contains(".services.BetterDownloaderService"));
		assertTrue(started.contains(".services.ManageItemService:action_reshedule"));
		assertTrue(started.contains(".services.MoveFileService"));
		assertTrue(started.contains(".services.MonitorClipboardService_"));
	}

	@Test
	public void packageReplacedRestartsEveryService() {
		Set<String> started = broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		// The set holds distinct names, so exactly five different services or service actions must
		// be started; three of them are then checked by name.
		assertEquals(5, started.size());
		assertTrue(started.contains(".services.JustInService"));
		assertTrue(started.contains(".services.RetryService"));
		assertTrue(started.contains(".services.ManageItemService:action_reshedule"));
	}

	@Test
	public void lowBatteryHoldsTheQueueUntilItIsOkay() throws Exception {
		// The sticky battery state reports 80 out of a scale of 100 before the setting is turned
		// on.
		loop.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		DownloadSettings.setSuspendOnLowBattery(loop.app, true);
		// Waits for up to 5 s until a CommandService instance run by the loop has stopped itself.
		loop.runUntil(() -> loop.service(CommandService.class) != null
				&& shadowOf(loop.service(CommandService.class)).isStoppedBySelf(), 5000);
		loop.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		// After ACTION_BATTERY_LOW, the test waits until the runtime flag reads low.
		loop.runUntil(() -> RuntimeSettings.isBatteryLow(loop.app), 5000);

		loop.add(loop.serve("/a.bin", 5000, null), "a.bin", false);
		// A non-empty MIME type shows that the link has been checked while the item stays pending.
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isPending()
				&& !loop.item("a.bin").getMimeType().isEmpty(), 20000);
		// The drain, a 500 ms pause for background threads and a second drain give a held queue
		// time to start loading; the item must still be pending with at most the check's request
		// on record.
		loop.drain();
		Thread.sleep(500);
		loop.drain();
		assertTrue(loop.item("a.bin").isPending());
		assertFalse(loop.requests.size() > 1);

		// ACTION_BATTERY_OKAY releases the queue, so the same item completes and the low-battery
		// flag is cleared.
		loop.app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
		loop.runUntil(() -> loop.item("a.bin").isCompleted(), 20000);
		assertFalse(RuntimeSettings.isBatteryLow(loop.app));
	}
}
