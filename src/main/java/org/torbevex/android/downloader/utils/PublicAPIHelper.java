/*
 * Lets other apps add downloads by intent. checkPublicAPI accepts only the ADD_LOADING action and
 * hands it to addLoadingUsingArgs, which reads the URL from the intent data and the name,
 * directory, cookies, referer and connection policy from extras. When URL, name, directory and
 * policy are all present, the item is queued at once through ManageItemService. Otherwise the
 * subclass's askUserForDetails receives whatever was supplied, nulls included. The public string
 * constants give other code the extra keys and action names.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.LDSettings;

public abstract class PublicAPIHelper {
	public static final String EXTRA_REFERER = "referer";
	public static final String EXTRA_COOKIES = "cookies";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_DIRECTORY = "directory";

	private static final String EXTRA_USE_DEFAULT_DIRECTORY = "use_default_directory";
	private static final String EXTRA_API_VERSION = "api_version";
	private static final String EXTRA_ASK_FOR_DIRECTORY = "ask_for_directory";
	public static final String EXTRA_ALLOWED_CONNECTION = "allowed_connection";
	public static final String ALLOWED_CONNECTION_WIFI_AND_MOBILE = "WIFI_AND_MOBILE";
	public static final String ALLOWED_CONNECTION_WIFI_ONLY = "WIFI_ONLY";
	public static final String ALLOWED_CONNECTION_ROAMING = "ROAMING";
	private static final String ALLOWED_CONNECTION_DEFAULT = "DEFAULT";
	private static final String ALLOWED_CONNECTION_ASK_USER = "ASK_USER";
	private static final String ALLOWED_CONNECTION_AUTO = "AUTO";
	public static final String ACTION_DOWNLOAD_COMPLETED = "org.torbevex.android.downloader.action.DOWNLOAD_COMPLETED";
	public static final String ACTION_DOWNLOAD_FAILED = "org.torbevex.android.downloader.action.DOWNLOAD_FAILED";

	/**
	 * Returns false for a null intent or any other action, meaning nothing was handled; otherwise
	 * returns the result of the add path.
	 */
	public boolean checkPublicAPI(Context context, Intent incomingIntent) {
		if (incomingIntent == null)
			return false;
		String action = incomingIntent.getAction();
		if ("org.torbevex.android.downloader.action.ADD_LOADING".equals(action))
			return addLoadingUsingArgs(context, incomingIntent);
		return false;
	}

	public boolean addLoadingUsingArgs(Context context, Intent incomingIntent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String url = incomingIntent.getDataString();
		String name = incomingIntent.getStringExtra(EXTRA_NAME);
		String directory = incomingIntent.getStringExtra(EXTRA_DIRECTORY);
		String cookies = incomingIntent.getStringExtra(EXTRA_COOKIES);
		String referer = incomingIntent.getStringExtra(EXTRA_REFERER);
		// Splitting into parts follows the user's preference and is on when the preference was
		// never set.
		boolean allowParts = sharedPreferences.getBoolean("common_pref_allow_parts", true);
		// The default auto-add directory is used only when no directory was given and the caller
		// opted in with use_default_directory.
		if (directory == null && incomingIntent.getBooleanExtra(EXTRA_USE_DEFAULT_DIRECTORY, false))
			directory = LDSettings.AutoAdd.getDirectory(context);
		AllowedConnection allowedConnection = null;
		String allowedConnectionArg = incomingIntent.getStringExtra(EXTRA_ALLOWED_CONNECTION);
		// DEFAULT resolves to the stored preference, which holds the enum ordinal as a string, so
		// the default "1" selects values()[1]. ASK_USER, AUTO, unknown or missing values leave the
		// policy null, which forces the ask-user path.
		if (ALLOWED_CONNECTION_DEFAULT.equals(allowedConnectionArg)) {
			String allowedConnectionIdx = sharedPreferences.getString("common_pref_allowed_connection", "1");
			allowedConnection = AllowedConnection.values()[Integer.parseInt(allowedConnectionIdx)];
		} else if (ALLOWED_CONNECTION_ROAMING.equals(allowedConnectionArg)) {
			allowedConnection = AllowedConnection.ROAMING;
		} else if (ALLOWED_CONNECTION_WIFI_AND_MOBILE.equals(allowedConnectionArg)) {
			allowedConnection = AllowedConnection.WIFI_AND_MOBILE;
		} else if (ALLOWED_CONNECTION_WIFI_ONLY.equals(allowedConnectionArg)) {
			allowedConnection = AllowedConnection.WIFI_ONLY;
		}
		boolean addMe;
		// A missing or empty URL, name or directory, or an unresolved policy, sends the request to
		// askUserForDetails.
		addMe = !TextUtils.isEmpty(url) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(directory) && allowedConnection != null; 
		if (addMe)
			return silentlyAddLoading(context, url, name, directory, allowedConnection, allowParts, referer, cookies);
		return askUserForDetails(context, url, name, directory, allowedConnection, allowParts, referer, cookies);
	}

	/**
	 * Subclasses collect the missing details here; the referer arrives as parentPageLink, and any
	 * argument may be null.
	 */
	protected abstract boolean askUserForDetails(Context context, String url, String name, String directory, AllowedConnection allowedConnection, boolean allowParts, String parentPageLink, String cookies);


	/**
	 * Queues the item through ManageItemService with the URL parsed into a Uri and the configured
	 * part count. It reports success in every case.
	 */
	protected boolean silentlyAddLoading(Context context, String url, String name, String directory, AllowedConnection allowedConnection,
			boolean allowParts, String parentPageLink, String cookies) {
		ManageItemService.addNewItem(context, Uri.parse(url), name, directory, allowedConnection, allowParts, parentPageLink, LDSettings.Common.getPartsCount(context), cookies, null, false);
		return true;
	}
}
