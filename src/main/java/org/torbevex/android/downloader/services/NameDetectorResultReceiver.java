/*
 * Delivers NameDetectorService results to its NameDetectorClient, dropping any result whose link
 * differs from the one the client last requested.
 */
package org.torbevex.android.downloader.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles link details results
 */
class NameDetectorResultReceiver extends BroadcastReceiver {

    NameDetectorResultReceiver(NameDetectorClient receiver) {
        this.client = receiver;
    }

    final NameDetectorClient client;

    @Override public void onReceive(Context context, Intent intent) {
        final NameDetectorService.LinkDetails resultData = intent.getParcelableExtra("result");
        // client.link is null until startNameDetection runs, so results that arrive before any
        // request are ignored.
        if (client.link != null && client.link.equals(resultData.link)) {
            client.onLinkDetails(resultData);
        }
    }
}
