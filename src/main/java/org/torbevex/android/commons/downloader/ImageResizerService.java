/*
 * Service that makes resized copies of images asked for through resizer urls and reports results
 * by broadcast. Each command first checks the result storage, and on a hit it broadcasts
 * completion at once. A fresh request has its inner url extracted and is passed to startService
 * again, with that url as data and the full resizer url in an extra. When an intent carrying that
 * extra arrives with the download-complete action, the downloaded file is measured, then resized
 * or copied into storage, and a copy of the intent pointing at the stored file is broadcast. The
 * download-failed action is rebroadcast with the original url.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Service that resizes downloaded images according to the {@link ResizingOption}
 * encoded in the requested url and stores the result in its own cache.
 */
public class ImageResizerService extends MultithreadingService {
    

    private static final String TAG = "ImageResizerService";
    private static final boolean DEBUG = false;
    private DownloadStorage resizer;
    static final String INITIAL_URL_EXTRA = "resizer_initial_url";

    
    @Override
    protected Object getTaskKey(Intent intent) {
        // The intent's data uri serves as the task key.
        return enqueueCommand(intent);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Results are kept in file storage created with the names resizer and resizer_tmp, and it
        // is given an empty bundle to restore from.
        resizer = new SizeBasedFileCacheStrategy("resizer", "resizer_tmp");
        resizer.attach(this);
        resizer.restoreState(new Bundle());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        resizer = null;
    }

    @Override
    protected void finishWork() {
        // Guards against the storage having already been set to null in onDestroy.
        if (resizer != null) {
            resizer.clear();
        }
    }

    protected Uri enqueueCommand(Intent intent) {
        return intent.getData();
    }
    
    @Override
    protected int getMaxThreads() {
        return 2;
    }
    
    @Override
    protected void handleCommand(Intent intent, int startId) {
        // A stored result skips both the download and the resize.
        if (this.handleCached(intent)) return;
        // Intents without the initial-url extra are new requests; intents carrying it were
        // produced by startResize.
        if (!intent.hasExtra(INITIAL_URL_EXTRA)) {
            startResize(intent);
        } else {
            handleDownloadResult(intent);
        }
    }
    
    /**
     * Checks existance of result
     * @param intent
     * @return true if result is found and broadcast sent, false otherwise
     */
    private boolean handleCached(Intent intent) {
        IntentParams params = new IntentParams(intent);
        Uri uri = params.getUri();
        if (uri != null) {
            // The key comes from the full request uri, the same uri that resizeImage uses to key
            // its output.
            Object key = resizer.fromUri(uri);
            if (resizer.contains(key)) {
                // send success with cached image
                broadcastComplete(params, resizer.createUri(key, params.getAuthority()));
                return true;
            }
        }
        
        return false;
    }
    
    private void handleDownloadResult(Intent initialIntent) {
        IntentParams initParams = new IntentParams(initialIntent);
        String initialUrl = initialIntent.getStringExtra(INITIAL_URL_EXTRA);
        // The extra is removed before the intent is copied for the result broadcast, so that
        // broadcast does not carry it.
        initialIntent.removeExtra(INITIAL_URL_EXTRA);
        String actionDownloadComplete = initialIntent.getStringExtra("action_download_complete");
        String actionDownloadFailed = initialIntent.getStringExtra("action_download_failed");
        String authority = initialIntent.getStringExtra("authority");
        
        // if missing required params no sending of any intent
        if (actionDownloadComplete == null || actionDownloadFailed == null || authority == null) return;
        
        // The action tells whether the download succeeded; an action matching neither name sends
        // nothing.
        if (actionDownloadComplete.equals(initialIntent.getAction())) {
            Uri uri;
            try {
                uri = resizeImage(initialUrl, initialIntent.getData(), authority);
                // A null uri means the image could not be decoded for scaling.
                if (uri == null) {
                    broadcastFailed(initParams);
                    return;
                }
            } catch (Exception e) {
                Log.w(TAG, "faled to resize", e);
                broadcastFailed(initParams);
                return;
            } 

            // The result copies the incoming intent, keeping its action and extras, with the data
            // switched to the stored file.
            Intent result = new Intent(initialIntent);
            result.setData(uri);
            
            // original request url, the data holds the resized image
            result.putExtra("request_url", initialUrl);
            sendBroadcast(result);
            
            
        } else if (actionDownloadFailed.equals(initialIntent.getAction())) {
            Intent result = new Intent(actionDownloadFailed);
            // Failures are reported against the resizer url the caller asked for, not against the
            // download url.
            result.setData(Uri.parse(initialUrl));
            sendBroadcast(result);
        }
        
        
    }

    private Uri resizeImage(String imageUrl, Uri fileUrl, String authority) throws IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // downloaded file
        InputStream stream = getContentResolver().openInputStream(fileUrl);
        BitmapFactory.Options options;
        try {
            // A bounds-only decode reads the dimensions without pixels. The stream is closed
            // before the file is reopened for the real decode or copy.
            options = decodeBounds(stream);
        } finally {
            stream.close();
        }
        // The option comes from the resizer url; a plain url parses to NONE, which never resizes.
        ResizingOption resizingOption = ResizingOption.parse(imageUrl);
        Object resultKey = resizer.fromUri(Uri.parse(imageUrl));
        OutputStream tempStream = resizer.openOutputStream(resultKey);
        try {
        // BitmapFactory reports -1 sizes when bounds cannot be decoded, which Exactly and
        // Orientation options treat as no resize, so the file is copied as is.
        if (resizingOption.needsResize(options.outWidth, options.outHeight)) {
            Bitmap image = BitmapUtils.decodeSampled(
                    this,
                    fileUrl,
                    options.outWidth,
                    options.outHeight,
                    resizingOption.getWidth(),
                    resizingOption.getHeight()
            );
            
            // Returning here still closes the output stream through the finally block.
            if (image == null) return null;
            
            Bitmap scaled = BitmapUtils.scaleToFill(
                image,
                resizingOption.getWidth(),
                resizingOption.getHeight()
            );
            // The scaled image is always stored as JPEG at quality 90, whatever the source format.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, tempStream);
            scaled.recycle();
        } else {
            InputStream source = getContentResolver().openInputStream(fileUrl);
            try {
                // Without a resize, the downloaded bytes are copied unchanged.
                FileUtils.copyLimited(source, tempStream, -1L, 1024);
            } finally {
                source.close();
            }
        }
        } finally {
            tempStream.close();
        }
        
        resizer.remove(resultKey);
        return resizer.createUri(resultKey, authority);
    }
    
    private BitmapFactory.Options decodeBounds(InputStream stream) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inScaled off, the reported size is the raw pixel size, not one adjusted for screen
        // density.
        opts.inScaled = false;
        BitmapFactory.decodeStream(stream, null, opts);
        return opts;
    }
    
    
    private void startResize(Intent intent) {
        Uri fromUri = new IntentParams(intent).getUri();
        if (fromUri == null) return;
        String originalUrl = fromUri.toString();
        // For a resizer url wrapping an encoded image url, the decoded image url becomes the data
        // and the whole resizer url goes into the extra.
        String downloadUrl = ResizingOption.extractUrl(originalUrl);
        // Copying keeps the caller's action names and authority extras, which handleDownloadResult
        // reads later.
        Intent downloadingIntent = new Intent(intent);
        downloadingIntent.setData(Uri.parse(downloadUrl));
        downloadingIntent.putExtra(INITIAL_URL_EXTRA, originalUrl);
        startService(downloadingIntent);
    }
    
    private void broadcastComplete(IntentParams params, Uri originalUri) {
        Intent complete = new Intent(params.getActionDownloadComplete());
        complete.setData(originalUri);
        // request_url carries the uri the caller asked for, while the data points at the stored
        // result.
        complete.putExtra("request_url", params.getUri().toString());
        sendBroadcast(complete);
    }

    private void broadcastFailed(IntentParams params) {
        Intent failed = new Intent(params.getActionDownloadFailed());
        if (params.getUri() != null) {
            failed.setData(params.getUri());
        }
        
        sendBroadcast(failed);
    }
}
