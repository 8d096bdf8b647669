/*
 * Hosts one browser tab in a WebView and turns long-pressed links and downloads into link checks.
 * In onAttach the host activity is cast to StringCallback, MessageCallback and PageCallback, and
 * it then receives popup and title events from the clients this fragment installs on its WebView.
 * checkLink posts a WebPageChecker to a background HandlerThread, while LinkRecordHandler, bound
 * to the thread that ran onCreate, handles messages carrying a WebPageChecker. A URL, a popup
 * transport or an address dialog requested before the view or activity exists is held in a pending
 * field and applied in onViewCreated. JavaScript, image loading and desktop mode start from
 * preferences and then follow the options menu.
 */
package org.torbevex.android.downloader.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.torbevex.android.compat.DialogCompat;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.BetterBrowserActivity;
import org.torbevex.android.downloader.activities.BrowserMode;
import org.torbevex.android.downloader.command.WebPageChecker;
import org.torbevex.android.downloader.data.BookmarkStore;
import org.torbevex.android.downloader.link.DownloadRequestHandler;
import org.torbevex.android.downloader.link.LinkApprovalDialog;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.views.CleanableEditText;
import org.torbevex.android.downloader.views.LinkRespectMode;

@EFragment()
public class BrowserFragment2 extends Fragment {
    private static final String TAG = "BrowserFragment";
    private static Pattern SCHEME_PATTERN = Pattern.compile("^\\w+://");
    private static String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36" +
            " (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36";

    /**
     * Raw lists of StringCallback and PageCallback listeners. onAttach adds the host activity to
     * each list and onDetach removes it.
     */
    private List pageListeners = new ArrayList();
    private List titleListeners = new ArrayList();

    public void addPageListener(StringCallback listener) {
        pageListeners.add(listener);
    }

    public void removePageListener(StringCallback listener) {
        pageListeners.remove(listener);
    }

    public void addTitleListener(PageCallback listener) {
        titleListeners.add(listener);
    }

    public void removeTitleListener(PageCallback listener) {
        titleListeners.remove(listener);
    }

    /**
     * Receives new-window messages from BrowserChromeClient. It is null before onAttach and after
     * onDetach, and while it is null new windows are refused.
     */
    MessageCallback popupHandler;

    public void setPopupHandler(MessageCallback popupHandler) {
        this.popupHandler = popupHandler;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement StringCallback, MessageCallback and PageCallback, or
        // these casts throw ClassCastException.
        addPageListener((StringCallback) activity);
        setPopupHandler((MessageCallback) activity);
        addTitleListener((PageCallback) activity);
    }

    ProgressBar progressBar;
    ProgressBar secondaryProgressBar;
    WebView webView;

    @Pref
    BrowserPreferences settings;

    @InstanceState
    boolean loadImages;

    @InstanceState
    boolean javaScriptEnabled;

    @InstanceState
    boolean desktopSite;

    private String title;
    protected Handler handler;
    ItemDataCallback linkSaver;
    private HandlerThread linkCheckThread;
    private ItemInfoLoadHandler linkCheckHandler;
    Runnable showProgressRunnable, hideProgressRunnable;

    /**
     * defaultUserAgent is the WebView's own string, kept so that desktop mode can be switched off
     * again. currentUserAgent is the agent pages are currently loaded with, and checkLink passes
     * it to each link check.
     */
    private String defaultUserAgent;
    private String currentUserAgent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The helpers are built before any view exists. The link-check thread gets its own Looper
        // so that link checks run off this thread, and it lives until onDestroy quits it.
        showProgressRunnable = new ShowProgressRunnable(this);
        hideProgressRunnable = new HideProgressRunnable(this);

        // The implicit no-argument Handler constructor binds LinkRecordHandler to the looper of
        // the thread running onCreate.
        handler = new LinkRecordHandler(this);

        linkCheckThread = new HandlerThread("check_link");
        linkCheckThread.start();
        linkCheckHandler = new ItemInfoLoadHandler(this, linkCheckThread.getLooper());

        // Built here, after onAttach, because createLinkSaver reads the attached activity's
        // browser mode.
        linkSaver = createLinkSaver();

        // Only a fresh start reads the preferences. On re-creation the @InstanceState fields keep
        // their saved values, so the menu toggles survive.
        if (savedInstanceState == null) {
            loadImages = settings.getLoadImages().get();
            javaScriptEnabled = settings.getAllowJavascript().get();
            desktopSite = settings.getRequestDesktopSite().get();
        }
    }

    BrowserMode getLaunchMode() {
        // NORMAL unless the host is a BetterBrowserActivity.
        return getActivity() instanceof BetterBrowserActivity ? ((BetterBrowserActivity) getActivity()).getBrowserMode() : BrowserMode.NORMAL;
    }

    private ItemDataCallback createLinkSaver() {
        // The cast holds because getLaunchMode yields REPLACE_LINK only for a BetterBrowserActivity
        // host.
        if (getLaunchMode() == BrowserMode.REPLACE_LINK) {
            BetterBrowserActivity activity = (BetterBrowserActivity) getActivity();
            return new LinkApprovalDialog(getActivity(), activity.getReplaceItemId(), activity.getReplaceItemType(),
                    activity.getReplaceContentLength(), activity.getReplaceWarnOnAnotherContent());
        }

        // Every other mode, including NORMAL for a host that is not a BetterBrowserActivity, hands
        // links to a DownloadRequestHandler.
        return new DownloadRequestHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_browser, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Null when no fragment with that tag is registered.
        snapshots = (SnapshotFragment) getFragmentManager().findFragmentByTag("browser_snapshots");

        webView = (WebView) view.findViewById(R.id.web);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        secondaryProgressBar = (ProgressBar) view.findViewById(R.id.progress2);

        // Only one source fills the new WebView, in this priority: saved state, then a popup
        // transport from bindWebViewTransport, then a URL from loadUrl. The pending field that is
        // used is cleared so it is applied once.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState.getBundle("WebView"));
        } else if (pendingMessage != null) {
            // Giving this WebView to the transport and sending the message lets the opener finish
            // creating the popup window inside this fragment.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) pendingMessage.obj;
            transport.setWebView(webView);
            pendingMessage.sendToTarget();
            pendingMessage = null;
        } else if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }

        webView.requestFocus();
        webView.setOnClickListener(new FocusOnClickListener(this));

        // An address dialog requested before the activity was attached is shown now that the view
        // exists.
        if (pendingAddressDialog) {
            pendingAddressDialog = false;
            showEnterAddressDialog();
        }
    }

    private Message pendingMessage;
    private String pendingUrl;
    private boolean pendingAddressDialog;

    @AfterViews
    void configureWebView() {
        // Needs webView already assigned by onViewCreated. Installs the chrome client, the WebView
        // client, the download listener and the long-press menu, and applies the three toggle
        // fields.
        final WebView v = webView;

        v.setWebViewClient(createWebViewClient());
        v.setWebChromeClient(createChromeClient());
        v.setDownloadListener(new DownloadStartListener(this));

        v.getSettings().setBlockNetworkImage(!loadImages);
        v.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        // Automatic window opening and multiple-window support are needed for the WebView to call
        // onCreateWindow in BrowserChromeClient.
        v.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        v.getSettings().setUseWideViewPort(true);

        v.getSettings().setSupportMultipleWindows(true);
        // A missing method only logs a warning. A missing plugin setting does not skip the zoom
        // settings; a zoom failure skips the call after it.
        try {
            Class<?> c = v.getSettings().getClass();
            try {
                c.getMethod("setPluginsEnabled", boolean.class).invoke(v.getSettings(), true);
            } catch (Exception e) {
                Logger.warn(TAG, "failed to setup webView", e);
            }
            c.getMethod("setBuiltInZoomControls", boolean.class).invoke(v.getSettings(), true);
            c.getMethod("setDisplayZoomControls", boolean.class).invoke(v.getSettings(), false);
        } catch (Exception e) {
            Logger.warn(TAG, "failed to setup webView", e);
        }

        // Read before the desktop override, so defaultUserAgent holds the WebView's own string,
        // which the desktop toggle restores.
        defaultUserAgent = v.getSettings().getUserAgentString();

		if (desktopSite) {
            v.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
            currentUserAgent = DESKTOP_USER_AGENT;
        } else {
            currentUserAgent = defaultUserAgent;
        }

        v.setLongClickable(true);
        v.setOnLongClickListener(new WebViewLongClickListener(this, v));
    }

    protected void showLinkMenu(final String url) {
        // The host must be a BetterBrowserActivity for the icon lookup. The index chosen from
        // R.array.browser_link_menu is handled by LinkMenuClickListener.
        AlertDialog.Builder menu = new AlertDialog.Builder(getActivity());
        menu.setTitle(url);
        menu.setIcon(((BetterBrowserActivity) getActivity()).getMenuIconAttr());
        menu.setItems(R.array.browser_link_menu, new LinkMenuClickListener(this, url));
        menu.create().show();
    }

    private WebChromeClient createChromeClient() {
        return new BrowserChromeClient(this);
    }

    private WebViewClient createWebViewClient() {
        return new BrowserWebViewClient(this);
    }

    /**
     * A null or empty url is ignored. Otherwise a WebPageChecker is posted to the link-check
     * thread, carrying the current user agent, the link, the current page URL and a cookie.
     */
    public void checkLink(String url, boolean checkContentType) {
        if (!TextUtils.isEmpty(url)) {
            Message message = Message.obtain();
            final WebPageChecker info = new WebPageChecker(currentUserAgent, checkContentType);

            String cookie = CookieManager.getInstance().getCookie(url);
            // When CookieManager holds no cookie for the link itself, the cookie of the page
            // showing the link is sent instead.
            if (cookie == null && !TextUtils.isEmpty(webView.getUrl())) { //try alternate method of getting cookies
                cookie = CookieManager.getInstance().getCookie(webView.getUrl());
            }
            info.setRequestInfo(url, webView.getUrl(), cookie);
            message.obj = info;
            linkCheckHandler.sendMessage(message);
        }
    }

    protected void notifyTitleChanged(String title) {
        // Stores the title for getTitle and onHiddenChanged before each title listener is told,
        // with this fragment passed along.
        this.title = title;
        for (Iterator i = titleListeners.iterator(); i.hasNext(); ) {
            PageCallback c = (PageCallback) i.next();
            c.onTitleChanged(title, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is reached by reflection. Any failure is only logged, and the
            // fragment still pauses.
            webView.getClass().getMethod("onPause").invoke(webView);
        } catch (Exception e) {
            Logger.warn(TAG, "Failed to pause web view", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the popup handler makes BrowserChromeClient refuse new windows. The listener
        // removals mirror the additions made in onAttach.
        setPopupHandler(null);

        removePageListener((StringCallback) getActivity());
        removeTitleListener((PageCallback) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the link-check thread. Looper.quit drops any messages still queued there.
        linkCheckThread.getLooper().quit();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            webView.getClass().getMethod("onResume").invoke(webView);
        } catch (Exception e) {
            Logger.warn(TAG, "Failed to resume web view", e);
        }
    }

    /**
     * Returns false when there is no back history, so the caller can handle back itself.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        // reload, canGoForward and canGoBack do nothing or return false before the view exists.
        if (webView != null) {
            webView.reload();
        }
    }

    public boolean canGoForward() {
        return webView != null ? webView.canGoForward() : false;
    }

    public boolean canGoBack() {
        return webView != null ? webView.canGoBack() : false;
    }

    @SuppressWarnings("deprecation")
    public void loadUrl(String url) {
        // Text with no scheme becomes a search, so "two words" is sent as q=two+words. If UTF-8
        // encoding throws, the text is loaded unchanged.
        if (!SCHEME_PATTERN.matcher(url).find()) { //pattern does not match
            //we actually want to perform search
            try {
                url = "http://google.com/search?q=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        // Before the view exists the URL is parked in pendingUrl, and a later call overwrites an
        // earlier one.
        if (webView == null) {
            this.pendingUrl = url;
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Completes a popup started by an onCreateWindow call by binding resultMsg's transport to this
     * WebView. If the view does not exist yet, the message is parked until onViewCreated.
     */
    public void bindWebViewTransport(Message resultMsg) {
        if (webView == null) {
            pendingMessage = resultMsg;
        } else {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
        }
    }

    public String getTitle() {
        // Never null; it is empty until the first title arrives.
        return title == null ? "" : title;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle webViewState = new Bundle();
        // Stored under "WebView", the key that onViewCreated restores from.
        webView.saveState(webViewState);
        outState.putBundle("WebView", webViewState);
    }

    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public Bitmap getFavicon() {
        return webView == null ? null : webView.getFavicon();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this tab becomes visible again, its page title becomes the activity title.
        if (!hidden) {
            getActivity().setTitle(getTitle());
        }
    }

    public void showEnterAddressDialog() {
        // With no activity the request is remembered, and onViewCreated shows the dialog later.
        if (getActivity() == null) {
            pendingAddressDialog = true;
        } else {
            org.torbevex.android.compat.DialogCompat dialog = org.torbevex.android.compat.DialogCompat.create(getActivity());
            dialog.setTitle(R.string.enter_address);
            final org.torbevex.android.downloader.views.CleanableEditText editor = new org.torbevex.android.downloader.views.CleanableEditText(getActivity());
            editor.setSelectionMode(org.torbevex.android.downloader.views.LinkRespectMode.RESPECT_HREF);
            dialog.setView(editor);

            String url = webView.getOriginalUrl();
            if (TextUtils.isEmpty(url)) {
                url = webView.getUrl();
            }

            if (TextUtils.isEmpty(url)) {
                url = "http://";
            }

            editor.getEditText().setText(url);
            editor.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

            // Both the positive button and the keyboard's editor action pass the text to loadUrl.
            dialog.setPositiveButton(R.string.open_link_label, new EnterAddressClickListener(this, editor));
            dialog.setNegativeButton(android.R.string.cancel, null);

            final Dialog dlg = dialog.build();

            // Set after build() because the listener needs the built Dialog in order to dismiss
            // it.
            editor.getEditText().setOnEditorActionListener(new AddressEditorActionListener2(this, editor, dlg));

            dlg.show();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem javascript, loadImages, desktop;

        // A menu may lack any of these items, so each one is checked for null before its check
        // mark is synced with the saved field.
        javascript = menu.findItem(R.id.menu_allow_javascript);
        if (javascript != null) {
            javascript.setChecked(javaScriptEnabled);
        }

        loadImages = menu.findItem(R.id.menu_load_images);
        if (loadImages != null) {
            loadImages.setChecked(this.loadImages);
        }

        desktop = menu.findItem(R.id.menu_request_desktop_site);
        if (desktop != null) {
            desktop.setChecked(desktopSite);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation, close and address items, and a bookmark with a URL, return true. The
        // toggles and a bookmark with an empty URL break out and return the superclass result.
        switch (item.getItemId()) {
            case R.id.menu_back:
                {
                    goBack();
                    return true;
                }
            case R.id.menu_close:
                {
                    ((BetterBrowserActivity) getActivity()).closeBrowserTab(this, true);
                    return true;
                }
            case R.id.menu_forward:
                {
                    goForward();
                    return true;
                }
            case R.id.menu_refresh:
                {
					reload();
					return true;
                }
            case R.id.menu_enter_address:
				{
					showEnterAddressDialog();
					return true;
				}
            case R.id.menu_allow_javascript:
                {
                    // Each toggle flips its check mark, applies the new value to the WebView if
                    // one exists, and stores it in the @InstanceState field.
                    item.setChecked(!item.isChecked());
                    if (webView != null) {
                        webView.getSettings().setJavaScriptEnabled(item.isChecked());
                    }
                    this.javaScriptEnabled = item.isChecked();
                }
                break;
			case R.id.menu_add_bookmark:
				{
					// Only a non-empty page URL is bookmarked.
					if (!TextUtils.isEmpty(getUrl())) {
                        WebPageRecordService.enqueueAdd(getActivity(), BookmarkStore.BOOKMARKS_URI, getUrl(), true);
						return true;
					}
				}
				break;
            case R.id.menu_load_images:
                {
                    item.setChecked(!item.isChecked());
                    if (webView != null) {
                        // Loading images means not blocking network images, hence the negation.
                        webView.getSettings().setBlockNetworkImage(!item.isChecked());
                    }
                    this.loadImages = item.isChecked();
                }
                break;
            case R.id.menu_request_desktop_site:
                {
                    item.setChecked(!item.isChecked());

                    if (item.isChecked()) {
                        if (webView != null) {
                            webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
                        }
                    } else {
                        if (webView != null) {
                            webView.getSettings().setUserAgentString(defaultUserAgent);
                        }
                    }

                    desktopSite = item.isChecked();
                    // currentUserAgent follows the toggle so that later link checks send the same
                    // agent as the page, and the reload refetches the page with that agent. For
                    // example, going from unchecked to checked switches to DESKTOP_USER_AGENT and
                    // then reloads.
                    currentUserAgent = desktopSite ? DESKTOP_USER_AGENT : defaultUserAgent;

                    reload();

                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looked up in onViewCreated; null if no fragment has that tag.
     */
    SnapshotFragment snapshots;

    public String getOriginalUrl() {
        return webView == null ? null : webView.getOriginalUrl();
    }
}
