/*
 * Writes an old version-2 database file by hand, with three fixed part column groups per row, then
 * opens it through LoadDataAccess and checks the migrated row. The checks cover the name,
 * directory, status, network policy, summed progress, the item's part info file, and the added
 * category and order columns. The file is written and closed before LoadDataAccess is created, so
 * the access sees version 2 on its first open.
 */
package org.torbevex.android.downloader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.LoaderDroid;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    /** Writes a version 2 database (the first one the upgrade strings start from). */
    private static void writeVersion2(File file) {
        // A fresh test app may lack the databases directory, and SQLite cannot create the file
        // without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table load_data (_id integer primary key autoincrement, status integer, url text,"
                + " size integer, type text, name text, update_time integer, allowed_connection integer,"
                + " part1_start_offset bigint, part1_already_loaded bigint, part1_size bigint, part2_start_offset bigint,"
                + " part2_already_loaded bigint, part2_size bigint, part3_start_offset bigint,"
                + " part3_already_loaded bigint, part3_size bigint)");
        ContentValues row = new ContentValues();
        // Enums are stored by ordinal, so the values read back depend on the enum declaration
        // order.
        row.put("status", DownloadStatus.PAUSED.ordinal());
        row.put("url", "http://127.0.0.1/book.epub");
        row.put("size", 1000);
        row.put("type", "application/epub+zip");
        row.put("name", "book.epub");
        row.put("update_time", 1L);
        row.put("allowed_connection", NetworkPolicy.WIFI_AND_MOBILE.ordinal());
        // The three parts cover 0–400, 400–700 and 700–1000 of the 1000-byte file. Loaded bytes
        // 100 + 0 + 50 give the 150 checked below.
        row.put("part1_start_offset", 0);
        row.put("part1_already_loaded", 100);
        row.put("part1_size", 400);
        row.put("part2_start_offset", 400);
        row.put("part2_already_loaded", 0);
        row.put("part2_size", 300);
        row.put("part3_start_offset", 700);
        row.put("part3_already_loaded", 50);
        row.put("part3_size", 300);
        db.insert("load_data", null, row);
        // setVersion writes SQLite's user_version, which is the number an upgrade starts from.
        db.setVersion(2);
        db.close();
    }

    @Test
    public void version2RowsReachLoadingItemsWithTheirPartInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        writeVersion2(context.getDatabasePath("load_data.db"));
        new File(LoaderDroid.DOWNLOAD_DIR).mkdirs();
        File partFile = new File(LoaderDroid.DOWNLOAD_DIR, "org.torbevex.android.downloader.1.part");
        // An empty .part file for row 1 is created in the download directory before the upgrade
        // runs.
        partFile.createNewFile();

        LoadDataAccess access = new LoadDataAccess(context);
        // The only inserted row has id 1, because autoincrement starts at 1 in a new table.
        DownloadInfo item = access.findById(1L);
        assertEquals("book.epub", item.getPartFileName());
        // Version 2 had no directory column, so the migrated item is expected to get
        // LoaderDroid.DOWNLOAD_DIR.
        assertEquals(LoaderDroid.DOWNLOAD_DIR, item.getDirectory());
        assertEquals(DownloadStatus.PAUSED, item.getStatus());
        assertEquals(NetworkPolicy.WIFI_AND_MOBILE, item.getNetworkPolicy());
        assertEquals(150, item.alreadyLoaded);
        assertTrue(item.getPartInfoFile().exists());

        Cursor c = context.getContentResolver().query(LoadDataAccess.CONTENT_URI,
                new String[] {"category", "order_num"}, null, null, null);
        c.moveToFirst();
        // The category comes from the stored epub type, which maps to CATEGORY_TEXT, and order_num
        // starts at 0.
        assertEquals(MimeCategories.CATEGORY_TEXT, c.getInt(0));
        assertEquals(0, c.getInt(1));
        c.close();
    }
}
