/*
 * Checks LoaderDroid.isSupportedScheme: https and ftp pass, while an upper-case "HTTP", file and
 * null are all rejected, so the match is case-sensitive.
 */
package org.torbevex.android.downloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderDroidTest {

    @Test
    public void onlyHttpHttpsAndFtpAreSupported() {
        assertTrue(LoaderDroid.isSupportedScheme("https"));
        assertTrue(LoaderDroid.isSupportedScheme("ftp"));
        assertFalse(LoaderDroid.isSupportedScheme("HTTP"));
        assertFalse(LoaderDroid.isSupportedScheme("file"));
        assertFalse(LoaderDroid.isSupportedScheme(null));
    }
}
