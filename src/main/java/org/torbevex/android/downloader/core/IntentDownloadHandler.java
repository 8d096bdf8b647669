/*
 * Turns an add-download intent into a queued download. handleIntent accepts only the ADD_LOADING
 * action and passes it to handleAddIntent. That method reads the URL from the intent data, and the
 * name, directory, cookies, referer and connection policy from extras. When URL, name, directory
 * and policy are all present, queueDownload starts ManageItemService with the configured number of
 * parts. Otherwise the request and whatever was parsed go to the subclass's handleInvalidRequest.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutoAddSettings;

public abstract class IntentDownloadHandler {

	public static final String ACTION_DOWNLOAD_FAILED = "org.torbevex.android.downloader.action.DOWNLOAD_FAILED";
	public static final String ACTION_DOWNLOAD_COMPLETED = "org.torbevex.android.downloader.action.DOWNLOAD_COMPLETED";
	
	public static final String EXTRA_ALLOWED_CONNECTION = "allowed_connection";
	public static final String EXTRA_COOKIES = "cookies";
	public static final String EXTRA_DIRECTORY = "directory";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_REFERER = "referer";
	
	/**
	 * Accepted values of the allowed_connection extra; any other value, or none, leaves the policy
	 * null and makes the request invalid.
	 */
	public static final String CONNECTION_WIFI_ONLY = "WIFI_ONLY";
	public static final String CONNECTION_WIFI_AND_MOBILE = "WIFI_AND_MOBILE";
	public static final String CONNECTION_ROAMING = "ROAMING";
	
	private static final String PREF_ASK_FOR_DIRECTORY = "ask_for_directory";
	private static final String PREF_USE_DEFAULT_DIRECTORY = "use_default_directory";

	private static final String CONNECTION_DEFAULT = "DEFAULT";
	private static final String API_VERSION_KEY = "api_version";
	private static final String DIRECTORY_ASK_USER = "ASK_USER";
	private static final String DIRECTORY_AUTO = "AUTO";
	
	/**
	 * Returns false for a null intent or any other action, without reading its extras.
	 */
	public boolean handleIntent(Context context, Intent intent) {
		if ( intent != null && "org.torbevex.android.downloader.action.ADD_LOADING".equals( intent.getAction() )) {
			return handleAddIntent(context, intent);
		}
		return false;
	}

	public boolean handleAddIntent(Context context, Intent intent) {
		NetworkPolicy allowedConnection = null;
		String url = null;
		String name = null;
		String directory = null;
		String cookies = null;
		String referer = null;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		url = intent.getDataString();
		name = intent.getStringExtra(EXTRA_NAME);
		directory = intent.getStringExtra(EXTRA_DIRECTORY);
		cookies = intent.getStringExtra(EXTRA_COOKIES);
		referer = intent.getStringExtra(EXTRA_REFERER);
		// The use_default_directory boolean extra applies only when no directory extra was given;
		// the auto-add directory from settings is then used.
		if( directory == null && intent.getBooleanExtra(PREF_USE_DEFAULT_DIRECTORY, false) ) {
			directory = AutoAddSettings.getAutoAddDirectory(context);
		}
		String connection = intent.getStringExtra(EXTRA_ALLOWED_CONNECTION);
		
		// DEFAULT maps the stored preference by ordinal: the string, "1" when unset, is parsed and
		// used as an index into NetworkPolicy.values(), so "1" selects the second constant.
		if (CONNECTION_DEFAULT.equals(connection)) {
			allowedConnection = NetworkPolicy.values()[Integer.parseInt(pref.getString("common_pref_allowed_connection", "1"))];
		} else if (CONNECTION_ROAMING.equals(connection)) {
			allowedConnection = NetworkPolicy.ROAMING;
		} else if (CONNECTION_WIFI_AND_MOBILE.equals(connection)) {
			allowedConnection = NetworkPolicy.WIFI_AND_MOBILE;
		} else if (CONNECTION_WIFI_ONLY.equals(connection)) {
			allowedConnection = NetworkPolicy.WIFI_ONLY;
		}
		
		// Referer and cookies are optional and passed on as given, possibly null; the other four
		// values must be present.
		if ( !TextUtils.isEmpty(url) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(directory) 
				&& allowedConnection != null) {
			return queueDownload(context, url, name, directory, allowedConnection, referer, cookies);
		} else {
			return handleInvalidRequest(context, url, name, directory, allowedConnection, referer, cookies);
		}
	}
	
	/**
	 * Receives whatever was parsed, nulls included; its return value becomes the result of
	 * handleAddIntent.
	 */
	protected abstract boolean handleInvalidRequest(Context context, String url, String name, String directory,
			NetworkPolicy policy, String referer, String cookies);

	/**
	 * Returns true once the service start is requested; the URL is parsed into a Uri without
	 * further checks.
	 */
	protected boolean queueDownload(Context context, String url, String name, String directory, NetworkPolicy allowedConnection,
			String referer, String cookies) {
		Uri uri = Uri.parse(url);
		ManageItemService.startAdd(context, uri, name, directory, allowedConnection, referer, 
				AppSettings.getNumberOfParts(context), cookies, null, false);
		return true;
	}
	
	
}
