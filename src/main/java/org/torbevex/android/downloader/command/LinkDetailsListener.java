/*
 * Name-detection client that publishes each set of link details it receives into a shared
 * AtomicReference and wakes every thread waiting on that reference.
 */
package org.torbevex.android.downloader.command;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.downloader.services.NameDetectorService;
import org.torbevex.android.downloader.services.NameDetectorClient;

class LinkDetailsListener extends NameDetectorClient {
    final AddDownloadCommand command;
    final AtomicReference reference;

    LinkDetailsListener(AddDownloadCommand command, Context context, AtomicReference reference) {
        super(context);
        this.command = command;
        this.reference = reference;
    }

    @Override
    protected void onLinkDetails(NameDetectorService.LinkDetails details) {
        // Setting and notifying under the reference's own lock pairs with the wait in
        // AddDownloadCommand.execute.
        synchronized (reference) {
            reference.set(details);
            reference.notifyAll();
        }
    }
}
