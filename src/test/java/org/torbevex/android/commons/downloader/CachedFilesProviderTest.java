package org.torbevex.android.commons.downloader;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The snapshot cache's size cap and the provider that serves its files. */
@RunWith(RobolectricTestRunner.class)
public class CachedFilesProviderTest {
    private static final String AUTHORITY = "org.torbevex.android.downloader.images";
    private final Context context = RuntimeEnvironment.getApplication();

    private SizeBasedFileCacheStrategy cache() {
        SizeBasedFileCacheStrategy cache = new SizeBasedFileCacheStrategy("browser_snapshots", "browser_snapshots_tmp");
        cache.attach(context);
        Bundle options = new Bundle();
        options.putLong("cache_strategy_max_cache_size", 10L);
        cache.restoreState(options);
        return cache;
    }

    private Object store(SizeBasedFileCacheStrategy cache, String url) throws Exception {
        Object key = cache.fromUri(Uri.parse(url));
        try (OutputStream out = cache.openOutputStream(key)) {
            out.write("12345678".getBytes());
        }
        cache.remove(key);
        return key;
    }

    private void assertNotServed(Uri uri) throws Exception {
        try {
            context.getContentResolver().openInputStream(uri);
            fail(uri + " served");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void evictsOldFilesOfEarlierRunsAndServesTheRest() throws Exception {
        Object old = store(cache(), "http://127.0.0.1/old");
        cache().setTimestamp(old, System.currentTimeMillis() - 3600000L);
        SizeBasedFileCacheStrategy cache = cache();
        Object fresh = store(cache, "http://127.0.0.1/new");
        assertFalse(cache.contains(old));
        // Not closed: closing a provider's stream needs --add-opens java.base/java.io under Robolectric on JDK 17.
        InputStream in = context.getContentResolver().openInputStream(cache.createUri(fresh, AUTHORITY));
        assertEquals("12345678", new String(in.readAllBytes()));
        assertNotServed(cache.createUri(old, AUTHORITY));
        context.openFileOutput("secret", 0).close();
        assertNotServed(Uri.parse("content://" + AUTHORITY + "/browser_snapshots/../../files/secret"));
    }
}
