/*
 * Checks DownloadTask's retry schedule with the retries setting at 2, and how MimeCategories maps
 * MIME types to categories.
 */
package org.torbevex.android.downloader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void retriesWaitByThePatternThenFail() {
        Context context = RuntimeEnvironment.getApplication();
        // The setting is stored as a string. With 2 retries, the third failure ends the task.
        SettingsAccess.putSetting(context, AppSettings.RETRIES_KEY, "2");
        DownloadTask task = new DownloadTask();

        long start = System.currentTimeMillis();
        task.scheduleRetry(context, "timeout");
        assertTrue(task.isRetrying());
        // The first wait ends at least 1 s after the start and the second at least 5 s after it,
        // so later waits are longer.
        assertTrue(task.retryEnd >= start + 1000);
        task.scheduleRetry(context, "timeout");
        assertTrue(task.retryEnd >= start + 5000);

        // The third call goes past the two retries. The task fails, its reason is the
        // too-many-retries text with the last error appended, and the attempt counter is reset to
        // 0.
        task.scheduleRetry(context, "timeout");
        assertTrue(task.isFailed());
        assertEquals(context.getString(R.string.too_many_retries_error) + "timeout", task.statusReason);
        assertEquals(0, task.attempts);
    }

    @Test
    public void mimeTypeDecidesTheCategory() {
        // Epub counts as text even though its type sits under application/.
        assertEquals(MimeCategories.CATEGORY_TEXT, MimeCategories.getCategory("application/epub+zip"));
        assertEquals(MimeCategories.CATEGORY_APPS, MimeCategories.getCategory("application/vnd.android.package-archive"));
        assertEquals(MimeCategories.CATEGORY_VIDEO, MimeCategories.getCategory("video/mp4"));
        assertEquals(MimeCategories.CATEGORY_NONE, MimeCategories.getCategory("application/zip"));
    }
}
