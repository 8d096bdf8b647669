/*
 * Packs a link, cookies, parent page link and auth array into one intent for NameDetectorService.
 * The link becomes the intent data through Uri.parse, and the other values travel as extras.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class NameDetectorStarter {
    private NameDetectorStarter() {
    }

    static void startNameDetectorService(Context context, String link, String cookies, String parentPageLink, String[] auth) {
        Intent intent = new Intent(context, NameDetectorService.class);
        intent.setData(Uri.parse(link));
        intent.putExtra("cookies", cookies);
        intent.putExtra("parent_page_link", parentPageLink);
        intent.putExtra("auth", auth);
        context.startService(intent);
    }
}
