/*
 * Stores and refreshes web-page bookmarks. Static helpers queue add or refresh intents,
 * handleCommand dispatches them by action on up to three worker threads, and refreshBookmark reads
 * the start of the page, parses it with jsoup and saves a title and icon URL through
 * BookmarkStore. Action refresh reloads an existing row, clear deletes the row at the intent's
 * data URI, and any other action adds a bookmark and then refreshes it. Fetch or parse failures
 * keep the link as the title and may show a toast.
 */
package org.torbevex.android.downloader.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import org.torbevex.android.commons.downloader.MultithreadingService;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.ToastNotifier;
import org.torbevex.android.downloader.data.BookmarkStore;

public class WebPageRecordService extends MultithreadingService {

    private static final String TAG8 = "BookmarkService";

    private static final String ACTION_REFRESH = "refresh";
    private static final String ACTION_CLEAR = "clear";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NOTIFY_FAILURES = "notify_failures";
    private static final String EXTRA_LINK = "link";

    /**
     * Builds a text key per intent. Refresh with id 7 gives id=7, clear gives clear followed by
     * the data string, and anything else gives add followed by the data string; a missing id extra
     * reads as -1.
     */
    protected String enqueueCommand(Intent intent) {
        if (ACTION_REFRESH.equals(intent.getAction())) {
            return "id=" + intent.getLongExtra(EXTRA_ID, -1);
        } else {
            if (ACTION_CLEAR.equals(intent.getAction())) {
                return "clear " + intent.getDataString();
            } else {
                return "add " + intent.getDataString();
            }
        }
    }

    private BookmarkStore bookmarks;
    private ToastNotifier toaster;

    @Override
    public void onCreate() {
        Logger.trace(TAG8, "onCreate");
        super.onCreate();
        bookmarks = new BookmarkStore(getContentResolver());
        toaster = new ToastNotifier(this);
    }

    @Override
    protected Object getTaskKey(Intent intent) {
        return enqueueCommand(intent);
    }

    @Override
    protected int getMaxThreads() {
        return 3;
    }

    @Override
    protected void finishWork() {
        Logger.trace(TAG8, "deinitialize");
    }

    @Override
    protected void handleCommand(Intent intent, int startid) {
        Logger.trace(TAG8, "onHandleIntent begin");
        // Failure toasts are on unless the intent sets this extra to false.
        boolean notifyFailures = intent.getBooleanExtra(EXTRA_NOTIFY_FAILURES, true);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            refreshBookmark(intent.getData(), intent.getLongExtra(EXTRA_ID, -1), notifyFailures);
        } else {
            if (ACTION_CLEAR.equals(intent.getAction())) {
                deleteBookmark(intent.getData());
            } else {
                // Any exception while adding, or thrown out of the refresh call, shows the
                // toast_used_name message instead of ending the command.
                try {
                    long id = addBookmark(intent.getData(), intent.getStringExtra(EXTRA_LINK));
                    refreshBookmark(intent.getData(), id, notifyFailures);
                } catch (Exception ex) {
                    toaster.showToast(R.string.toast_used_name, Toast.LENGTH_SHORT);
                }
            }
        }

        Logger.trace(TAG8, "onHandleIntent end");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.trace(TAG8, "onDestroy");
    }

    private void deleteBookmark(Uri uri) {
        getContentResolver().delete(uri, null, null);
    }

    private long addBookmark(Uri uri, String link) {
        Logger.trace(TAG8, "adding bookmark for ", link);
        // Saves the link with a null title and icon; the returned id is used for the refresh that
        // follows.
        return bookmarks.addBookmark(uri, null, link, null, false);
    }

    private void refreshBookmark(Uri uri, long id, boolean notifyFailures) {
        // Nothing happens when the store has no URL for this row.
        String link = bookmarks.getUrl(uri, id);

        if (link != null) {
            // The link is saved first with no title or icon, then overwritten once the page
            // details are known.
            bookmarks.updateBookmark(uri, null, link, null);

            try {
                Logger.trace(TAG8, "connecting using jsoup");
                // fetchPage returns at most about 5 KB, so only what lies in that prefix is
                // parsed.
                org.jsoup.nodes.Document document = org.jsoup.Jsoup.parse(fetchPage(link));
                String title = document.title();
                Logger.trace(TAG8, "got title: ", title);

                // An empty or missing title falls back to the link itself.
                if (TextUtils.isEmpty(title)) {
                    title = link;
                }

                String iconUrl = null;
                // The icon is taken first from a meta itemprop=image tag in the head, and only if
                // none is found from a link rel=shortcut icon tag. Paths starting with / are made
                // absolute; other forms are kept as given.
                org.jsoup.select.Elements images = document.select("head > meta[itemprop=image]");

                if (images.size() > 0) {
                    iconUrl = images.first().attr("content");
                    if (iconUrl != null && iconUrl.startsWith("/")) {
                        iconUrl = resolveUrl(link, iconUrl);
                    }

                    Logger.trace(TAG8, "got iconUrl: ", iconUrl);
                }

                if (iconUrl == null) {
                    images = document.select("head > link[rel=shortcut icon]");

                    if (images.size() > 0) {
                        iconUrl = images.first().attr("href");

                        if (iconUrl != null && iconUrl.startsWith("/")) {
                            iconUrl = resolveUrl(link, iconUrl);
                        }

                        Logger.trace(TAG8, "got iconUrl: ", iconUrl);
                    }
                }

                bookmarks.updateBookmark(uri, title, link, iconUrl);
            } catch (Throwable ex) {
                Logger.warn(TAG8, "failed to get additional details", ex);
                if (notifyFailures) {
                    toaster.showToast(R.string.invalid_bookmark_toast, Toast.LENGTH_SHORT);
                }
                bookmarks.updateBookmark(uri, link, link, null);
            }
        }
    }

    /**
     * Keeps the protocol, host and port of the page link and uses the icon path as the file part.
     * A link with no explicit port gives -1, which the URL constructor treats as the protocol
     * default. If the link cannot be parsed, the icon path comes back unchanged.
     */
    private String resolveUrl(String link, String iconUrl) {
        try {
            URL url = new URL(link);
            String protocol = url.getProtocol();
            int port = url.getPort();
            String host = url.getHost();
            iconUrl = new URL(protocol, host, port, iconUrl).toExternalForm();
        } catch (MalformedURLException ex) {

        }

        return iconUrl;
    }

    private String fetchPage(String url) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        // The starting encoding is the Content-Encoding header value, or utf-8 when it is absent.
        String encoding = urlConnection.getContentEncoding();

        if (encoding == null) {
            encoding = "utf-8";
        }

        // A Content-Type with exactly one parameter, such as text/html; charset=ISO-8859-1, splits
        // into two parts and then into charset and ISO-8859-1, so the encoding becomes ISO-8859-1.
        // Other shapes leave the encoding unchanged.
        String contentType = urlConnection.getContentType();

        if (contentType != null) {
            String[] parts = contentType.split(";");

            if (parts.length == 2) {
                String[] pair = parts[1].split("=");
                if (pair.length == 2) {
                    encoding = pair[1];
                }
            }
        }

        // Any name the platform does not support falls back to utf-8, so decoding later does not
        // fail on an unknown charset.
        if (!Charset.isSupported(encoding)) {
            encoding = "utf-8";
        }

        InputStream is = null;
        byte[] buffer = new byte[256];
        StringBuilder builder = new StringBuilder();
        int counter = 0;
        int read;

        try {
            is = urlConnection.getInputStream();
            // Reads 256-byte chunks while fewer than 5000 bytes are read, so at most 20 reads and
            // 5120 bytes: after 19 reads the count is 4864, still under the limit. Reading also
            // stops at end of stream or once endsWith finds <body>.
            while (counter < 5000 && (read = is.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, read, encoding));
                counter += read;

                if (endsWith(builder, "<body>")) {
                    break;
                }
            }
        } finally {
            // The stream and HTTP connection are closed even when reading fails.
            if (is != null) {
                is.close();
            }
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        String content = builder.toString();
        return content;
    }

    /**
     * Walks the builder from its last character backwards, matching end from its last character; a
     * mismatch restarts matching at the last character of end. It returns true once every
     * character of end has matched in a row, so an occurrence earlier in the text can also return
     * true, not only one at its tail.
     */
    private boolean endsWith(StringBuilder builder, String end) {
        int charPos = end.length() - 1;

        for (int i = builder.length() - 1; i >= 0; --i) {
            if (builder.charAt(i) == end.charAt(charPos)) {
                if (charPos == 0) {
                    return true;
                }

                --charPos;
            } else {
                charPos = end.length() - 1;
            }
        }

        return false;
    }

    /**
     * Starts the service with no action, so handleCommand takes the add path; the title argument
     * is stored under the link extra.
     */
    public static void enqueueAdd(Context ctx, Uri id, String title, boolean notifyOnFailures) {
        Intent serviceIntent = new Intent(ctx, WebPageRecordService.class);
        serviceIntent.setData(id);
        serviceIntent.putExtra(EXTRA_LINK, title);
        serviceIntent.putExtra(EXTRA_NOTIFY_FAILURES, notifyOnFailures);
        ctx.startService(serviceIntent);
    }

    public static void refreshAll(Context ctx) {
        new StartupThread(ctx).start();
    }

    /**
     * Queues a refresh of the row with id2 under the given data URI.
     */
    public static void enqueueRefresh(Uri id, Context ctx, long id2) {
        Intent refreshIntent = new Intent(ctx, WebPageRecordService.class);
        refreshIntent.setData(id);
        refreshIntent.setAction(ACTION_REFRESH);
        refreshIntent.putExtra(EXTRA_ID, id2);
        ctx.startService(refreshIntent);
    }

}
