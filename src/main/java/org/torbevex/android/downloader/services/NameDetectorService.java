/*
 * Runs each link check on the IntentService worker thread. It opens a response using the given
 * credentials, cookie and referer, and records the status, type, length and candidate names in a
 * LinkDetails. The response is released in a finally block. The result is then broadcast under
 * resultAction, guarded by resultPermission, whether or not the request threw.
 */
package org.torbevex.android.downloader.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.connection.ConnectionPool;
import org.torbevex.android.downloader.connection.DownloadRequest;
import org.torbevex.android.downloader.connection.RequestBuilder;
import org.torbevex.android.downloader.connection.Response;

/**
 * Probes a link and reports its candidate file names, size and type to NameDetectorClient
 * instances. Started by NameDetectorStarter: data = link, extras "cookies", "parent_page_link"
 * and "auth" (user, password).
 */
public class NameDetectorService extends IntentService {
    private static final String TAG = "NameDetectorService";

    /**
     * Action of the broadcast that carries the LinkDetails under the "result" extra.
     */
    static final String resultAction = "org.torbevex.android.downloader.action.LINK_DETAILS_DETECTED";

    /**
     * Same permission as NameDetectorClient registers its receiver with.
     */
    private static final String resultPermission = "org.torbevex.android.downloader.PERMIT_LISTENING_OPERATION_COMPLETION";

    private static final String DISPOSITION_PREFIX = "filename=";

    public NameDetectorService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without a link there is nothing to probe, and no broadcast is sent.
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        // Read as a pair, index 0 the user and 1 the password; without the extra, null is passed
        // for both.
        String[] auth = intent.getStringArrayExtra("auth");
        LinkDetails details = new LinkDetails();
        details.link = uri.toString();
        // Taken before the request, so the URL's own name is reported even when the request fails.
        details.urlName = uri.getLastPathSegment();
        Response response = null;
        try {
            DownloadRequest request = new RequestBuilder(details.link)
                    .setCredentials(auth == null ? null : auth[0], auth == null ? null : auth[1])
                    .setCookie(intent.getStringExtra("cookies"))
                    .setReferer(intent.getStringExtra("parent_page_link"))
                    .build();
            response = ConnectionPool.getInstance().openResponse(this, request);
            details.responseCode = response.getStatusCode();
            // 206 (partial content) also counts as success; any other code, such as 404, leaves
            // success false.
            details.success = details.responseCode == 200 || details.responseCode == 206;
            details.contentType = response.getContentType();
            // If the request fails before this line, size keeps its -1 default, which marks it as
            // unknown.
            details.size = response.getContentLength();
            details.serverName = nameFromDisposition(response.getContentDisposition());
            // The name of the redirected link counts only when it differs from the URL's own.
            if (response.getUrl() != null) {
                // For example, a link to /get?id=7 whose final URL is /files/a.zip gives linkName
                // "a.zip"; a final URL ending in the same segment as the link leaves linkName
                // null.
                String name = Uri.parse(response.getUrl().toString()).getLastPathSegment();
                if (name != null && !name.equals(details.urlName)) {
                    details.linkName = name;
                }
            }
        } catch (Exception e) {
            // A failure is only logged; the fields already set are still broadcast.
            Logger.warn(TAG, "failed to detect link details", e);
        } finally {
            // Runs after both success and failure; response is still null if openResponse never
            // returned.
            ConnectionPool.getInstance().releaseResponse(response);
        }
        // Sent after a failure too, so a listener hears back for every link that had data.
        sendBroadcast(new Intent(resultAction).putExtra("result", details), resultPermission);
    }

    /**
     * The first "filename=" value: a quoted value runs to the closing quote, a plain one to ';'.
     */
    private static String nameFromDisposition(String disposition) {
        if (disposition == null) {
            return null;
        }
        int index = disposition.indexOf(DISPOSITION_PREFIX);
        // Rejects a missing prefix and one at the very end, such as "attachment; filename=", which
        // has no value to read.
        if (index < 0 || index + DISPOSITION_PREFIX.length() >= disposition.length()) {
            return null;
        }
        int start = index + DISPOSITION_PREFIX.length();
        char end = ';';
        // For example, filename="a b.txt" skips the opening quote and stops at the closing one,
        // giving a b.txt; filename=x.zip; size=3 stops at ';', giving x.zip.
        if (disposition.charAt(start) == '"') {
            start++;
            end = '"';
        }
        int stop = disposition.indexOf(end, start);
        // With no terminator the value runs to the end, so an unclosed "abc gives abc, while
        // filename="" gives an empty name.
        return disposition.substring(start, stop < 0 ? disposition.length() : stop);
    }

    /**
     * Result of one detection. The names in order of preference: the server's (Content-Disposition),
     * the redirected link's last path segment, the URL's last path segment.
     */
    public static class LinkDetails implements Parcelable {
        /**
         * Parcelable needs this static field to rebuild a LinkDetails on the receiving side.
         */
        public static final Parcelable.Creator CREATOR = new LinkDetailsCreator();

        public String link;
        public boolean success;
        public int responseCode;
        public String contentType;
        public long size = -1;
        public String serverName;
        public String linkName;
        public String urlName;

        public LinkDetails() {
        }

        public LinkDetails(Parcel parcel) {
            // Fields are read in the exact order writeToParcel writes them; a new field must be
            // added at the same place in both.
            link = parcel.readString();
            success = parcel.readInt() != 0;
            responseCode = parcel.readInt();
            contentType = parcel.readString();
            size = parcel.readLong();
            serverName = parcel.readString();
            linkName = parcel.readString();
            urlName = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(link);
            parcel.writeInt(success ? 1 : 0);
            parcel.writeInt(responseCode);
            parcel.writeString(contentType);
            parcel.writeLong(size);
            parcel.writeString(serverName);
            parcel.writeString(linkName);
            parcel.writeString(urlName);
        }
    }
}
