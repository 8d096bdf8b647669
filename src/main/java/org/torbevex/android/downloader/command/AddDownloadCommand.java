/*
 * Resolves a file name for a URL and then queues the download. A command is built with the
 * four-argument constructor, written to a Bundle, and later rebuilt by restoreFromBundle, so
 * saveToBundle and restoreFromBundle must use the same keys. execute registers a
 * LinkDetailsListener and starts name detection. It then blocks until the listener publishes
 * details or 15 seconds pass, picks a name and passes everything to ManageItemService.startAdd.
 */
package org.torbevex.android.downloader.command;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.torbevex.android.commons.services.command.Command;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.NameDetectorService;
import org.torbevex.android.downloader.services.NameDetectorClient;
import org.torbevex.android.downloader.settings.AppSettings;

public class AddDownloadCommand extends Command {
    private String url;
    private String dir;
    private NetworkPolicy connectionType;
    private boolean pauseAfterCheck;

    /**
     * Leaves every field null or false, so restoreFromBundle must fill them before execute runs.
     */
    public AddDownloadCommand() {
    }

    public AddDownloadCommand(Uri uri, String saveDir, NetworkPolicy type, boolean pause) {
        this.url = uri.toString();
        this.dir = saveDir;
        this.connectionType = type;
        this.pauseAfterCheck = pause;
    }

    @Override
    public void saveToBundle(Bundle outBundle) {
        super.saveToBundle(outBundle);
        outBundle.putString("url", url);
        outBundle.putString("dir", dir);
        // The policy is stored by its ordinal, so reordering the NetworkPolicy constants would map
        // saved commands to a different policy. connectionType must not be null here.
        outBundle.putInt("allowedConnection", connectionType.ordinal());
        outBundle.putBoolean("pauseAfterCheck", pauseAfterCheck);
    }

    @Override
    public void restoreFromBundle(Bundle inBundle) {
        super.restoreFromBundle(inBundle);
        url = inBundle.getString("url");
        dir = inBundle.getString("dir");
        connectionType = NetworkPolicy.fromOrdinal(inBundle.getInt("allowedConnection"));
        pauseAfterCheck = inBundle.getBoolean("pauseAfterCheck");
    }

    @Override
    public void execute(Context ctx, int startId) throws IOException, InterruptedException {
        final AtomicReference<NameDetectorService.LinkDetails> reference = new AtomicReference<NameDetectorService.LinkDetails>();
        NameDetectorClient client = new LinkDetailsListener(this, ctx, reference);
        client.register();
        try {
            client.startNameDetection(url, null, null, null);

            // The check and the wait run under the same lock the listener holds while it sets and
            // notifies. Details that arrive before the wait starts are caught by the get() check
            // instead of being missed.
            synchronized (reference) {
                if (reference.get() == null)
                    reference.wait(15000);
            }
        } finally {
            // Unregistering in finally detaches the listener even when the wait is interrupted.
            client.unregister();
        }
        // Null here means no details arrived within the 15-second wait.
        if (reference.get() == null)
            throw new IOException("Timeout");

        // The name falls back in order: server, link, URL, then "unknown".
        String name = reference.get().serverName;
        if (TextUtils.isEmpty(name))
            name = reference.get().linkName;
        if (TextUtils.isEmpty(name))
            name = reference.get().urlName;
        if (TextUtils.isEmpty(name))
            name = "unknown";
        name = sanitizeName(name);

        ManageItemService.startAdd(ctx, Uri.parse(url), name, dir, connectionType, null, AppSettings.getNumberOfParts(ctx), null, null, pauseAfterCheck);
    }

    /**
     * Replaces each slash with a space, so a detected name such as a/b.zip becomes "a b.zip" and
     * holds no path separator.
     */
    private String sanitizeName(String name) {
        return name.replaceAll("/", " ");
    }

    @Override
    public String getExecutionId() {
        // The URL is the execution id, so two commands for the same URL share one id.
        return url;
    }
}
