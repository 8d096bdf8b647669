/*
 * Hooks into IntentDownloadHandler for AddLoadingReceiver and overrides only the handling of
 * invalid requests.
 */
package org.torbevex.android.downloader.receivers;

import android.content.Context;

import org.torbevex.android.downloader.core.IntentDownloadHandler;
import org.torbevex.android.downloader.data.NetworkPolicy;

class AddLoadingFilter extends IntentDownloadHandler {

	final AddLoadingReceiver receiver;

	AddLoadingFilter(AddLoadingReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected boolean handleInvalidRequest(Context context, String url, String fileName,
			String type, NetworkPolicy allowedConnection,
            String userAgent, String referer) {
		// Every invalid request gets false, and none of the arguments are looked at.
		boolean result = false;
		return result;
	}

}
