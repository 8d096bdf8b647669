/*
 * Releases one waiting thread when a completion broadcast carries the URI it waits for.
 * CompletionBroadcaster registers one of these per call and then waits on the latch.
 */
package org.torbevex.android.downloader.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;

final class CompletionReceiver extends BroadcastReceiver {
    final Uri uri;

    final CountDownLatch latch;

    CompletionReceiver(Uri uri, CountDownLatch latch) {
        this.uri = uri;
        this.latch = latch;
    }

    @Override public void onReceive(Context context, Intent intent) {
        // Broadcasts for other items share the same action, so only an equal URI counts down. The
        // key must match the one CompletionBroadcaster writes.
        if(uri.equals(intent.getParcelableExtra("__extra_uri"))) {
            latch.countDown();
        }
    }
}
