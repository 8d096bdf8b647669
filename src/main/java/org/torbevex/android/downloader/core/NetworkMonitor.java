/*
 * Tracks whether downloads may use the network under a given NetworkPolicy. It caches connected,
 * Wi-Fi and roaming flags from the active NetworkInfo, plus two optional RuntimeSettings flags.
 * These are refreshed on each connectivity broadcast and, when watched, on changes to the sleeping
 * and battery-low settings. isAllowed and currentPolicy read only the cached flags, while
 * refreshState updates them first; stop undoes the constructor's registrations.
 */
package org.torbevex.android.downloader.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.settings.RuntimeSettings;

public class NetworkMonitor {

	private Context context;
	private BroadcastReceiver receiver;
	private ConnectivityManager connectivityManager;
	/**
	 * Written only by refreshState and read by isAllowed, currentPolicy and the two getters.
	 */
	private boolean connected, onWifi, roaming, firstSettingEnabled,
			secondSettingEnabled;
	/**
	 * Fixed at construction; an unwatched setting never blocks the network, and its flag stays
	 * false.
	 */
	private final boolean watchFirstSetting;
	private final boolean watchSecondSetting;
	private ContentObserver firstObserver, secondObserver;

	public NetworkMonitor(Context context, boolean useFirstSetting,
			boolean useSecondSetting) {
		this.context = context;
		this.connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.receiver = createReceiver();
		this.watchFirstSetting = useFirstSetting;
		if (watchFirstSetting)
			this.firstObserver = createFirstObserver();
		this.watchSecondSetting = useSecondSetting;
		if (watchSecondSetting)
			this.secondObserver = createSecondObserver();
		// Loads the flags before the receiver and observers are registered, so reads are valid as
		// soon as the constructor returns.
		refreshState(NetworkPolicy.ROAMING);

		// register the receiver
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context.registerReceiver(this.receiver, filter);

		if (firstObserver != null)
			this.context.getContentResolver().registerContentObserver(
					RuntimeSettings.SLEEPING_URI, false, firstObserver);
		if (secondObserver != null)
			this.context.getContentResolver().registerContentObserver(
					RuntimeSettings.BATTERY_LOW_URI, false, secondObserver);
	}

	private ContentObserver createSecondObserver() {
		// new Handler() binds to the constructing thread's Looper, so that thread must have one;
		// both observers' onChange calls run there.
		return new RoamingSettingObserver(this, new Handler());
	}

	private ContentObserver createFirstObserver() {
		return new ProviderSettingObserver(this, new Handler());
	}

	private BroadcastReceiver createReceiver() {
		return new ConnectivityReceiver(this);
	}

	/**
	 * Re-reads the watched settings and the active network, calls onStateChanged, then returns
	 * isAllowed(policy) for the fresh state. If stop cleared the connectivity manager, it is
	 * fetched again.
	 */
	public boolean refreshState(NetworkPolicy policy) {
		if (watchFirstSetting)
			this.firstSettingEnabled = RuntimeSettings.isSleeping(context);
		if (watchSecondSetting)
			this.secondSettingEnabled = RuntimeSettings.isBatteryLow(context);
		if (connectivityManager == null)
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo info = connectivityManager != null ? connectivityManager
				.getActiveNetworkInfo() : null;

		// are we connected to the network?
		if (info != null) {
			connected = info.isConnected();
			onWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
			roaming = info.isRoaming();
		} else {
			// нет активной сети
			connected = false;
			onWifi = false;
			// Treating "no network" as roaming means WIFI_AND_MOBILE and WIFI_ONLY would fail even
			// apart from the connected check.
			roaming = true;
		}
		onStateChanged();
		return isAllowed(policy);
	}

	/**
	 * Runs after every refresh, once the flags are updated and before the result is computed.
	 */
	protected void onStateChanged() {
		// для переопределения в подклассах
	}

	/**
	 * Requires a connection with every watched setting off. ROAMING then allows any network,
	 * WIFI_AND_MOBILE any non-roaming one, and WIFI_ONLY only non-roaming Wi-Fi. For example, a
	 * non-roaming mobile connection gives true for ROAMING and WIFI_AND_MOBILE and false for
	 * WIFI_ONLY; any other policy gives false.
	 */
	public boolean isAllowed(NetworkPolicy policy) {
		boolean allowed = false;
		if (connected && (!watchFirstSetting || !firstSettingEnabled)
				&& (!watchSecondSetting || !secondSettingEnabled)) {
			switch (policy) {
			case ROAMING:
				allowed = true;
				break;
			case WIFI_AND_MOBILE:
				allowed = !roaming;
				break;
			case WIFI_ONLY:
				allowed = !roaming && onWifi;
				break;
			}
		}
		return allowed;
	}

	public void stop() {
		this.context.unregisterReceiver(this.receiver);
		if (firstObserver != null)
			this.context.getContentResolver().unregisterContentObserver(
					firstObserver);
		if (secondObserver != null)
			this.context.getContentResolver().unregisterContentObserver(
					secondObserver);
		this.connectivityManager = null;
		this.receiver = null;
		this.firstObserver = null;
	}

	/**
	 * Reports the narrowest policy the current network fits: NONE when disconnected, ROAMING when
	 * roaming, WIFI_ONLY on Wi-Fi, otherwise WIFI_AND_MOBILE.
	 */
	public NetworkPolicy currentPolicy() {
		return connected ? (roaming ? NetworkPolicy.ROAMING
				: onWifi ? NetworkPolicy.WIFI_ONLY
						: NetworkPolicy.WIFI_AND_MOBILE) : NetworkPolicy.NONE;
	}

	public boolean isFirstSettingEnabled() {
		return this.firstSettingEnabled;
	}

	public boolean isSecondSettingEnabled() {
		return this.secondSettingEnabled;
	}

}
