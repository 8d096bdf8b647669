/*
 * Decides on a worker thread whether to show the rate dialog and, on first run, imports bookmarks
 * bundled as a raw resource. startCheck packs the check flag into a Bundle; checkRate evaluates it
 * and returns a Bundle whose show flag onPostExecute reads. Marker files in the app files
 * directory keep state across launches: one for the bookmark import, one once the dialog was
 * shown, and a launch counter.
 */
package org.torbevex.android.downloader.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.core.IntFileUtils;
import com.pro.license.LicenseManager;

public class RateCheckTask extends AsyncTask<Bundle, Void, Bundle> {


    public static final String CHECK_RATE_KEY = "check rate";

    private static final String SHOW_RATE_KEY = "show rate";

    private final static String TAG = "LoaderDroidChecksAsyncTask";

    private Activity activity;


    private final LicenseManager presenter;


    @Override
    protected Bundle doInBackground(Bundle... params) {
        return checkRate(params);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        showRateDialogIfNeeded(result);
    }


    public RateCheckTask(Activity activity, LicenseManager presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }


    protected Bundle checkRate(Bundle... params) {
        // A missing key defaults to false, which means no rate check.
        boolean reallyCheck = params[0].getBoolean(CHECK_RATE_KEY, false);

        Bundle returnBundle = new Bundle();
        // The short-circuit order matters. shouldShowRate increments the launch counter, so the
        // counter only advances when a check is requested and the user is not pro.
        returnBundle.putBoolean(SHOW_RATE_KEY, reallyCheck && !presenter.isPro() && shouldShowRate());

        // This runs whatever the rate flag is. The marker file is created before the import, so a
        // failed import is not retried.
        if (!bookmarksAlreadyAdded()) {
            importBookmarks(activity);
        }

        return returnBundle;
    }


    /**
     * Each non-empty line of the links resource holds url, thumbnail and title separated by tabs.
     * A line with fewer than three fields throws, and the catch below then stops the import for
     * the remaining lines.
     */
    public static void importBookmarks(Context context) {
        try {
            List<Long> ids = new LinkedList<Long>();
            BookmarkStore repository = new BookmarkStore(context.getContentResolver());
            InputStream in = context.getResources().openRawResource(R.raw.links);
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String[] bookmark = line.split("\t");
                String url = bookmark[0];
                String thumbnail = bookmark[1];
                String title = bookmark[2];
                ids.add(repository.addBookmark(BookmarkStore.HISTORY_URI, title, url, thumbnail, true));
            }

            r.close();
            in.close();

        } catch (Throwable t) {
            // Any failure is only logged at debug level.
            Logger.debug(TAG, "Failed to initialize bookmarks");
        }
    }

    /**
     * Returns false the first time and creates the marker as a side effect; later calls see the
     * marker and return true. If creating it fails, the next run tries again.
     */
    private boolean bookmarksAlreadyAdded() {
        boolean result;
        File bookmarksAlreadyAdded = new File(activity.getFilesDir(), "added_bookmarks");
        if (bookmarksAlreadyAdded.exists()) {
            result = true;
        } else {
            result = false;
            try {
                bookmarksAlreadyAdded.createNewFile();
            } catch (IOException e) {
                /* retry attempt on next start */
            }
        }
        return result;
    }

    private boolean shouldShowRate() {
        if (new File(activity.getFilesDir(), "rate_already_shown").exists()) return false;
        File launchNumFile = new File(activity.getFilesDir(), "launch_num");
        int launchNum = IntFileUtils.readIntegerFile(launchNumFile);
        // The counter is incremented before the comparison on every counted call. Example: a
        // stored 9 returns false and writes 10; the next counted call reads 10 and returns true.
        IntFileUtils.writeIntegerFile(launchNumFile, launchNum + 1);
        return launchNum >= 10;
    }

    protected void showRateDialogIfNeeded(Bundle result) {
        if (result.getBoolean(SHOW_RATE_KEY)) {
            try {
                // A finishing activity skips the dialog, but the shown-marker below is still
                // created, so the prompt does not come back.
                if (!activity.isFinishing()) {
                    activity.showDialog(R.id.dialog_rate);
                }
                try {
                    new File(activity.getFilesDir(), "rate_already_shown").createNewFile();
                } catch (IOException e) {
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * execute is an AsyncTask call, so call this from the main thread.
     */
    public static void startCheck(Activity activity, LicenseManager presenter, boolean isReallyCheck) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(CHECK_RATE_KEY, isReallyCheck);
        new RateCheckTask(activity, presenter).execute(arguments);
    }
}
