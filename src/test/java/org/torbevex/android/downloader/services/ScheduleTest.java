/*
 * Checks that a download added outside the scheduling window waits in the scheduled state and is
 * started by the alarm. The window helper sets the start and end hours relative to the current
 * hour. After a reschedule, the next alarm must match ScheduleHelper.nextAlarmTime for the stored
 * window. Moving the window around the present and sending that alarm must let the item complete.
 */
package org.torbevex.android.downloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.torbevex.android.commons.util.TimeOfDay;
import org.torbevex.android.downloader.core.ScheduleHelper;
import org.torbevex.android.downloader.settings.SchedulingSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	/**
	 * Minutes are always 0; adding 24 before the modulo keeps negative offsets in 0 to 23, so at
	 * hour 0 an offset of -1 gives 23.
	 */
	private void window(int fromHoursAhead, int tillHoursAhead) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		SchedulingSettings.setSchedulingStart(loop.app, new TimeOfDay((hour + fromHoursAhead + 24) % 24, 0));
		SchedulingSettings.setSchedulingEnd(loop.app, new TimeOfDay((hour + tillHoursAhead + 24) % 24, 0));
	}

	@Test
	public void itemWaitsOutsideTheWindowAndTheAlarmStartsIt() throws Exception {
		SettingsAccess.putBooleanSetting(loop.app, SchedulingSettings.SCHEDULING_ENABLED_KEY, true);
		// A window from two to three hours ahead leaves the present outside it, so the new item
		// must wait as scheduled.
		window(2, 3);
		loop.add(loop.serve("/a.bin", 5000, null), "a.bin", false);
		loop.runUntil(() -> loop.item("a.bin") != null && loop.item("a.bin").isScheduled(), 20000);

		ManageItemService.startReschedule(loop.app, false);
		loop.drain();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) loop.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(ScheduleHelper.nextAlarmTime(SchedulingSettings.getSchedulingStart(loop.app),
				SchedulingSettings.getSchedulingEnd(loop.app)), alarm.getTriggerAtMs());
		assertTrue(loop.item("a.bin").isScheduled());

		// the set time has come
		window(-1, 1);
		alarm.operation.send();
		loop.runUntil(() -> loop.item("a.bin").isCompleted(), 20000);
	}
}
