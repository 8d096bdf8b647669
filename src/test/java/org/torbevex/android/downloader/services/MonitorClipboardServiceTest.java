/*
 * Turns clipboard monitoring on, copies text through ClipboardManager and checks the notifications
 * the monitor posts. Each offer gets its own notification id, starting at 1000, and its content
 * intent opens AddLoadingActivity with ACTION_SEND and the copied text. The press helper fires one
 * action of the monitor's foreground notification by index and runs the services it starts. In
 * this test, index 1 pauses offers and index 0 stops the monitor and clears the setting.
 */
package org.torbevex.android.downloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.torbevex.android.downloader.activities.AddLoadingActivity;
import org.torbevex.android.downloader.settings.ClipboardMonitoringSettings;

@RunWith(RobolectricTestRunner.class)
public class MonitorClipboardServiceTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	private void copy(String text) {
		((ClipboardManager) loop.app.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** Presses the foreground notification's button at index. */
	private void press(int index) throws Exception {
		// Reads the buttons from the monitor instance that ServiceLoop created, so the service
		// must already have been started and run by drain.
		Notification monitoring = shadowOf(loop.service(MonitorClipboardService_.class)).getLastForegroundNotification();
		// Sending the PendingIntent queues the service intent behind it; drain then runs it.
		monitoring.actions[index].actionIntent.send();
		loop.drain();
	}

	@Test
	public void copiedLinkIsOfferedUntilPausedOrStopped() throws Exception {
		ClipboardMonitoringSettings.setClipboardMonitoringEnabled(loop.app, true);
		ClipboardMonitorController.startMonitoring(loop.app);
		loop.drain();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) loop.app.getSystemService(Context.NOTIFICATION_SERVICE));

		copy("get http://example.com/file.zip now");
		Notification offer = notifications.getNotification(1000);
		assertNotNull(offer);
		Intent add = shadowOf(offer.contentIntent).getSavedIntent();
		assertEquals(AddLoadingActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, add.getAction());
		// The whole copied text is handed on, not only the link inside it.
		assertEquals("get http://example.com/file.zip now", add.getStringExtra(Intent.EXTRA_TEXT));
		// a second offer opens its own text and leaves the first one's
		copy("http://example.com/second.zip");
		// The second offer gets id 1001 and its own text, while the first offer's intent still
		// carries the first text, so the two PendingIntents do not overwrite each other's extras.
		assertEquals("http://example.com/second.zip", shadowOf(notifications.getNotification(1001).contentIntent)
				.getSavedIntent().getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("get http://example.com/file.zip now", shadowOf(offer.contentIntent).getSavedIntent()
				.getStringExtra(Intent.EXTRA_TEXT));

		press(1); // pause
		copy("http://example.com/other.zip");
		// While paused, copying a link posts no next offer at id 1002.
		assertNull(notifications.getNotification(1002));

		press(0); // stop
		assertTrue(shadowOf(loop.service(MonitorClipboardService_.class)).isStoppedBySelf());
		assertFalse(ClipboardMonitoringSettings.isClipboardMonitoringEnabled(loop.app));
	}
}
