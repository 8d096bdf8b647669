/*
 * Creates and upgrades the app's SQLite database, taking the SQL text mostly from string
 * resources. A fresh install runs only onCreate's six statements. An existing database runs
 * onUpgrade, which shows a migration notification around applyUpgrades and cancels it even when a
 * step throws. applyUpgrades is cumulative: each `oldVersion < N` block moves the schema from N-1
 * to N, and all later blocks follow in order. Steps up to 17 work on load_data; step 18 moves its
 * data into a new table and drops it.
 */
package org.torbevex.android.downloader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.migration.MigrationHelper;

class DatabaseHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "load_data.db";
  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A new step belongs
   * at the end of applyUpgrades as the next `oldVersion <` block.
   */
  private static final int DB_VERSION = 19;

  private Context context;

  public DatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Fresh installs never reach applyUpgrades, so these create scripts alone must produce the
    // schema of the current DB_VERSION.
    db.execSQL(context.getString(R.string.db_create_db_1));
    db.execSQL(context.getString(R.string.db_create_db_2));
    db.execSQL(context.getString(R.string.db_create_db_3));
    db.execSQL(context.getString(R.string.db_create_db_4));
    db.execSQL(context.getString(R.string.db_create_db_5));
    db.execSQL(context.getString(R.string.db_create_db_6));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception rolls back every step
    // and leaves the stored version unchanged. The finally block still removes the notification in
    // that case.
    MigrationHelper.showMigrationNotification(context);
    try {
      applyUpgrades(db, oldVersion, newVersion);
    } finally {
      MigrationHelper.cancelMigrationNotification(context);
    }
  }

  private void applyUpgrades(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.trace("DatabaseHelper", "onUpgrade from ", oldVersion, " to ", newVersion);
    // Example: a database at version 16 skips every block through `< 16` and runs 17, 18 and 19 in
    // that order.
    if (oldVersion < 3) {
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__1));
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__2));
      db.execSQL(context.getString(R.string.db_upgrade_2_to_3__3));
    }

    if (oldVersion < 4) {
      db.execSQL(context.getString(R.string.db_upgrade_3_to_4__1));
      // LoaderDroid.DOWNLOAD_DIR is formatted into the resource string before it is executed.
      db.execSQL(context.getString(R.string.db_upgrade_3_to_4__2, LoaderDroid.DOWNLOAD_DIR));
    }

    if (oldVersion < 5) {
      db.execSQL(context.getString(R.string.db_upgrade_4_to_5__1));
      // Gives every existing row an order_num, once the version-5 statement has run.
      reorderLoadingItems(db);
    }

    if (oldVersion < 6) {
      // This step reuses create scripts, so editing db_create_db_2 or _3 also changes what this
      // upgrade does. Steps 8 and 19 reuse create scripts in the same way.
      db.execSQL(context.getString(R.string.db_create_db_2));
      db.execSQL(context.getString(R.string.db_create_db_3));
    }

    if (oldVersion < 7) {
      db.execSQL(context.getString(R.string.db_upgrade_6_to_7__1));
    }

    if (oldVersion < 8) {
      db.execSQL(context.getString(R.string.db_create_db_4));
    }

    if (oldVersion < 9) {
      db.execSQL("alter table load_data add connection_count integer");
      // For parts 4 through 12 this adds three columns each (start offset, already loaded, size).
      // That is 27 columns, plus connection_count.
      for (int i = 4; i <= 12; i++) {
        db.execSQL("alter table load_data add part" + i +
                "_start_offset bigint");
        db.execSQL("alter table load_data add part" + i +
                "_already_loaded bigint");
        db.execSQL("alter table load_data add part" + i +
                "_size bigint");
      }
    }

    if (oldVersion < 10) {
      // Adds one _inprogress column for each of parts 1 through 12, which is 12 columns.
      for (int i = 1; i <= 12; i++) {
        db.execSQL("alter table load_data add part" + i +
                "_inprogress integer");
      }
    }

    if (oldVersion < 11) {
      db.execSQL(context.getString(R.string.db_upgrade_10_to_11));
      // Each fragment begins with the category number and carries its own where clause, e.g.
      // "update load_data set category=2 where category is null and type like "audio/%"". The
      // `category is null` guard means the first matching fragment wins, and the last one sets 0
      // on whatever rows are left.
      String[] queries = MimeCategories.getCategoryQueries();
      for (String query : queries) {
        db.execSQL("update load_data set category=" + query);
      }
    }

    if (oldVersion < 12) {
      db.execSQL(context.getString(R.string.db_upgrade_11_to_12));
    }

    if (oldVersion < 13) {
      db.execSQL(context.getString(R.string.db_upgrade_12_to_13));
    }

    if (oldVersion < 14) {
      db.execSQL(context.getString(R.string.db_upgrade_13_to_14));
    }

    if (oldVersion < 15) {
      db.execSQL(context.getString(R.string.db_upgrade_14_to_15__1));
      db.execSQL(context.getString(R.string.db_upgrade_14_to_15__2));
    }

    if (oldVersion < 16) {
      db.execSQL(context.getString(R.string.db_upgrade_15_to_16__1));
      db.execSQL(context.getString(R.string.db_upgrade_15_to_16__2));
    }

    if (oldVersion < 17) {
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__1));
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__2));
      db.execSQL(context.getString(R.string.db_upgrade_16_to_17__3));
    }

    if (oldVersion < 18) {
      // The new table is created before MigrationHelper copies data into it, and load_data is
      // dropped only after that copy returns. Any later step must not refer to load_data.
      db.execSQL(context.getString(R.string.db_create_db_1));
      MigrationHelper.migrateDatabase(db);
      db.execSQL("drop table load_data");
    }

    if (oldVersion < 19) {
      db.execSQL(context.getString(R.string.db_create_db_5));
      db.execSQL(context.getString(R.string.db_create_db_6));
    }
  }

  /**
   * Numbers rows by update_time, newest first. Rows updated at times 300, 200 and 100 get
   * order_num 0, 1 and 2. The single ContentValues and selection array are reused on every pass,
   * because each put overwrites the previous value.
   */
  private void reorderLoadingItems(SQLiteDatabase db) {
    Cursor cursor = db.query("load_data", new String[] {"_id"},
            null, null, null, null, "update_time desc");
    int order = 0;
    ContentValues values = new ContentValues();
    String[] sel = new String[1];
    while (cursor.moveToNext()) {
      values.put("order_num", order);
      sel[0] = cursor.getString(0);
      db.update("load_data", values,
              "_id = ?", sel);
      order++;
    }
    cursor.close();
  }
}
