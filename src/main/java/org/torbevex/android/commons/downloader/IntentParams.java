/*
 * Parses a download request intent made by Downloader.startDownload. It reads the three required
 * string extras, the two option flags, the data URI and the whole extras bundle. All of this is
 * read once in the constructor, and the getters only return these stored values.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

class IntentParams {

    private Uri uri;
    private String authority;
    private String actionDownloadComplete;
    private String actionDownloadFailed;

    private boolean updateOutdated;

    private boolean cacheOnly;
    private Bundle extras;


    public IntentParams(Intent intent) {

        authority = getRequiredExtra(intent, "authority");
        actionDownloadComplete = getRequiredExtra(intent, "action_download_complete");
        actionDownloadFailed = getRequiredExtra(intent, "action_download_failed");

        // Missing flags fall back to updating outdated content and not limiting to cache, matching
        // what Downloader sends by default.
        updateOutdated = intent.getBooleanExtra("option_update_outdated", true);
        cacheOnly = intent.getBooleanExtra("option_retrieve_cacheonly", false);


        uri = intent.getData();
        extras = intent.getExtras();
    }

    public String getActionDownloadComplete() {
        return actionDownloadComplete;
    }

    public String getActionDownloadFailed() {
        return actionDownloadFailed;
    }

    /**
     * A missing extra fails construction with IllegalArgumentException instead of leaving a null
     * field.
     */
    private String getRequiredExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        if (value == null) {
            throw new IllegalArgumentException("Please provide extra " + key + " in intent");
        }
        return value;
    }

    public Uri getUri() {
        return uri;
    }

    public String getAuthority() {
        return authority;
    }

    public boolean isUpdateOutdated() {
        return updateOutdated;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }
    public Bundle getExtras() {
        return extras;
    }

    /**
     * The constructor already rejects null strings, so this also catches empty strings and a
     * missing data URI.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(authority) &&
                !TextUtils.isEmpty(actionDownloadComplete) &&
                !TextUtils.isEmpty(actionDownloadFailed) &&
                uri != null;
    }
}
