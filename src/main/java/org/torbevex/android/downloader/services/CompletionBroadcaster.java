package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.torbevex.android.downloader.Logger;

/**
 * Helper class for notifying services' clients about service operation completion.
 */
class CompletionBroadcaster {

    private CompletionBroadcaster() { }

    private static final String extraNotifyCompletion = "__extra_notify_completion";
    private static final String extraUri = "__extra_uri";
    private static final String completionPermission = "org.torbevex.android.downloader.PERMIT_LISTENING_OPERATION_COMPLETION";

    /**
     * Sends completion broadcast according to the intent. Intent action string is used
     * to build broadcast action
     */
    public static void sendCompletionBroadcast(Context context, Intent operationIntent) {
        // Only intents flagged by startAndAwaitCompletion produce a broadcast. A plain start of
        // the service sends nothing.
        if(operationIntent.getBooleanExtra(CompletionBroadcaster.extraNotifyCompletion, false)) {
            // The broadcast action is the operation action plus "_COMPLETED". It must match the
            // filter built in startAndAwaitCompletion, e.g. action "X" is answered with
            // "X_COMPLETED".
            final Intent broadcast = new Intent(operationIntent.getAction() + "_COMPLETED");
            // The data URI lets each waiting caller pick out its own completion when several wait
            // on the same action.
            broadcast.putExtra(CompletionBroadcaster.extraUri, operationIntent.getData());
            context.sendBroadcast(broadcast,
                    CompletionBroadcaster.completionPermission);
        }
    }

    /**
     * Starts required service operation and waits for operation completion (for 30 seconds max).
     * Null intent data is not allowed and will throw {@link IllegalArgumentException}
     */
    public static void startAndAwaitCompletion(Context context, Intent operationIntent) {
        if(operationIntent.getData() == null) {
            throw new IllegalArgumentException("Intent should have properly set data");
        }
        // The flag is set before startService so the service sees it and broadcasts back.
        operationIntent.putExtra(CompletionBroadcaster.extraNotifyCompletion, true);
        final Uri uri = operationIntent.getData();
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        final CompletionReceiver completionReceiver = new CompletionReceiver(uri, countDownLatch);

        // Registered before the service starts so that a fast completion cannot be missed. Sender
        // and receiver use the same permission.
        context.registerReceiver(completionReceiver, new IntentFilter(operationIntent.getAction() + "_COMPLETED"),
                CompletionBroadcaster.completionPermission, null);

        try {
            context.startService(operationIntent);
            // The return value is ignored, so a 30 second timeout returns the same way a
            // completion does.
            countDownLatch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.trace("ChangeItemService", "interrupted", (Object) e);
        } finally {
            // Unregistered on every path, including timeout and interruption.
            context.unregisterReceiver(completionReceiver);
        }
    }
}
