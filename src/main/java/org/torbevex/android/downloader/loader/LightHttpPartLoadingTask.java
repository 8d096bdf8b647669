package org.torbevex.android.downloader.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.torbevex.android.commons.utils.Base64;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.HttpConflict;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.UrlNotFound;
import org.torbevex.android.downloader.settings.LDSettings;
import org.torbevex.android.downloader.utils.ConnectionUtils;
import org.torbevex.android.downloader.utils.URLEncoder;

/**
 * HTTP part loader built on HttpURLConnection. It opens a stream positioned at the part's resume
 * offset.
 */
public class LightHttpPartLoadingTask extends BasePartLoadingTask {

    public static final PartLoadingTaskFactory FACTORY = new PartLoadingTaskFactory() {
        @Override public BasePartLoadingTask createTask(int index, ItemLoadingTask parent, LoadingItem item, Part[] parts, Context ctx,
                LoadingSpeedCalibration loadingSpeedCalibration) {
            return new LightHttpPartLoadingTask(index, parent, item, parts, ctx, loadingSpeedCalibration);
        }
    };

    private static final String TAG = "BetterHttpPartLoader";

    private Context mContext;

    public LightHttpPartLoadingTask(int index, ItemLoadingTask parent, LoadingItem item, Part[] parts, Context ctx,
            LoadingSpeedCalibration loadingSpeedCalibration) {
        super(index, parent, item, parts, ctx, loadingSpeedCalibration);
        mContext = ctx;
    }

    @Override
    protected InputStream openInputStream(String link, LoadingItem item, Part part, RandomAccessFile output) throws Exception {

        final String s = URLEncoder.encode(link);
        Log.d(TAG, "opening http session to ", s, "using cookies: ", item.getCookies());
        final URL url = new URL(s);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        final int socketTimeout = LDSettings.Common.getSocketTimeout(mContext);
        urlConnection.setConnectTimeout(socketTimeout);
        urlConnection.setReadTimeout(socketTimeout);

        urlConnection.setRequestProperty("User-Agent", LDSettings.UserAgent.getUserAgent(mContext));
        // Asks for an unencoded body so that byte offsets and Content-Length match the file on
        // disk.
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        if (item.getParentPageLink() != null) {
            urlConnection.setRequestProperty("Referer", item.getParentPageLink());
        }
        if (item.getCookies() != null) {
            urlConnection.setRequestProperty("Cookie", item.getCookies());
        }

        // send authorization header
        if (!TextUtils.isEmpty(item.authName)) {
            // Sends "Basic " followed by the Base64 of "name:pass". It is sent only when a user
            // name is set.
            urlConnection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((item.authName + ":" + item.authPass).getBytes(), 2));
        }

        // send range header
        long offset = part.startOffset.get();
        offset += part.alreadyLoaded.get();

        if (item.isSupportRanges()) {
            Log.d(TAG, "adding header Range: ", "bytes=", offset, "-");
            urlConnection.setRequestProperty("Range", "bytes=" + offset + "-");
        }

        Log.d(TAG, "executing http get");
        // Lets a pause or cancellation take effect before the network call is made.
        checkInterruptions();

        urlConnection = ConnectionUtils.connect(urlConnection);
        try {
        final int responseCode = urlConnection.getResponseCode();
        checkStatusCode(mContext, responseCode);

        // if partial loaging is not supported
        if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
            Log.d(TAG, "partial loaging is not supported");

            // check that we are not a part of multiparted item
            if (part.startOffset.get() != 0) {
                Log.w(TAG, "Failed to start part loading, server did not return partial code");
                throw new ServerUnavailable();
            } else if (item.isSupportRanges() && offset != 0) {
                // server reporting ranges support but still returns OK
                // while that is legal, it's only truth when requesting first packet
                // so fail download
                Log.w(TAG, "Failed to start first part, server did not return partial code");
                throw new ServerUnavailable();
            }

            Log.d(TAG, "I'm first chunk, loading from begining");
            // Restarts the whole file from zero. The part's offset and loaded count are reset so
            // progress matches the new stream.
            offset = 0;

            // reseting part size and downloaded size
            // just in case they where invalid
            part.startOffset.set(0);
            part.alreadyLoaded.set(0);
        }

        Log.d(TAG, "checking content length and type");
        final int contentLength = urlConnection.getContentLength();
        // The check is skipped when the length is unknown (-1 or 0) or the part size is unset. For
        // example, for a part of size 5000 starting at 0, an offset of 1000 and a reported length
        // of 3000, it throws.
        if (contentLength > 0 && part.size.get() > 0 && contentLength < part.startOffset.get() + part.size.get() - offset) {
            Log.d(TAG, "responce content length is less the expected. Expected: ", part.startOffset.get() + part.size.get() - offset, ", actual: ", contentLength);
            throw new IOException("Server returned shorter file then expected");
        }

        Log.d(TAG, "getting responce content");
        final InputStream input = urlConnection.getInputStream();

        // seek output file to location
        output.seek(offset);
        return input;
        } catch (Exception e) {
            urlConnection.disconnect();
            throw e;
        }
    }
    
    /**
     * Codes 403 and 404 become UrlNotFound, which shouldRetry treats as retryable, and 401 becomes
     * HTTPUnauthorizedException. Codes 402 to 499 otherwise become FileNotFoundException, which
     * is not retried unless its message ends with the permission-denied text. Code 400 and all
     * other codes become a plain IOException.
     */
    public static void checkStatusCode(Context ctx, int statusCode) throws FileNotFoundException, IOException, UrlNotFound, HttpConflict, ServerUnavailable, HTTPUnauthorizedException {
        switch(statusCode) {
            case HttpURLConnection.HTTP_PARTIAL:
            case HttpURLConnection.HTTP_OK:
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_NOT_FOUND:
                throw new UrlNotFound(ctx.getString(R.string.link_expired_error));
            case HttpURLConnection.HTTP_UNAVAILABLE:
                throw new ServerUnavailable();
            case HttpURLConnection.HTTP_CONFLICT:
                throw new HttpConflict();
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                throw new HTTPUnauthorizedException();
            default:
                if (statusCode > 400 && statusCode < 500) {
                    throw new FileNotFoundException("server returned " + statusCode);
                } else {
                    throw new IOException("server returned " + statusCode);
                }
        }
    }
}
