/*
 * Opens the HTTP download stream for one part of an item and places the output file at the
 * matching byte position. It sends a GET with optional Referer, Cookie and Basic credentials, plus
 * an open-ended Range header when the item supports ranges. checkStatusCode turns the response
 * code into either a return or a specific exception. If the server answers 200 instead of 206,
 * only a part starting at byte 0 may fall back to a full download from the beginning. The base
 * class then copies bytes from the returned stream.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.torbevex.android.commons.utils.Base64;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.HttpConflict;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.exceptions.UrlNotFound;
import org.torbevex.android.downloader.utils.HttpClientFactory;
import org.torbevex.android.downloader.utils.URLEncoder;

public class ApacheHttpPartLoadingTask extends BasePartLoadingTask {
    private static final String TAG = "HttpPartLoader";
    
    /**
     * Callers use this factory to create the HTTP variant through the shared factory interface.
     */
    public static final PartLoadingTaskFactory FACTORY = new PartLoadingTaskFactory() {

        @Override
        public BasePartLoadingTask createTask(int index, ItemLoadingTask parent,
                LoadingItem item, Part[] parts, Context ctx, LoadingSpeedCalibration speedCalibration) {
            return new ApacheHttpPartLoadingTask(index, parent, item, parts, ctx, speedCalibration);
        }
    };
    
    private Context mContext;
    
    public ApacheHttpPartLoadingTask(int index, ItemLoadingTask parent, LoadingItem item, Part[] parts, Context ctx, LoadingSpeedCalibration speedCalibration) {
        super(index, parent, item, parts, ctx, speedCalibration);
        mContext = ctx;
    }

    @Override
    protected InputStream openInputStream(String _url, LoadingItem item,
            Part part, RandomAccessFile output) throws Exception {
        String url = URLEncoder.encode(_url);
        Log.d(TAG, "opening http session to ", url);
        InputStream input = null;
        HttpGet get = new HttpGet(url);
        if (item.getParentPageLink() != null) {
            get.addHeader("Referer", item.getParentPageLink());
        }
        if(item.getCookies() != null) {
            get.addHeader("Cookie", item.getCookies());
        }
        // Basic credentials are sent only when a user name is non-empty; the user name and
        // password are joined with a colon before encoding.
        if(!TextUtils.isEmpty(item.authName)) {
            get.addHeader("Authorization", "Basic "+Base64.encodeToString((item.authName+":"+item.authPass).getBytes(), 2));
        }

        // The resume point is startOffset plus alreadyLoaded. For example, a part starting at 4000
        // with 1000 bytes loaded requests "bytes=5000-". The range has no end, so the body runs to
        // the end of the file, which lets the base class keep reading into the next adjacent part.
        long offset = part.startOffset.get();
        offset += part.alreadyLoaded.get();
        if(item.isSupportRanges()){
            Log.d(TAG, "adding header Range: ", "bytes=", offset, "-");
            get.addHeader("Range", "bytes=" + offset + "-");
        }

        Log.d(TAG, "executing http get");

        // This runs before a client is created, so a pause, stop or lost network aborts the part
        // without any request being sent.
        checkInterruptions();

        HttpClient client = HttpClientFactory.createHttpClient(mContext);

        HttpResponse responce = executeRequest(get, client);
        // Every code other than 200 or 206 throws here, so only those two codes reach the next
        // check.
        checkStatusCode(mContext, responce.getStatusLine().getStatusCode());
        // A 200 response carries the whole file. A part with a non-zero start fails. With ranges,
        // any resume offset above 0 also fails. Otherwise the part restarts from 0, even when some
        // bytes were already loaded without range support.
        if (responce.getStatusLine().getStatusCode() != 206) {
            Log.d(TAG, "partial loaging is not supported");
            if(part.startOffset.get() != 0) {
                Log.w(TAG, "Failed to start part loading, server did not return partial code");
                throw new ServerUnavailable();
            } else if(item.isSupportRanges() && offset != 0) {
                Log.w(TAG, "Failed to start first part, server did not return partial code");
                throw new ServerUnavailable();
            } else {
                Log.d(TAG, "I'm first chunk, loading from begining");
                //then it's not loading of second chunk, begin loading from begining
                offset = 0;
                part.startOffset.set(0);
                part.alreadyLoaded.set(0);
            }
        }
        HttpEntity entity = responce.getEntity();
        if (entity != null) {
            Log.d(TAG, "checking content length and type");
            // Rejects a body shorter than what remains of the part, checked only when both lengths
            // are known. For example, a part of size 5000 starting at 0, at offset 1250, needs at
            // least 3750 bytes.
            if(entity.getContentLength() > 0 
                    && part.size.get()>0 
                    && entity.getContentLength() < part.startOffset.get() + part.size.get() - offset) {
                Log.d(TAG, "responce content length is less the expected. Expected: ", (part.startOffset.get() + part.size.get()-offset), ", actual: ", entity.getContentLength());
                throw new IOException("Server returned shorter file then expected");
            }
            
            Log.d(TAG, "getting responce content");

            input = entity.getContent();
            // Writes must land at the same byte position that was requested from the server; after
            // a fallback that position is 0.
            output.seek(offset);
        }else {
            Log.d(TAG, "responce has no entity, failing");
            throw new ServerUnavailable();
        }
        return input;
    }
    
    @Override
    protected boolean shouldCloseInputSream() {
        return false;
    }

    private HttpResponse executeRequest(HttpGet get, HttpClient client) throws Exception {
       return client.execute(get);
    }
    
    /**
     * 403 and 404 both throw UrlNotFound, which the base processPart catches to try refreshing the
     * link. 200 and 206 return normally.
     */
    public static void checkStatusCode(Context ctx, int code) throws FileNotFoundException, IOException, UrlNotFound, HttpConflict, ServerUnavailable, HTTPUnauthorizedException {
        switch (code) {
            case HttpStatus.SC_OK:
                return;
            case HttpStatus.SC_FORBIDDEN:
                //special case, 403 == link is expired
                throw new UrlNotFound(ctx.getString(R.string.link_expired_error));
            case HttpStatus.SC_NOT_FOUND:
                throw new UrlNotFound(ctx.getString(R.string.link_expired_error));
            case HttpStatus.SC_CONFLICT:
                throw new HttpConflict();
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                throw new ServerUnavailable();
            case HttpStatus.SC_UNAUTHORIZED:
                throw new HTTPUnauthorizedException();
            case HttpStatus.SC_PARTIAL_CONTENT:
                //ok as well
                return;
            default:
                // The bounds are exclusive. For example, 410 gives FileNotFoundException, while
                // 400, 3xx codes and 5xx codes other than 503 give a plain IOException.
                if(code > 400 && code < 500) {
                    throw new FileNotFoundException("server returned "+code);
                }else {
                    throw new IOException("server returned "+code);
                }

        }
    }
}
