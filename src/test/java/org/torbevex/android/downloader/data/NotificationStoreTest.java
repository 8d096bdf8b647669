/*
 * Checks that NotificationStore ties several downloads to one notification id and hands the id
 * back only when its last download is removed. Two items are inserted and both attached to
 * notification 7. Deleting the first returns an empty array and deleting the second returns 7.
 */
package org.torbevex.android.downloader.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

    @Test
    public void oneNotificationGroupsDownloadsUntilTheLastIsGone() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        LoadDataAccess access = new LoadDataAccess(context);
        for (String name : new String[] {"a.bin", "b.bin"}) {
            access.insertNew(Uri.parse("http://127.0.0.1/" + name), name, null, "/d",
                    NetworkPolicy.WIFI_ONLY, null, 1, null, false, null, null);
            // Each item is looked up again by name, so the stored row with its id is what gets
            // attached.
            NotificationStore.addNotification(resolver, 7, access.findByName(name));
        }

        Cursor items = NotificationStore.queryByNotification(resolver, 7);
        assertEquals(2, items.getCount());
        items.close();

        // The empty array means notification 7 still has b.bin and must stay.
        assertArrayEquals(new Integer[0], NotificationStore.deleteForItem(resolver, access.findByName("a.bin").id));
        assertArrayEquals(new Integer[] {7}, NotificationStore.deleteForItem(resolver, access.findByName("b.bin").id));
    }
}
