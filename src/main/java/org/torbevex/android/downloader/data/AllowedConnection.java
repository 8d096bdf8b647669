/*
 * Lists the kinds of network a download may use, from none up to roaming.
 */
package org.torbevex.android.downloader.data;

public enum AllowedConnection {
	NONE,
	WIFI_ONLY,
	WIFI_AND_MOBILE,
	ROAMING
}
