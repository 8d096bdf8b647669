/*
 * Tracks whether the device may download right now by combining the active network's connected,
 * Wi-Fi and roaming flags with a runtime sleeping setting. The constructor takes a first snapshot,
 * then registers a connectivity broadcast receiver and a settings content observer. Both listeners
 * just re-run checkConnection, which refreshes the cached flags, calls the
 * handleConnectionStateChanged hook and answers through canUseNetwork. Subclasses react to network
 * changes by overriding that hook, and destroy unregisters both listeners.
 */
package org.torbevex.android.downloader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.settings.LDSettings;

public class NetworkStateMonitor {
	private BroadcastReceiver mNetworkStateReceiver;
	private ContentObserver mSleepObserver;
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	private boolean mConnected;
	private boolean mOnWifi;
	private boolean mInRoaming;
	private boolean mSleeping;
	
	public NetworkStateMonitor(Context context) {
		mContext = context;
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkStateReceiver = createNetworkStateReceiver();
		mSleepObserver = createSleepObserver();
		// The snapshot is taken before registering so the flags are valid even if no broadcast
		// ever arrives; the returned answer is discarded, so the policy passed here does not
		// matter.
		checkConnection(AllowedConnection.ROAMING);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetworkStateReceiver, intentFilter);
		mContext.getContentResolver().registerContentObserver(LDSettings.Runtime.CONTENT_URI_LIMIT_NUMBER_OF_FILES, false, mSleepObserver);
	}
	
	private ContentObserver createSleepObserver() {
		return new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				checkConnection(AllowedConnection.ROAMING);
			}
		};
	}
	
	private BroadcastReceiver createNetworkStateReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				checkConnection(AllowedConnection.ROAMING);
			}
		};
	}
	
	/**
	 * Refreshes every cached flag, then answers for the given policy. With no active network the
	 * device counts as disconnected and roaming, so every policy answers false.
	 */
	public boolean checkConnection(AllowedConnection allowedConnection) {
		mSleeping = LDSettings.Runtime.isSleeping(mContext);
		// The manager is nulled by destroy, so it is looked up again here when needed.
		if (mConnectivityManager == null)
			mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		if (mConnectivityManager != null) {
			networkInfo = mConnectivityManager.getActiveNetworkInfo();
		}
		if (networkInfo != null) {
			mConnected = networkInfo.isConnected();
			mOnWifi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
			mInRoaming = networkInfo.isRoaming();
		} else {
			mConnected = false;
			mOnWifi = false;
			mInRoaming = true;
		}
		// The hook runs on every refresh, not only on real changes, and sees the fresh flags
		// before the answer is computed.
		handleConnectionStateChanged();
		return canUseNetwork(allowedConnection);
	}
	
	protected void handleConnectionStateChanged() {}

	/**
	 * Reads only the cached flags, so the answer is as fresh as the last checkConnection. Being
	 * sleeping or disconnected blocks every policy; ROAMING allows any connection, WIFI_AND_MOBILE
	 * any non-roaming one, and WIFI_ONLY needs Wi-Fi without roaming. Any other enum value falls
	 * through to false.
	 */
	public boolean canUseNetwork(AllowedConnection allowedConnection) {
		if (!mConnected || mSleeping)
			return false;
		switch (allowedConnection) {
		case ROAMING:
			return true;
		case WIFI_AND_MOBILE:
			return !mInRoaming;
		case WIFI_ONLY:
			return !mInRoaming && mOnWifi;
		}
		return false;
	}
	
	public void destroy() {
		mContext.unregisterReceiver(mNetworkStateReceiver);
		mContext.getContentResolver().unregisterContentObserver(mSleepObserver);
		mConnectivityManager = null;
		mNetworkStateReceiver = null;
		mSleepObserver = null;
	}
	
	/**
	 * Roaming takes precedence over Wi-Fi, so a roaming Wi-Fi link reports ROAMING; a disconnected
	 * device reports NONE.
	 */
	public AllowedConnection getCurrentConnectionType() {
		if (mConnected) {
			if (mInRoaming)
				return AllowedConnection.ROAMING;
			else
				return mOnWifi ? AllowedConnection.WIFI_ONLY : AllowedConnection.WIFI_AND_MOBILE;
		}
		return AllowedConnection.NONE;
	}
	
	public boolean isSleeping() {
		return mSleeping;
	}
}
