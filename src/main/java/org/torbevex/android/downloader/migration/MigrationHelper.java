/*
 * Copies each stored item, in order, from the table read by LoadDataAccess2 into the one written
 * by LoadDataAccess, first saving part data for items not yet marked migrated. The two
 * notification methods post and remove one status notification about this work. They use the same
 * notification id, so a cancel removes exactly what the show call posted.
 */
package org.torbevex.android.downloader.migration;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.core.NotificationBuilder;
import org.torbevex.android.downloader.core.NotificationFactory;
import org.torbevex.android.downloader.data.DownloadInfo2;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.LoadDataAccess2;
import org.torbevex.android.downloader.part.PartManager;

public class MigrationHelper {

    /**
     * Returns without writing anything when the query yields no cursor or no rows. The finally
     * block closes the cursor even if a conversion or insert throws partway through, and rows
     * already inserted stay in place.
     */
    public static void migrateDatabase(SQLiteDatabase db) {

        Cursor cur = LoadDataAccess2.queryOrderedItems(db);
        if (cur == null)
            return;
        try {
            if (!cur.moveToFirst())
                return;

            // One DownloadInfo2 and one DownloadTask are reused for every row instead of being
            // allocated per row. Each pass refills them from the current cursor position before
            // they are used.
            DownloadInfo2 info2 = new DownloadInfo2();
            DownloadTask item = new DownloadTask();

            do {
                LoadDataAccess2.cursorToItemInto(cur, info2);
                item.copyFrom(info2);

                // Part data is saved only for rows whose copied task is not yet flagged as
                // migrated, and always before that row's insert.
                if (!item.isMigrated()) {
                    PartManager partManager = new PartManager(info2, item, 1048576L, true);
                    partManager.saveParts();
                }

                // Runs for every row, whether or not parts were saved above, so the target gets
                // one insert per source row in cursor order.
                LoadDataAccess.insertWithOrder(db, item);

            } while (cur.moveToNext());

        } finally {
            cur.close();
        }
    }

    /**
     * The same string is used as both title and body. Tapping the notification opens
     * LoadingItemActivity.
     */
    public static void showMigrationNotification(Context c) {
        NotificationBuilder builder = NotificationFactory.create(c);
        Bitmap largeIcon = BitmapFactory.decodeResource(c.getResources(),
                R.drawable.ic_launcher);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(c.getString(R.string.migration_ticker));
        builder.setContentText(c.getString(R.string.migration_ticker));
        builder.setIcon(R.drawable.notif_move);
        builder.setOnlyAlertOnce(false);

        Intent i = new Intent(c, LoadingItemActivity.class);
        // Request code 1 with FLAG_UPDATE_CURRENT makes repeated posts reuse one PendingIntent and
        // refresh its extras rather than piling up new ones.
        builder.setContentIntent(PendingIntent.getActivity(c, 1, i, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notm = (NotificationManager) c
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 5 must match the id cancelled in cancelMigrationNotification, or the cancel will miss
        // this notification.
        notm.notify(5, builder.build());

    }

    public static void cancelMigrationNotification(Context c) {
        NotificationManager notm = (NotificationManager) c
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notm.cancel(5);
    }

}
