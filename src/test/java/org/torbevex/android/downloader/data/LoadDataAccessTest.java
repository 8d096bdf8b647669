/*
 * Exercises LoadDataAccess over the app's content provider: inserts, selection by status, reading
 * the newest item with its fields, updating status and progress, deletion by selection, counts by
 * status, and the list loader built from a StatusFilter. setUp makes a fresh access before each
 * test, and every test starts from the two pending items that addTwo inserts.
 */
package org.torbevex.android.downloader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.core.SortOrder;

@RunWith(RobolectricTestRunner.class)
public class LoadDataAccessTest {

    private Context context;
    private ContentResolver resolver;
    private LoadDataAccess access;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        access = new LoadDataAccess(context);
    }

    private void addTwo() {
        // The first insert is read back in insertListChangeAndCount. Its page URL argument comes
        // back as the user agent, "c=1" as the title, and "user" and "secret" as the auth fields.
        access.insertNew(Uri.parse("http://127.0.0.1/a.zip"), "a.zip", null, "/sdcard/Download",
                NetworkPolicy.WIFI_ONLY, "http://127.0.0.1/page", 3, "c=1", false, "user", "secret");
        access.insertNew(Uri.parse("http://127.0.0.1/b.zip"), "b.zip", "b.zip", "/sdcard/Download",
                NetworkPolicy.ROAMING, null, 2, null, true, null, null);
    }

    @Test
    public void insertListChangeAndCount() {
        addTwo();
        Cursor pending = access.selectByStatus(DownloadStatus.PENDING);
        assertEquals(2, pending.getCount());
        pending.close();

        // Returns a.zip, the first of the two inserts.
        DownloadInfo justIn = access.selectOneJustIn();
        assertEquals("a.zip", justIn.getPartFileName());
        assertEquals("/sdcard/Download", justIn.getDirectory());
        assertEquals("http://127.0.0.1/page", justIn.getUserAgent());
        assertEquals("c=1", justIn.getTitle());
        assertEquals("user", justIn.authName);
        assertEquals("secret", justIn.authPass);

        DownloadTask moved = (DownloadTask) access.findByName("b.zip");
        // The failed move is saved by updateItem before counting, leaving b.zip failed and a.zip
        // as the only pending item.
        moved.markFailedMove("no space");
        access.updateItem(moved);

        StatusCounts counts = access.countByStatus(-1);
        assertEquals(1, counts.pending);
        assertEquals(1, counts.failed);
        assertEquals(1, access.getPendingCount());
    }

    @Test
    public void progressKeepsAllocatedBytes() {
        addTwo();
        DownloadTask item = (DownloadTask) access.findByName("a.zip");
        // Attempts and allocatedBytes are set on the object and must survive
        // updateStatusAndProgress, not just the status and progress.
        item.attempts = 2;
        item.allocatedBytes = 4096;
        access.updateStatusAndProgress(item);
        DownloadInfo read = access.findById(item.id);
        assertEquals(2, read.attempts);
        assertEquals(4096, read.allocatedBytes);
    }

    @Test
    public void deleteWithSelectionRemovesOnlyMatchingRows() {
        addTwo();
        // Deleting through the resolver with a selection must remove only the row whose name
        // matches.
        resolver.delete(LoadDataAccess.CONTENT_URI, "name=?", new String[] {"a.zip"});
        assertEquals(null, access.findByName("a.zip"));
        assertNotNull(access.findByName("b.zip"));
    }

    @Test
    public void listLoaderFollowsStatusFilter() {
        addTwo();
        DownloadTask item = (DownloadTask) access.findByName("a.zip");
        item.markFailed("404");
        access.updateItem(item);

        StatusFilter filter = new StatusFilter(context);
        // All groups are cleared first, so only the failed group lets rows through.
        filter.uncheckAll();
        filter.setChecked(4, true); // failed group
        // loadInBackground runs the loader's query at once on this thread.
        Cursor list = ((CursorLoader) LoadDataAccess.createListLoader(context, SortOrder.ASC, -1, filter)).loadInBackground();
        assertEquals(1, list.getCount());
        list.moveToFirst();
        // Column 1 of the list cursor holds the name.
        assertEquals("a.zip", list.getString(1));
        list.close();
    }
}
