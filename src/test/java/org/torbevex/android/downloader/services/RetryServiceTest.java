/*
 * Lets the server answer the first request with 503 and follows the retry path. The item becomes
 * retrying and notification 8 appears with resume and remove buttons. An alarm aimed at
 * RetryService is set at the item's retryEnd time. Firing that alarm by hand after its time has
 * passed must resume the download until it completes.
 */
package org.torbevex.android.downloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

@RunWith(RobolectricTestRunner.class)
public class RetryServiceTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	@Test
	public void failingServerIsRetriedWhenTheAlarmFires() throws Exception {
		// The retry time pattern is stored before the download is added, so the first retry is
		// scheduled with it.
		SettingsAccess.putSetting(loop.app, AppSettings.RETRIES_TIMEPATTERN_KEY, "1");
		// Exactly one request gets a 503; every later one is served normally.
		loop.failures.set(1);
		loop.add(loop.serve("/a.bin", 5000, null), "a.bin", false);
		NotificationManager notifications = (NotificationManager) loop.app.getSystemService(Context.NOTIFICATION_SERVICE);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isRetrying()
				&& shadowOf(notifications).getNotification(8) != null, 20000);
		loop.drain();
		Notification retry = shadowOf(notifications).getNotification(8);
		// The first button resumes the item and the second asks for removal under the confirmation
		// key shown.
		assertEquals("action_resume", shadowOf(retry.actions[0].actionIntent).getSavedIntent().getAction());
		assertEquals("ManageItemService.confirmation.remove", shadowOf(retry.actions[1].actionIntent)
				.getSavedIntent().getStringExtra("confirmationPreferenceKey"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) loop.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(RetryService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(loop.item("a.bin").retryEnd, alarm.getTriggerAtMs());

		// Sleeps until the trigger time has passed, as a real alarm would, before sending it;
		// Math.max keeps the sleep from being negative, which Thread.sleep would reject with
		// IllegalArgumentException.
		Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis()));
		alarm.operation.send();
		loop.runUntil(() -> loop.item("a.bin").isCompleted(), 20000);
		// At least the failed request and one served one must be on record.
		assertTrue(loop.requests.size() >= 2);
	}
}
