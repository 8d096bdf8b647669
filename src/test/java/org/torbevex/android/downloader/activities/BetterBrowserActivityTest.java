/*
 * Runs the generated browser activity under Robolectric against a local HTTP server and drives it
 * as a user would, through options-menu items, side-drawer rows and dialogs. The WebView does not
 * load pages here. Tests push history entries and call the WebViewClient callbacks themselves, and
 * they run record and download services by hand. Content-provider results arrive asynchronously,
 * so helpers poll with short sleeps and main-looper idles up to 500 times before giving up.
 */
package org.torbevex.android.downloader.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.torbevex.android.commons.downloader.DownloaderService;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.fragments.BrowserFragment2;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.views.CleanableEditText;

/** The browser from the intent the options menu sends; the test plays the WebView's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class BetterBrowserActivityTest {
    private HttpServer server;
    private String base;
    private Context context;
    private BetterBrowserActivity_ activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // /icon.png returns a 7 by 5 pixel PNG. Every other path returns HTML titled "Page "
            // plus the path and linking that icon, so the expected title for /a.html is "Page
            // /a.html".
            if (ex.getRequestURI().getPath().equals("/icon.png")) {
                javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, 1), "png", out);
            } else {
                out.write(("<html><head><title>Page " + ex.getRequestURI().getPath()
                        + "</title><link rel=\"shortcut icon\" href=\"/icon.png\"></head><body></body></html>").getBytes());
                ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.size());
            ex.getResponseBody().write(out.toByteArray());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The 10 ms sleep gives background threads time to progress before queued main-thread work is
     * run.
     */
    private void pause() throws InterruptedException {
        Thread.sleep(10);
        idle();
    }

    private BrowserFragment2 open(String url) {
        Intent intent = BetterBrowserActivity_.intent(context).get();
        activity = Robolectric.buildActivity(BetterBrowserActivity_.class, url == null ? intent : intent.setData(Uri.parse(url))).setup().get();
        idle();
        return current();
    }

    /**
     * The current tab is the one BrowserFragment2 that is not hidden; null when no tab fragment is
     * showing.
     */
    private BrowserFragment2 current() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof BrowserFragment2 && !f.isHidden()) return (BrowserFragment2) f;
        return null;
    }

    private View view(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private WebView web(BrowserFragment2 tab) {
        return (WebView) tab.getView().findViewById(R.id.web);
    }

    /**
     * Builds a fresh menu and runs create and prepare on it, so checked states reflect the current
     * settings.
     */
    private Menu menu() {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private void click(int id) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(id));
        idle();
    }

    /**
     * The drawer is opened without animation and the row is clicked with the adapter's own view.
     * The drawer is then closed, and idling applies the resulting fragment change.
     */
    private void drawer(int position) {
        ListView side = activity.sideMenuList;
        activity.drawerLayout.openDrawer(side, false);
        side.performItemClick(side.getAdapter().getView(position, null, side), position, 0);
        activity.drawerLayout.closeDrawer(side, false);
        idle();
    }

    private int tabCount() {
        // The side menu holds six fixed rows before the tab rows, so the tab count is the row
        // count minus six. The tests use row 0 for the start page, 1 for bookmarks, 2 for history,
        // 3 for a new tab and 6 for the first tab.
        return activity.sideMenuList.getAdapter().getCount() - 6;
    }

    private EditText address(AlertDialog dialog) {
        return ((CleanableEditText) shadowOf(dialog).getView()).getEditText();
    }

    /**
     * Drains every started service intent but runs only those of the given class. Of those, it
     * runs only intents whose data is not an http link or points at the local server, so requests
     * to outside hosts are dropped.
     */
    private void run(Class<? extends Service> service) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String data = String.valueOf(i.getData());
            if (i.getComponent().getClassName().equals(service.getName()) && (!data.startsWith("http") || data.startsWith(base)))
                Robolectric.buildService(service, i).create().get().onStartCommand(i, 0, 1);
        }
    }

    private Cursor query(Uri uri, String url) {
        return context.getContentResolver().query(uri, new String[]{"title", "icon_url"}, "url=?", new String[]{url}, null);
    }

    /** The row's title and icon once the record service has filled them in. */
    private String[] row(Uri uri, String url) throws InterruptedException {
        // Up to 500 tries with a 10 ms sleep each, about five seconds plus idling; null if the
        // title never appears.
        for (int n = 0; n < 500; n++, pause()) {
            try (Cursor c = query(uri, url)) {
                if (c.moveToFirst() && c.getString(0) != null) return new String[]{c.getString(0), c.getString(1)};
            }
        }
        return null;
    }

    private boolean gone(Uri uri, String url) throws InterruptedException {
        for (int n = 0; n < 500; n++, pause()) {
            try (Cursor c = query(uri, url)) {
                if (c.getCount() == 0) return true;
            }
        }
        return false;
    }

    private ListView list(String tag) throws InterruptedException {
        ListView list = (ListView) view(tag).findViewById(R.id.list);
        // Waits until the list's loader has delivered at least one row, or gives up after 500
        // tries and returns the list as it is.
        for (int n = 0; n < 500 && list.getAdapter().getCount() == 0; n++) pause();
        return list;
    }

    private void longPressAndChoose(ListView list, int item) {
        // Long-presses the first row and picks the given entry of the dialog that appears; entry 0
        // deletes the row in these tests.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /**
     * A history or bookmark row whose title is its own URL.
     */
    private static ContentValues visit(String url) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("title", url);
        return v;
    }

    @Test
    public void opensPageAndUsesMenu() {
        WebView web = web(open(base + "/a.html"));
        assertEquals(base + "/a.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(base + "/a.html");
        web.loadUrl(base + "/b.html");
        shadowOf(web).pushEntryToHistory(base + "/b.html");
        click(R.id.menu_back);
        // Menu back and forward move between the two pushed history entries.
        assertEquals(base + "/a.html", web.getUrl());
        click(R.id.menu_forward);
        assertEquals(base + "/b.html", web.getUrl());
        click(R.id.menu_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        click(R.id.menu_enter_address);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(base + "/b.html", address(dialog).getText().toString());
        // Text that is not a URL is turned into a search query, with spaces encoded as plus signs.
        address(dialog).setText("cats and dogs");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://google.com/search?q=cats+and+dogs", web.getUrl());
    }

    @Test
    public void opensAndClosesTabs() {
        open(null);
        assertEquals(0, tabCount());
        // Drawer row 3 opens a new tab and shows an address dialog for it.
        drawer(3);
        assertEquals(1, tabCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        address(dialog).setText(base + "/t.html");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(base + "/t.html", web(current()).getUrl());
        for (int i = 0; i < 4; i++) drawer(3);
        // Five open tabs bring up a dialog titled with close_unused_browser_tabs, which is found
        // among the shown dialogs by that title.
        assertEquals(5, tabCount());
        AlertDialog closeUnused = null;
        for (Dialog d : ShadowAlertDialog.getShownDialogs())
            if (context.getString(R.string.close_unused_browser_tabs).equals(shadowOf((AlertDialog) d).getTitle())) closeUnused = (AlertDialog) d;
        ListView list = (ListView) shadowOf(closeUnused).getView();
        String first = (String) list.getAdapter().getItem(0);
        // Choosing its first entry closes the tab named by that entry, and that tab's fragment tag
        // disappears.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(4, tabCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(first));
        drawer(6);
        BrowserFragment2 tab = current();
        // Closing the current tab from the menu detaches its fragment and sets the activity title
        // back to the tabs label.
        click(R.id.menu_close);
        assertEquals(3, tabCount());
        assertNull(tab.getActivity());
        assertEquals(context.getString(R.string.browser_tabs), activity.getTitle().toString());
    }

    @Test
    public void backGoesBackThenLeaves() {
        WebView web = web(open(base + "/a.html"));
        shadowOf(web).pushEntryToHistory(base + "/a.html");
        shadowOf(web).pushEntryToHistory(base + "/b.html");
        // While the WebView has a back entry, back navigates instead of leaving.
        activity.onBackPressed();
        assertEquals(base + "/a.html", web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        open(null);
        // On the start page with no tab open, back is handled without finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchesPersist() {
        open(null);
        View start = view("start_page_fragment");
        ((CheckBox) start.findViewById(R.id.check_allow_javascript)).setChecked(false);
        ((CheckBox) start.findViewById(R.id.check_allow_image_load)).setChecked(false);
        ((CheckBox) start.findViewById(R.id.check_request_desktop_site)).setChecked(true);
        ((CheckBox) start.findViewById(R.id.check_show_in_launcher)).setChecked(true);
        // The show-in-launcher box takes effect at once, before any tab opens.
        assertTrue(BetterBrowserActivity.isLauncherEnabled(context));
        // A tab opened after the switches picks up JavaScript off, image loading blocked and a
        // desktop user agent.
        WebView web = web(open(base + "/a.html"));
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBlockNetworkImage());
        assertTrue(web.getSettings().getUserAgentString().contains("Windows NT"));
        assertFalse(menu().findItem(R.id.menu_allow_javascript).isChecked());
        click(R.id.menu_allow_javascript);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(menu().findItem(R.id.menu_allow_javascript).isChecked());
        // Toggling the desktop site drops the desktop agent and reloads the page once.
        click(R.id.menu_request_desktop_site);
        assertFalse(web.getSettings().getUserAgentString().contains("Windows NT"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void startPageShowsMostVisited() throws Exception {
        // Three visits to /3, two to /2 and one to /1, so the most-visited order is /3, /2, /1.
        for (String page : new String[]{"/1", "/2", "/2", "/3", "/3", "/3"})
            context.getContentResolver().insert(BookmarkStore.HISTORY_URI, visit(base + page));
        open(null);
        View start = view("start_page_fragment");
        ViewGroup rows = (ViewGroup) start.findViewById(R.id.list);
        // Rows fill asynchronously; the first row becoming visible marks the data as loaded.
        for (int n = 0; n < 500 && rows.getChildAt(0).getVisibility() != View.VISIBLE; n++) pause();
        ViewGroup first = (ViewGroup) rows.getChildAt(0);
        assertEquals(base + "/3", ((TextView) first.getChildAt(0).findViewById(R.id.text_link)).getText().toString());
        assertEquals(base + "/2", ((TextView) first.getChildAt(1).findViewById(R.id.text_link)).getText().toString());
        // Each row holds two tiles: /3 and /2 share the first row, and /1 starts the second.
        assertEquals(base + "/1", ((TextView) rows.getChildAt(1).findViewById(R.id.text_link)).getText().toString());
        first.getChildAt(1).performClick();
        idle();
        assertEquals(base + "/2", web(current()).getUrl());
        drawer(0);
        EditText address = ((CleanableEditText) start.findViewById(R.id.address)).getEditText();
        address.setText(base + "/typed");
        // The GO action on the start-page address field opens the typed URL in a tab.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertEquals(base + "/typed", web(current()).getUrl());
    }

    @Test
    public void recordsHistoryAndOpensClearsIt() throws Exception {
        String url = base + "/a.html";
        WebView web = web(open(url));
        shadowOf(web).pushEntryToHistory(url);
        // The visited-history callback makes the activity start WebPageRecordService, which
        // fetches the page's title and icon from the local server.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        run(WebPageRecordService.class);
        assertArrayEquals(new String[]{"Page /a.html", base + "/icon.png"}, row(BookmarkStore.HISTORY_URI, url));
        drawer(2);
        ListView list = list("history_fragment");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        idle();
        // Picking the history entry of an already open page brings back the same WebView instead
        // of a new one.
        assertSame(web, web(current()));
        drawer(2);
        longPressAndChoose(list, 0);
        assertTrue(gone(BookmarkStore.HISTORY_URI, url));
        // A row inserted straight into the provider shows up in the reopened list.
        context.getContentResolver().insert(BookmarkStore.HISTORY_URI, visit(base + "/b.html"));
        assertEquals(1, list("history_fragment").getAdapter().getCount());
        click(R.id.menu_clear_history);
        assertTrue(gone(BookmarkStore.HISTORY_URI, base + "/b.html"));
        // The list refresh is asynchronous, so the list is polled until it is empty.
        for (int n = 0; n < 500 && list.getAdapter().getCount() > 0; n++) pause();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void bookmarksPageAndOpensDeletesIt() throws Exception {
        String url = base + "/a.html";
        BrowserFragment2 tab = open(url);
        click(R.id.menu_add_bookmark);
        run(WebPageRecordService.class);
        // Adding a bookmark records the page's title the same way history does.
        assertEquals("Page /a.html", row(BookmarkStore.BOOKMARKS_URI, url)[0]);
        click(R.id.menu_close);
        drawer(1);
        ListView list = list("bookmarks_fragment");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        idle();
        // The old tab was closed, so opening the bookmark makes a new tab at that URL.
        assertNotSame(tab, current());
        assertEquals(url, web(current()).getUrl());
        drawer(1);
        longPressAndChoose(list, 0);
        assertTrue(gone(BookmarkStore.BOOKMARKS_URI, url));
    }

    /** Draws what a WebView would have rendered. */
    @Implements(WebView.class)
    public static class RenderingWebView extends ShadowWebView {
        /**
         * capturePicture returns a 300 by 400 picture filled with blue, so the snapshot code has
         * an image to scale.
         */
        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            picture.beginRecording(300, 400).drawColor(Color.BLUE);
            picture.endRecording();
            return picture;
        }
    }

    private Bitmap image(ListView list, int position, int id) {
        // Builds the row view at that position straight from the adapter and reads the bitmap of
        // the image view with the given id.
        return ((BitmapDrawable) ((ImageView) list.getAdapter().getView(position, null, list).findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    @Config(shadows = RenderingWebView.class)
    public void cachesSnapshotsAndIcons() throws Exception {
        ContentValues visit = visit(base + "/b.html");
        // The history row names the server's 7 by 5 icon, so the history list has an icon to
        // fetch.
        visit.put("icon_url", base + "/icon.png");
        context.getContentResolver().insert(BookmarkStore.HISTORY_URI, visit);
        WebView web = web(open(base + "/a.html"));
        // Finishing a page load leads to a snapshot; side-menu row 6 is the first tab, and its row
        // shows that snapshot.
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "/a.html");
        Bitmap snapshot = null;
        for (int n = 0; n < 500 && snapshot == null; n++, pause()) snapshot = image(activity.sideMenuList, 6, R.id.browser_snapshot);
        // Only the snapshot's width is checked, against the browser_snapshot_height dimension.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.browser_snapshot_height), snapshot.getWidth());
        drawer(2);
        ListView list = list("history_fragment");
        Bitmap icon = null;
        // Each pass runs queued DownloaderService requests and rereads the row, until the icon's
        // width is 7, the served image's real size.
        for (int n = 0; n < 500 && (icon == null || icon.getWidth() != 7); n++, pause()) {
            run(DownloaderService.class);
            icon = image(list, 0, R.id.image);
        }
        assertEquals(5, icon.getHeight());
    }
}
