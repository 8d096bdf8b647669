/*
 * Robolectric tests of the download engine against the local HTTP server of EngineHarness. They
 * cover multi-part loading, pause and resume, retry delays, a 404 that fails the item, a server
 * asking for login, and a server that ignores Range. Each test adds an item and runs the app's
 * services until a condition holds. It then checks the saved file, the server's request log or the
 * notifications. Notification id 6 carries completed items and id 7 failed ones; summaryLines()
 * counts the lines a summary lists, and summaryOpensTheListWith() follows a summary's tap into the
 * filtered list.
 */
package org.torbevex.android.downloader.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.activities.LoadingListActivityTest;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.services.BetterDownloaderService;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
	private final EngineHarness h = new EngineHarness();

	@After
	public void tearDown() {
		h.stop();
	}

	/**
	 * Most tests here use the single item name "data.bin", which these helpers fix.
	 */
	private DownloadInfo item() {
		return h.item("data.bin");
	}

	private void add(String url, int connections) {
		h.add(url, "data.bin", connections);
	}

	private void runToCompletion() throws Exception {
		h.runToCompletion("data.bin");
	}

	private boolean broadcastSent(String action) {
		// Scans every broadcast Robolectric recorded for the application, matching on the action
		// alone.
		for (Intent i : shadowOf(h.app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void multiPartDownloadCompletes() throws Exception {
		// The extra 123 bytes make the size not a multiple of 1 KiB.
		add(h.startServer(3 * 1024 * 1024 + 123), 3);
		runToCompletion();
		// At least one Range request shows the file was split across connections; the part info
		// file must be gone once the item completes.
		assertTrue(h.rangedRequests.get() > 0);
		assertFalse(item().getPartInfoFile().exists());
		assertTrue(broadcastSent("org.torbevex.android.downloader.action.DOWNLOAD_COMPLETED"));
	}

	@Test
	public void notificationsShowProgressAndEachEnd() throws Exception {
		// At 512 KiB/s the 2 MiB body takes about four seconds, long enough to catch the
		// foreground notification with its actions.
		h.throttle = 512 * 1024;
		add(h.startServer(2 * 1024 * 1024), 1);
		h.runUntil(() -> progress() != null && progress().actions != null, 20000);
		Notification n = progress();
		assertEquals(h.app.getString(R.string.downloading_notification), n.tickerText.toString());
		assertEquals("data.bin", n.extras.getString(Notification.EXTRA_TITLE));
		// speed | time spent [time left], hours in two digits
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("[^|]* \\| \\d\\d:\\d\\d:\\d\\d( \\[.*\\])?"));
		// The pause action is expected to be the last one, and sending its intent should pause the
		// item.
		Notification.Action pause = n.actions[n.actions.length - 1];
		assertEquals(h.app.getString(R.string.menu_pause), pause.title.toString());
		pause.actionIntent.send();
		h.runUntil(() -> item().isPaused(), 20000);

		h.throttle = 0;
		ManageItemService.startResume(h.app, item().id);
		runToCompletion();
		// After completion, notification 6 is titled completed and offers the open action first.
		Notification done = shadowOf(notifications()).getNotification(6);
		assertEquals(h.app.getString(R.string.status_completed), done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(h.app.getString(R.string.menu_open), done.actions[0].title.toString());
	}

	@Test
	public void eachSummaryOpensTheListFilteredToItsStatus() throws Exception {
		for (String name : new String[] {"a.bin", "b.bin"}) {
			// Both files are served, so both items complete and notification 6 should list two
			// lines.
			h.add(h.serve("/" + name, 20000, null), name, false);
		}
		h.runUntil(() -> summaryLines(6) == 2, 20000);
		// two links whose files are gone from the server
		for (String name : new String[] {"c.bin", "d.bin"}) {
			h.add(h.serve("/" + name, 20000, null), name, false);
			// Removing the path after adding the item makes these two fail, giving notification 7
			// two lines.
			h.files.remove("/" + name);
		}
		h.runUntil(() -> summaryLines(7) == 2, 20000);

		// Rows are expected newest first: b before a, and d before c.
		summaryOpensTheListWith(6, R.string.status_completed, "b.bin", "a.bin");
		summaryOpensTheListWith(7, R.string.status_failed, "d.bin", "c.bin");
	}

	@Test
	public void dismissingANotificationForgetsOnlyItsOwnItems() throws Exception {
		h.add(h.serve("/a.bin", 20000, null), "a.bin", false);
		h.runUntil(() -> shadowOf(notifications()).getNotification(6) != null, 20000);
		h.add(h.serve("/c.bin", 20000, null), "c.bin", false);
		h.files.remove("/c.bin");
		h.runUntil(() -> shadowOf(notifications()).getNotification(7) != null, 20000);
		// Dismissing the failed notification should drop c.bin from what that notification tracks.
		shadowOf(notifications()).getNotification(7).deleteIntent.send();
		h.add(h.serve("/d.bin", 20000, null), "d.bin", false);
		h.files.remove("/d.bin");
		// Waits until the failure of d.bin shows, either as summary lines or as a single
		// notification naming it.
		h.runUntil(() -> summaryLines(7) > 0 || String.valueOf(shadowOf(notifications()).getNotification(7)
				.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("d.bin"), 20000);
		// Zero lines means d.bin is shown alone, so c.bin was forgotten when its notification was
		// dismissed.
		assertEquals(0, summaryLines(7));
	}

	private int summaryLines(int notificationId) {
		Notification n = shadowOf(notifications()).getNotification(notificationId);
		// A notification that is missing, or has no text lines, counts as zero lines.
		CharSequence[] lines = n == null ? null : n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		return lines == null ? 0 : lines.length;
	}

	/** Taps the summary notification and checks that the list it opens shows just these rows. */
	private void summaryOpensTheListWith(int notificationId, int status, String... names) throws Exception {
		shadowOf(notifications()).getNotification(notificationId).contentIntent.send();
		// Builds the list screen from the intent the tap started, so the filter comes from that
		// intent.
		ActivityController<LoadingListActivity> screen = Robolectric.buildActivity(LoadingListActivity.class,
				shadowOf(h.app).getNextStartedActivity()).setup();
		ListView list = (ListView) screen.get().findViewById(android.R.id.list);
		LoadingListActivityTest.waitFor(() -> list.getAdapter().getCount() == names.length);
		for (int row = 0; row < names.length; row++) {
			assertEquals(names[row], LoadingListActivityTest.rowText(list, row, R.id.name_text));
			assertEquals(h.app.getString(status), LoadingListActivityTest.rowText(list, row, R.id.status_text));
		}
		// The screen is torn down so that the second call starts from a fresh activity.
		screen.pause().stop().destroy();
	}

	private NotificationManager notifications() {
		return (NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification progress() {
		// Null while BetterDownloaderService has no instance; otherwise the last notification that
		// service put in the foreground.
		Service s = h.service(BetterDownloaderService.class);
		return s == null ? null : shadowOf(s).getLastForegroundNotification();
	}

	@Test
	public void serverIgnoringRangeStillCompletes() throws Exception {
		// Ranged requests now get the whole body with a 200, and the engine must still end with
		// the right file.
		h.honourRange = false;
		add(h.startServer(3 * 1024 * 1024), 3);
		runToCompletion();
	}

	@Test
	public void pauseKeepsPartsAndResumeContinues() throws Exception {
		h.throttle = 400 * 1024;
		add(h.startServer(2 * 1024 * 1024), 1);
		// The part info file appearing means loading has started, and the 1 s sleep lets about 400
		// KiB arrive.
		h.runUntil(() -> item() != null && item().getPartInfoFile().exists(), 20000);
		Thread.sleep(1000);
		ManageItemService.startPause(h.app, item().id);
		h.runUntil(() -> item().isPaused() && h.stoppedBySelf(BetterDownloaderService.class), 20000);
		assertTrue(item().getPartInfoFile().exists());
		h.throttle = 0;
		h.offsets.clear();
		ManageItemService.startResume(h.app, item().id);
		runToCompletion();
		// The first request after the resume starts past byte 0, so the bytes loaded before the
		// pause were kept.
		assertTrue(h.offsets.get(0) > 0);
	}

	@Test
	public void failedPartIsRetriedAfterItsDelay() throws Exception {
		SettingsAccess.putSetting(h.app, AppSettings.RETRIES_TIMEPATTERN_KEY, "1");
		// Exactly one ranged request fails, with the default 503, and the throttle keeps the
		// download going long enough for the retry.
		h.rangeFailures.set(1);
		h.throttle = 750 * 1024;
		add(h.startServer(3 * 1024 * 1024), 2);
		runToCompletion();
		// the split part failed once and was asked again after the pattern's 1 s
		assertTrue(h.rangeFailedAt > 0);
		// The last ranged request came at least 1000 ms after the failure.
		assertTrue(h.lastRangedAt - h.rangeFailedAt >= 1000);
	}

	@Test
	public void notFoundFailsWithItsMessage() throws Exception {
		SettingsAccess.putSetting(h.app, AppSettings.RETRIES_KEY, "2");
		SettingsAccess.putSetting(h.app, AppSettings.RETRIES_TIMEPATTERN_KEY, "0");
		// With 100 queued failures, every ranged request in this test answers 404, while the
		// unranged head request is served normally.
		h.rangeFailures.set(100);
		h.rangeFailStatus = 404;
		// the head part is still loading when the ranged part's 404s end
		h.throttle = 512 * 1024;
		add(h.startServer(3 * 1024 * 1024), 2);
		h.runUntil(() -> item() != null && item().isFailed()
				&& shadowOf(notifications()).getNotification(7) != null, 20000);
		assertEquals(h.app.getString(R.string.link_expired_error), item().statusReason);
		Notification failed = shadowOf(notifications()).getNotification(7);
		assertEquals(h.app.getString(R.string.status_failed), failed.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void loginIsAskedAndUsed() throws Exception {
		// The server now answers 401 to any request whose Authorization header differs from this
		// one.
		h.requiredAuth = "Basic " + Base64.encodeToString("u:p".getBytes(), Base64.NO_WRAP);
		add(h.startServer(5000), 1);
		h.runUntil(() -> item() != null && item().isRequireUserInteraction(), 20000);
		// The item waits for the user, with the authorization reason, until credentials are given.
		assertEquals(DownloadStatus2.AUTHORIZATION_TYPE.name(), item().statusReason);
		ManageItemService.startAuthorize(h.app, item().id, "u", "p");
		runToCompletion();
	}
}
