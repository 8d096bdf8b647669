/*
 * Opens BetterBrowserActivity_ on a page of a local HttpServer, then calls the WebView shadow's
 * listeners directly: a download start, a long press on a link and an HTTP login request. Each
 * path must end in the "add_loading" dialog, an approval for replacing a stored link, a retry
 * prompt or the login dialog. await polls the fragment manager while idling the main looper, since
 * the link checks that open these dialogs do not finish at once. The server answers paths ending
 * in .zip with ten bytes typed as zip and anything else with an HTML page linking /f.zip. start
 * can bind to a given port, so a stopped server comes back at the same base.
 */
package org.torbevex.android.downloader.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.*;
import org.torbevex.android.downloader.data.*;
import org.torbevex.android.downloader.services.ManageItemService;

/** Link capture in the browser: the test plays the WebView's callbacks; the app checks links on the local server. */
@RunWith(RobolectricTestRunner.class)
public class BrowserLinkTest {
    private HttpServer server;
    private String base;
    private Application app;
    private BetterBrowserActivity_ activity;
    private BrowserFragment2 tab;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Port 0 takes a free port; failedCheckOffersRetry passes the old port so the base link stays
     * valid.
     */
    private void start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            boolean file = ex.getRequestURI().getPath().endsWith(".zip");
            // "0123456789" is 10 bytes, the same length the tests pass to onDownloadStart.
            byte[] body = (file ? "0123456789" : "<html><body><a href=\"/f.zip\">file</a></body></html>").getBytes();
            ex.getResponseHeaders().add("Content-Type", file ? "application/zip" : "text/html");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView open(Intent intent) {
        // The page link goes in as the intent's data, which is what the browser opens.
        activity = Robolectric.buildActivity(BetterBrowserActivity_.class, intent.setData(Uri.parse(base + "/page.html"))).setup().get();
        idle();
        // Picks the browser tab among the activity's fragments; if there were several, the last
        // one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BrowserFragment2) tab = (BrowserFragment2) f;
        WebView web = tab.webView;
        // Puts the page into the WebView shadow's history, as a real load would.
        shadowOf(web).pushEntryToHistory(base + "/page.html");
        return web;
    }

    /**
     * Tries up to 500 times, 10 ms apart (about 5 s), and returns null if the tag never appears.
     */
    private <T extends Fragment> T await(String tag) throws InterruptedException {
        Fragment f = null;
        for (int n = 0; n < 500 && f == null; n++, Thread.sleep(10)) {
            idle();
            f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return (T) f;
    }

    @Test
    public void downloadLinkOpensAddDialog() throws Exception {
        WebView web = open(BetterBrowserActivity_.intent(app).get());
        // The arguments are link, user agent, no content disposition, MIME type and a length of
        // 10.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/f.zip", "ua", null, "application/zip", 10);
        DialogFragment add = await("add_loading");
        assertEquals(base + "/f.zip", ((EditText) add.getDialog().findViewById(R.id.url_edit)).getText().toString());
    }

    @Test
    public void longPressOnLinkChecksIt() throws Exception {
        WebView web = open(BetterBrowserActivity_.intent(app).get());
        // An anchor hit makes the long press act on the link; item 1 of the menu it shows leads to
        // the add dialog.
        shadowOf(web).setHitTestResult(shadowOf(web).createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/f.zip"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNotNull(await("add_loading"));
    }

    @Test
    public void replaceModeReplacesLink() throws Exception {
        LoadDataAccess access = new LoadDataAccess(app);
        access.insertNew(Uri.parse(base + "/old.zip"), "old.zip", "old.zip", app.getExternalFilesDir(null).getPath(),
                NetworkPolicy.WIFI_AND_MOBILE, base + "/page.html", 3, null, true, null, null);
        DownloadInfo item = access.findByName("old.zip");
        // Replace mode expects application/rar with 10 bytes: the served zip type differs, so the
        // type warning shows, and the length matches, so the size warning stays hidden.
        WebView web = open(BetterBrowserActivity_.intent(app).browserMode(BrowserMode.REPLACE_LINK)
                .replaceItemId(item.id).replaceItemType("application/rar").replaceContentLength(10).replaceWarnOnAnotherContent(true).get());
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/f.zip", "ua", null, "application/zip", 10);
        AlertDialog approve = null;
        // Waits until the latest alert dialog is the approval, the one holding link_text.
        for (int n = 0; n < 500 && (approve == null || approve.findViewById(R.id.link_text) == null); n++, Thread.sleep(10)) {
            idle();
            approve = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(base + "/f.zip", ((TextView) approve.findViewById(R.id.link_text)).getText().toString());
        assertEquals(View.VISIBLE, approve.findViewById(R.id.type_differs_warn).getVisibility());
        assertEquals(View.GONE, approve.findViewById(R.id.size_differs_warn).getVisibility());
        approve.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Approving closes the browser and starts a ManageItemService intent; the loop below skips
        // any other started services.
        assertTrue(activity.isFinishing());
        Intent change;
        while (!(change = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(ManageItemService.class.getName())) ;
        Robolectric.buildService(ManageItemService.class, change).create().startCommand(0, 1);
        // Polls up to about 5 s until the stored item's link has changed.
        for (int n = 0; n < 500 && !(base + "/f.zip").equals(access.findById(item.id).uri); n++) Thread.sleep(10);
        assertEquals(base + "/f.zip", access.findById(item.id).uri);
    }

    @Test
    public void failedCheckOffersRetry() throws Exception {
        WebView web = open(BetterBrowserActivity_.intent(app).get());
        // With the server down, the check fails and a prompt tagged with the link appears instead
        // of the add dialog.
        server.stop(0);
        String dead = base + "/f.zip";
        shadowOf(web).getDownloadListener().onDownloadStart(dead, "ua", null, "application/zip", 10);
        DialogFragment failed = await("failed to check link " + dead);
        assertNotNull(failed);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_loading"));
        // Restarts on the same port, so a retry reaches the same link.
        start(Uri.parse(base).getPort());
        ((AlertDialog) failed.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(await("add_loading"));
    }

    @Test
    public void httpLoginAsksUserAndPassword() {
        WebView web = open(BetterBrowserActivity_.intent(app).get());
        final String[] given = new String[2];
        // Records the credentials the dialog passes on.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                given[0] = user;
                given[1] = password;
            }
        };
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.1", "files");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.user_edit)).setText("joe");
        ((EditText) dialog.findViewById(R.id.pass_edit)).setText("secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"joe", "secret"}, given);
    }
}
