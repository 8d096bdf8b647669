/*
 * Hosts a WebView that subclasses finish by handling page starts, titles, new windows and checked
 * links. onCreate builds the progress runnables, a result handler on the calling thread, and a
 * background "check_link" thread with its own handler. onViewCreated then finds the views and
 * wires up the clients, so it must run after onCreate. Finished pages and downloads go through
 * queueLinkCheck, which hands a CheckWebPageCommand to the background thread. Non-HTML results
 * come back through CheckResultHandler to onLinkChecked. onDestroy stops the background looper.
 */
package org.torbevex.android.commons.browser;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.torbevex.android.commons.LayoutIds;
import org.torbevex.android.commons.ViewIds;

/**
 * Basic browser fragment implementations.
 * 
 *
 */

public abstract class BrowserFragment extends Fragment {
	private final static String TAG = "BrowserFragment";
	
	/**
	 * Posted onto the WebView from the check thread, so the progress bar is changed only on the UI
	 * thread.
	 */
	Runnable showProgressTask;
	
	Runnable hideProgressTask;
	
	WebView webView;
	
	ProgressBar progressBar;
	
	/**
	 * Created in onCreate, so it uses the looper of the thread that ran onCreate and delivers
	 * check results there.
	 */
	protected Handler handler;
	
	/**
	 * Runs each link check on linkThread, so the blocking network call stays off the UI thread.
	 */
	private CheckLinkHandler linkHandler; 

	private HandlerThread linkThread;
	
	/**
	 * Read at the end of setupWebView, so it stays null until onViewCreated has run. Each check
	 * command sends it.
	 */
	private String userAgent;
	
	/**
	 * A new-window message held until this fragment's WebView exists; onViewCreated uses it once
	 * and then clears it.
	 */
	private Message pendingMessage;
	
	/**
	 * Stores the last value given to updateTitle. That is the URL from onPageStarted or the page
	 * title from onReceivedTitle, whichever came last.
	 */
	private String currentUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressTask = new ShowProgressRunnable(this);
		hideProgressTask = new HideProgressRunnable(this);
		handler = new CheckResultHandler(this);
		// The thread must be started before getLooper, because an unstarted HandlerThread has no
		// looper to give.
		linkThread = new HandlerThread("check_link");
		linkThread.start();
		linkHandler = new CheckLinkHandler(this, linkThread.getLooper());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(LayoutIds.f_browser, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) view.findViewById(ViewIds.web);
		progressBar = (ProgressBar)view.findViewById(ViewIds.progress);
		setupWebView(webView);
		// Saved state takes priority. A recreated fragment restores its history and ignores any
		// pending message.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState.getBundle("WebView"));
		} else if (pendingMessage != null) {
			((WebView.WebViewTransport)pendingMessage.obj).setWebView(webView);
			// Attaching this WebView to the transport and then sending the message completes the
			// new-window request that another WebView began.
			pendingMessage.sendToTarget();
			pendingMessage = null;
		}
		webView.requestFocus();
		webView.setOnClickListener(new FocusOnClickListener(this));
	}

	/**
	 * Installs this package's clients and download listener, turns on JavaScript and multiple
	 * windows, and records the resulting user agent.
	 */
	private void setupWebView(WebView view) {
		WebViewClient client = createViewClient();
		view.setWebViewClient(client);
		WebChromeClient chrome = createChromeClient();
		view.setWebChromeClient(chrome);
		DownloadListener dl = new DownloadStartListener(this);
		view.setDownloadListener(dl);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		view.getSettings().setUseWideViewPort(true);
		// With multiple windows supported, window.open and target links reach
		// BrowserChromeClient.onCreateWindow instead of loading in place.
		view.getSettings().setSupportMultipleWindows(true);
		
		// These are called by reflection, so a missing method only logs a warning. A missing
		// plugin setting does not skip the zoom settings; a zoom failure skips the calls after it.
		try {
			Class<? extends WebSettings> wsc = view.getSettings().getClass();
			try {
				wsc.getMethod("setPluginsEnabled", boolean.class).invoke(view.getSettings(), true);
			} catch (Exception e) {
				Log.w(TAG, "failed to setup webView", e);
			}
			wsc.getMethod("setBuiltInZoomControls", boolean.class).invoke(view.getSettings(), true);
			wsc.getMethod("setDisplayZoomControls", boolean.class).invoke(view.getSettings(), false);
		} catch (Exception e) {
			Log.w(TAG, "failed to setup webView", e);
		}
		// Read after all settings are applied, so link checks identify themselves as this WebView
		// does.
		userAgent = view.getSettings().getUserAgentString();
	}
	
	private WebChromeClient createChromeClient() {
		return new BrowserChromeClient(this);
	}

	private WebViewClient createViewClient() {
		return new BrowserViewClient(this);
	}

	/**
	 * Returning null lets WebView fetch every resource itself. Subclasses may return their own
	 * response for a URL.
	 */
	protected WebResourceResponse interceptRequest(WebView view, String url) {
		return null;
	}

	protected void onPageLoaded(WebView view, String url) {
		
	}

	protected abstract void onPageLoadStarted(String url);
	
	/**
	 * The message's obj is a WebView.WebViewTransport. A subclass can keep it for a new fragment
	 * through setPendingMessage and return true.
	 */
	protected abstract boolean handleNewWindow(Message message);

	/**
	 * Copies the cookies that CookieManager holds for the URL into the command, so the check
	 * request carries the same session as the page.
	 */
	protected void queueLinkCheck(String url, String referer) {
		Message message = Message.obtain();
		CheckWebPageCommand c = new CheckWebPageCommand(userAgent);
		c.setRequestInfo(
				url, 
				referer, 
				CookieManager.getInstance().getCookie(url));
		message.obj = c;
		// Only queues the message; the request runs later on linkThread, in the order the checks
		// were queued.
		linkHandler.sendMessage(message);
	}
	
	protected void updateTitle(String title) {
		currentUrl = title;
		onTitleUpdated(title);
	}
	
	protected abstract void onTitleUpdated(String title);
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			Class<? extends WebView> c = webView.getClass();
			// Calls WebView.onPause by reflection. If the call fails, it is only logged and the
			// fragment still pauses.
			c.getMethod("onPause").invoke(webView);
		} catch (Exception e) {
			Log.w(TAG, "Failed to pause web view", e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops checks still in its queue and stops linkThread.
		linkThread.getLooper().quit();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Class<? extends WebView> c = webView.getClass();
			c.getMethod("onResume").invoke(webView);
		} catch (Exception e) {
			Log.w(TAG, "Failed to resume web view", e);
		}
	}

	protected abstract void onLinkChecked(String link, String contentType, 
			long contentLength, String referer, String cookie);

	/**
	 * Returns true when it moved back in history, so a caller can tell whether the back press was
	 * used.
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
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * Returns false instead of failing when no view has been created yet.
	 */
	public boolean canGoForward() {
		return webView != null ? webView.canGoForward() : false;
	}
	
	public boolean canGoBack() {
		return webView != null ? webView.canGoBack() : false;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
	
	public void setPendingMessage(Message pendingMessage) {
		this.pendingMessage = pendingMessage;
	}
	
	/**
	 * Gives "" instead of null before the first updateTitle call.
	 */
	public String getCurrentUrl() {
		return currentUrl == null ? "" : currentUrl;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle b = new Bundle();
		webView.saveState(b);
		// Stored under "WebView", the same key that onViewCreated reads when it restores state.
		outState.putBundle("WebView", b);
	}
}
