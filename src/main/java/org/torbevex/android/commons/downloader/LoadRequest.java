/*
 * Carries one load: source Uri, cache key, listeners and the decoded drawable.
 */
package org.torbevex.android.commons.downloader;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

class LoadRequest {
    Drawable drawable;
    Uri uri;
    List listeners;
    String key;
}
