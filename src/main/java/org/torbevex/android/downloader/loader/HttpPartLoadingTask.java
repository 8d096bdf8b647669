/*
 * Fetches one part of an item with an HTTP GET and writes it into the part file at the part's
 * absolute position. startPartDownload asks only for the bytes not yet loaded, using a Range
 * header when the item supports ranges. It passes the status to checkStatusCode and falls back to
 * a full download from byte 0 when the server ignores the range and the part starts the file. It
 * rejects a shorter advertised length, then seeks and hands the stream to the inherited
 * copyStreams. checkStatusCode is public and static and maps HTTP status codes to the downloader's
 * exceptions.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.HttpConflict;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.UrlNotFound;
import org.torbevex.android.downloader.utils.HttpClientFactory;
import org.torbevex.android.downloader.utils.URLEncoder;

public class HttpPartLoadingTask extends BaseLoadingTask {

    private static final String TAG = "HttpPartLoader";

    /**
     * Shared factory that creates an HTTP task for each part.
     */
    public static final PartLoadingTaskFactory FACTORY = new PartLoadingTaskFactory() {
        @Override
        public BaseLoadingTask createTask(ItemLoadingTask parent, LoadingItem item, Part part,
                Context context) {
            return new HttpPartLoadingTask(parent, item, part, context);
        }
    };

    /**
     * Kept here because the base class's context is private; it is needed to build the HTTP client
     * and to read the error string in checkStatusCode.
     */
    private Context mContext;

    public HttpPartLoadingTask(ItemLoadingTask parent, LoadingItem item, Part part, Context context) {
        super(parent, item, part, context);
        mContext = context;
    }

    private HttpResponse executeRequest(HttpGet get, HttpClient client)
            throws Exception {
        return client.execute(get);
    }


    @Override
    protected void startPartDownload(LoadingItem item, Part part, RandomAccessFile output)
            throws Exception {
        String url = URLEncoder.encode(item.url);

        Log.d(TAG, "opening http session to ", url);
        HttpGet get = new HttpGet(url);

        // end is the part's last byte, inclusive, and offset moves past the bytes already written;
        // startOffset 1000, size 500 and alreadyLoaded 200 give Range bytes=1200-1499.
        long offset = part.startOffset.get();
        long end = offset + part.size.get() - 1;
        offset += part.alreadyLoaded.get();

        if (item.isSupportRanges()) {
            // The last part uses an open-ended range so it reads to the end of the file.
            if (part.isLast()) {
                Log.d(TAG, "adding header Range: ", "bytes=", offset, "-");
                get.addHeader("Range", "bytes=" + offset + "-");
            } else {
                Log.d(TAG, "adding header Range: ", "bytes=", offset, "-", end);
                get.addHeader("Range", "bytes=" + offset + "-" + end);
            }
        }

        Log.d(TAG, "executing http get");

        checkInterruptions();

        HttpClient client = HttpClientFactory.createHttpClient(mContext);
        HttpResponse responce = executeRequest(get, client);
        // Any status other than 200 or 206 throws here, so the code below sees only those two.
        checkStatusCode(mContext,responce.getStatusLine().getStatusCode());

        // A 200 response carries the whole file from byte 0. That fits only a part starting at 0,
        // so a later part, or a first part resuming with ranges, fails. Without range support a
        // first part restarts from the beginning, and its progress is cleared.
        if (responce.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {

            Log.d(TAG, "partial loaging is not supported");

            if (part.startOffset.get() != 0) {
                Log.w(TAG, "Failed to start part loading, server did not return partial code");
                throw new ServerUnavailable();
            } else if (item.isSupportRanges() && offset != 0) {
                Log.w(TAG, "Failed to start first part, server did not return partial code");
                throw new ServerUnavailable();
            } else {
                Log.d(TAG, "I'm first chunk, loading from begining");
                offset = 0;
                part.startOffset.set(0);
                part.alreadyLoaded.set(0);
            }
        }

        HttpEntity entity = responce.getEntity();
        if (entity == null) {
            Log.d(TAG, "responce has no entity, failing");
            throw new ServerUnavailable();
        }

        Log.d(TAG, "checking content length and type");
        // The expected remaining length is startOffset + size - offset, which is 300 in the
        // example above. A shorter declared length fails at once; an unknown content length or
        // part size (zero or less) skips the check.
        if ((entity.getContentLength() > 0) &&
                (part.size.get() > 0) &&
                (entity.getContentLength() < (part.startOffset.get() + part.size.get() - offset))) {
            Log.d(TAG, "responce content length is less the expected. Expected: ",
                  (part.startOffset.get() + part.size.get() - offset),
                  ", actual: ",
                  entity.getContentLength());
            throw new IOException("Server returned shorter file then expected");
        }

        Log.d(TAG, "getting responce content");
        InputStream input = entity.getContent();

        // Writes start at the absolute file position, which is 0 after the full-download fallback.
        output.seek(offset);

        Log.d(TAG, "starting copy streams");
        copyStreams(item, part, input, output);
    }

    /**
     * 200 and 206 pass, and 409, 404, 503 and 401 get their own exceptions. Other codes from 402 to
     * 499 become FileNotFoundException, and everything else becomes IOException.
     */
    public static void checkStatusCode(Context context,int statusCode)
            throws FileNotFoundException, IOException, UrlNotFound,
            HttpConflict, ServerUnavailable, HTTPUnauthorizedException {
        switch (statusCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_PARTIAL_CONTENT:
                break;
            case HttpStatus.SC_CONFLICT:
                throw new HttpConflict();
            case HttpStatus.SC_NOT_FOUND:
                throw new UrlNotFound(context.getString(R.string.link_expired_error));
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new ServerUnavailable();
            case HttpStatus.SC_UNAUTHORIZED:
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
