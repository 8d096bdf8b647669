/*
 * Checks three parts of file serving under a fixed provider authority. The first is a size-capped
 * snapshot cache whose files the provider hands out. The second is an error report that attaches
 * its log through that provider with read permission. The third is an image downloader that
 * accepts requests only between resume and pause. The cache test builds several cache instances on
 * the same folders, as separate runs of the app would.
 */
package org.torbevex.android.commons.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.core.LogSender;

/**
 * The snapshot cache's size cap, the provider that serves its files (the error report's log among
 * them) and the image downloader.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedFilesProviderTest {
    private static final String AUTHORITY = "org.torbevex.android.downloader.images";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new cache on the same two folders and caps it at 10 bytes, so two 8-byte
     * files cannot both stay.
     */
    private SizeBasedFileCacheStrategy cache() {
        SizeBasedFileCacheStrategy cache = new SizeBasedFileCacheStrategy("browser_snapshots", "browser_snapshots_tmp");
        cache.attach(context);
        Bundle options = new Bundle();
        options.putLong("cache_strategy_max_cache_size", 10L);
        cache.restoreState(options);
        return cache;
    }

    /**
     * Writes 8 bytes under the key derived from the URL and returns that key for later lookups
     * through the cache or the provider.
     */
    private Object store(SizeBasedFileCacheStrategy cache, String url) throws Exception {
        Object key = cache.fromUri(Uri.parse(url));
        try (OutputStream out = cache.openOutputStream(key)) {
            out.write("12345678".getBytes());
        }
        cache.remove(key);
        return key;
    }

    /**
     * Passes only when the resolver throws FileNotFoundException; a returned stream fails the
     * test.
     */
    private void assertNotServed(Uri uri) throws Exception {
        try {
            context.getContentResolver().openInputStream(uri);
            fail(uri + " served");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void evictsOldFilesOfEarlierRunsAndServesTheRest() throws Exception {
        // The old entry is written and back-dated one hour by instances other than the one that
        // stores the new file, as if left by an earlier run.
        Object old = store(cache(), "http://127.0.0.1/old");
        cache().setTimestamp(old, System.currentTimeMillis() - 3600000L);
        SizeBasedFileCacheStrategy cache = cache();
        Object fresh = store(cache, "http://127.0.0.1/new");
        // 8 old bytes plus 8 new bytes make 16, over the 10-byte cap, so the older entry is
        // evicted.
        assertFalse(cache.contains(old));
        // Not closed: closing a provider's stream needs --add-opens java.base/java.io under Robolectric on JDK 17.
        InputStream in = context.getContentResolver().openInputStream(cache.createUri(fresh, AUTHORITY));
        assertEquals("12345678", new String(in.readAllBytes()));
        assertNotServed(cache.createUri(old, AUTHORITY));
        context.openFileOutput("secret", 0).close();
        // A path that climbs out of the snapshot folder with ".." to a private app file must not
        // be served either.
        assertNotServed(Uri.parse("content://" + AUTHORITY + "/browser_snapshots/../../files/secret"));
    }

    @Test
    public void errorReportAttachesTheLogThroughTheProvider() throws Exception {
        try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), "loader.droid.logcat"))) {
            out.write("log".getBytes());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new LogSender(activity).sendLogEmail("feedback@mail.example", "Error report", "Hi");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail intent must grant read access to its attachment, or the receiving app could not
        // open the log's content URI.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("log", new String(context.getContentResolver().openInputStream(log).readAllBytes()));
    }

    @Test
    public void imageDownloaderTakesRequestsOnlyAfterResume() {
        AsyncImageDownloader loader = new AsyncImageDownloader(new Downloader(AUTHORITY), (key, ref, success) -> { });
        loader.resume(context);
        loader.download(context, "http://127.0.0.1/icon.png", new AtomicReference());
        // After resume, a download request is handed to DownloaderService as a started service.
        assertEquals(DownloaderService.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
        loader.pause(context);
        try {
            loader.download(context, "http://127.0.0.1/other.png", new AtomicReference());
            fail("paused downloader took a request");
        } catch (IllegalStateException expected) {
        }
    }
}
