/*
 * Checks how NetworkMonitor's allowed policies follow the active network as it moves between
 * mobile, Wi-Fi and roaming. It also checks that the battery-low and sleep flags block a monitor
 * built with both flags true but not one built with both false. The connect helper swaps the
 * shadow connectivity manager's active network, broadcasts the change and drains the main looper
 * so receivers run before the assertions.
 */
package org.torbevex.android.downloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.settings.RuntimeSettings;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private void connect(int type, boolean roaming) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The roaming flag is set by calling setRoaming reflectively on the shadow-built info.
		ReflectionHelpers.callInstanceMethod(info, "setRoaming", ReflectionHelpers.ClassParameter.from(boolean.class, roaming));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast. Without it the monitor would still see the previous
		// network.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void policiesFollowTheNetworkInUse() {
		connect(ConnectivityManager.TYPE_MOBILE, false);
		NetworkMonitor monitor = new NetworkMonitor(app, true, true);
		// On plain mobile the current policy is WIFI_AND_MOBILE, so WIFI_ONLY items are refused.
		assertEquals(NetworkPolicy.WIFI_AND_MOBILE, monitor.currentPolicy());
		assertFalse(monitor.isAllowed(NetworkPolicy.WIFI_ONLY));
		assertTrue(monitor.isAllowed(NetworkPolicy.WIFI_AND_MOBILE));

		connect(ConnectivityManager.TYPE_WIFI, false);
		assertTrue(monitor.isAllowed(NetworkPolicy.WIFI_ONLY));

		// Roaming narrows it further: WIFI_AND_MOBILE is refused and only ROAMING passes.
		connect(ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(NetworkPolicy.ROAMING, monitor.currentPolicy());
		assertFalse(monitor.isAllowed(NetworkPolicy.WIFI_AND_MOBILE));
		assertTrue(monitor.isAllowed(NetworkPolicy.ROAMING));
		monitor.stop();
	}

	@Test
	public void sleepAndLowBatteryStopOnlyTheMonitorsWatchingThem() {
		connect(ConnectivityManager.TYPE_WIFI, false);
		NetworkMonitor downloader = new NetworkMonitor(app, true, true);
		// The checker is built with both flags false, so neither battery-low nor sleep should
		// block it.
		NetworkMonitor checker = new NetworkMonitor(app, false, false);

		RuntimeSettings.setBatteryLow(app, true);
		shadowOf(Looper.getMainLooper()).idle();
		// Battery-low blocks the downloader even for ROAMING, the policy that passed on every
		// network above.
		assertFalse(downloader.isAllowed(NetworkPolicy.ROAMING));
		assertTrue(downloader.isSecondSettingEnabled());
		assertTrue(checker.isAllowed(NetworkPolicy.ROAMING));

		// Battery-low is cleared first, so the next checks show that sleep alone blocks.
		RuntimeSettings.setBatteryLow(app, false);
		RuntimeSettings.setSleeping(app, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(downloader.isAllowed(NetworkPolicy.ROAMING));
		assertTrue(downloader.isFirstSettingEnabled());
		assertTrue(checker.isAllowed(NetworkPolicy.ROAMING));
		downloader.stop();
		checker.stop();
	}
}
