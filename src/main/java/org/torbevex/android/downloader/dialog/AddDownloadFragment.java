/*
 * Extends the base add-link dialog with view binding and thread routing. onCreate makes viewBinder
 * the current notifier while initServices registers this fragment, reads the builder arguments,
 * fetches system services and restores the saved error state. onViewCreated then fires
 * onViewChanged, which searches the layout kept by onCreateView to bind fields and listeners
 * before the base setup methods run. Display calls are posted to the main looper and checks go to
 * BackgroundExecutor, and each queued object calls back through a static callSuper helper so that
 * the base implementation runs rather than this override.
 */
package org.torbevex.android.downloader.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.DefaultSourceAdapter;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.data.SingletonLoadDataAccess;
import org.torbevex.android.downloader.views.DownloadProgressView;
import org.torbevex.android.downloader.views.ErrorPanelView;

/**
 * Wraps base AddLinkDialog calls: showError, showDiskSpace and startDownload are posted to the
 * main looper, while updateFreeSpace and validateAndStart are handed to BackgroundExecutor.execute as tasks.
 */
public final class AddDownloadFragment extends AddLinkDialog implements HasViews, OnViewChangedListener {

	/**
	 * Holds the layout from the base onCreateView; findViewById searches only inside it, and
	 * onDestroyView nulls it so that lookups after teardown return null instead of reaching the
	 * old hierarchy.
	 */
	private View rootView;

	/**
	 * This fragment's own notifier is current only during onCreate, which is when initServices
	 * registers this listener with it; calling notifyViewChanged on it later reaches
	 * onViewChanged.
	 */
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	/**
	 * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
	 * called showError, showDiskSpace or startDownload.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener attaches to whatever notifier is current, so viewBinder
		// must be installed before initServices runs; the previous notifier is kept and put back
		// afterwards.
		OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
		// Runs before super.onCreate, so the arguments, services and restored error fields are
		// already set when the base onCreate runs.
		initServices(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(old);
	}

	// overrides

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView and after onDestroyView; the binding in onViewChanged() null-checks
		// each lookup before attaching listeners.
		return rootView == null ? null : rootView.findViewById(id);
	}

	// Overrides for injected views

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		this.rootView = null;
		// rootView is cleared first, so any lookup made during the base teardown already gets
		// null.
		super.onDestroyView();
	}

	// injected services

	private void initServices(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

		// Arguments are read first; every later step here uses getActivity(), so the fragment must
		// already be attached.
		readArguments();
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		nameAdapter = DefaultSourceAdapter.create(getActivity());
		itemStore = SingletonLoadDataAccess.create(getActivity());

		// Restore the old object state
		restoreErrorState(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, so rootView is set and the lookups in onViewChanged() resolve
		// against the created layout.
		viewBinder.notifyViewChanged((HasViews) this);
	}

	// injected by fragment builder

	public static final String KEY_COOKIES = "preferredCookies";

	/**
	 * Each key must equal the literal used by the matching AddDownloadFragmentBuilder setter; for
	 * example, setParentPageLink writes "preferredParentPageLink", which readArguments stores in
	 * referrer.
	 */
	public static final String KEY_PARENT_PAGE_LINK = "preferredParentPageLink";

	public static final String KEY_LINK = "preferredLink";

	public static final String KEY_DIR = "preferredDir";

	public static final String KEY_AUTH = "auth";

	public static final String KEY_ALLOWED_CONNECTION = "preferredAllowedConnection";

	public static final String KEY_NAME = "preferredName";

	public static AddDownloadFragmentBuilder builder() {
		return new AddDownloadFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// Each lookup may yield null when the layout lacks the id; the fields are assigned either
		// way, and only the listener steps below check for null.
		this.nameSpinner = (Spinner) finder.findViewById(R.id.name_spinner);
		this.urlEdit = (EditText) finder.findViewById(R.id.url_edit);
		this.editNameButton = (ImageView) finder.findViewById(R.id.edit_name_button);
		this.dirSpinner = (Spinner) finder.findViewById(R.id.dir_edit);
		this.errorPanel = (ErrorPanelView) finder.findViewById(R.id.error_panel);
		this.usageBar = (DownloadProgressView) finder.findViewById(R.id.empty_space);
		this.connectionSpinner = (Spinner) finder.findViewById(R.id.allowed_connection_spinner);
		this.checkingProgress = (ProgressBar) finder.findViewById(R.id.checking_progress);
		this.suggestionsProgress = (ProgressBar) finder.findViewById(R.id.name_suggestions_progress);

		View v1 = finder.findViewById(R.id.button_start);
		if (v1 != null) {
			v1.setOnClickListener(new StartClickListener(this));
		}
		View v2 = finder.findViewById(R.id.paste_button);
		if (v2 != null) {
			v2.setOnClickListener(new PasteClickListener(this));
		}
		View v3 = finder.findViewById(R.id.select_dir_button);
		if (v3 != null) {
			v3.setOnClickListener(new SelectDirClickListener(this));
		}
		if (this.editNameButton != null) {
			this.editNameButton.setOnClickListener(new EditNameClickListener(this));
		}
		View v5 = finder.findViewById(R.id.button_add_and_pause);
		if (v5 != null) {
			v5.setOnClickListener(new AddAndPauseClickListener(this));
		}
		if (this.dirSpinner != null) {
			this.dirSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		}

		// url_edit is fetched again as a TextView to attach the text watcher; it is the same view
		// stored in urlEdit.
		TextView view = (TextView) finder.findViewById(R.id.url_edit);
		if (view != null) {
			view.addTextChangedListener(new EditTextWatcher(this));
		}
		// Base setup runs only after every field and listener above is bound, and always in this
		// fixed order.
		setupErrorPanel();
		restoreState();
		setupUrlField();
		hideProgress();
		setupTextWatcher();
		initDirSpinner();
		setupNameSpinner();
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		// With no arguments every preset field keeps its default; otherwise each key overwrites
		// its field only when present, so a missing key leaves that field unchanged.
		if (arguments == null) {
			return;
		}
		if (arguments.containsKey(KEY_COOKIES)) {
			cookies = arguments.getString(KEY_COOKIES);
		}
		if (arguments.containsKey(KEY_PARENT_PAGE_LINK)) {
			referrer = arguments.getString(KEY_PARENT_PAGE_LINK);
		}
		if (arguments.containsKey(KEY_LINK)) {
			presetText = arguments.getString(KEY_LINK);
		}
		if (arguments.containsKey(KEY_DIR)) {
			preferredDir = arguments.getString(KEY_DIR);
		}
		if (arguments.containsKey(KEY_AUTH)) {
			this.credentials = arguments.getStringArray(KEY_AUTH);
		}
		if (arguments.containsKey(KEY_ALLOWED_CONNECTION)) {
			this.connectionType = (NetworkPolicy) arguments.getSerializable(KEY_ALLOWED_CONNECTION);
		}
		if (arguments.containsKey(KEY_NAME)) {
			this.presetName = arguments.getString(KEY_NAME);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three keys must match restoreErrorState, which reads them back in initServices
		// before the base onCreate runs.
		outState.putInt("mError", this.errorCode);
		outState.putStringArray("mErrorArgs", this.errorArgs);
		outState.putBoolean("mIgnoreFileCreation", this.skipFileCheck);
	}

	private void restoreErrorState(Bundle savedInstanceState) {
		// A null bundle means a fresh start, so the error fields keep their defaults; if the
		// bundle lacks a key, getInt gives 0, getBoolean false and getStringArray null.
		if (savedInstanceState == null) {
			return;
		}
		this.errorCode = savedInstanceState.getInt("mError");
		this.errorArgs = savedInstanceState.getStringArray("mErrorArgs");
		this.skipFileCheck = savedInstanceState.getBoolean("mIgnoreFileCreation");
	}

	@Override
	public void showError(final int resourceId, final String... args) {
		// Returns at once; ErrorRunnable later calls the base showError on the main thread with
		// the same args array.
		mainHandler.post(new ErrorRunnable(this, resourceId, args));
	}

	@Override
	public void startDownload(final String name, final String userAgent, final String referrer,
			NetworkPolicy dirAccess, boolean connectionType) {
		// Posted rather than run directly, so a caller on any thread reaches the base
		// startDownload on the main thread through AddDownloadRunnable; this call returns before
		// the base one runs.
		mainHandler.post(new AddDownloadRunnable(this, name, userAgent, referrer,
				dirAccess,
				connectionType));
	}

	@Override
	public void showDiskSpace(final long free, final long total) {
		// ProgressRunnable carries free and total unchanged to the base showDiskSpace on the main
		// thread.
		mainHandler.post(new ProgressRunnable(this, free, total));
	}

	@Override
	public void updateFreeSpace(final String baseDir) {
		// The base updateFreeSpace is not called here; it runs from FileCheckTask.execute once the task
		// is handed over.
		BackgroundExecutor.execute(new FileCheckTask(this, "", 0, "", baseDir));
	}

	/**
	 * Returns at once; AddDownloadTask runs the base validateAndStart on a BackgroundExecutor
	 * thread with an empty key and thread name and priority 0, and hands any Throwable to the
	 * default uncaught exception handler.
	 */
	@Override
	public void validateAndStart(final Activity activity, final String name, final String directory,
			final File file, final String cookie, final NetworkPolicy dirAccess, final boolean connectionType) {
		BackgroundExecutor.execute(new AddDownloadTask(this, "", 0, "", activity, name, directory, file, cookie, dirAccess, connectionType));
	}

	/**
	 * These private wrappers reach the base methods; the queued runnables and tasks cannot call
	 * the public overrides, because those would post or queue the same work again without end.
	 */
	private void superShowError(int resourceId, String... args) {
		super.showError(resourceId, args);
	}

	private void superShowDiskSpace(long free, long total) {
		super.showDiskSpace(free, total);
	}

	private void superValidateAndStart(Activity activity, String name, String directory, File file, String cookie,
			NetworkPolicy dirAccess, boolean connectionType) {
		super.validateAndStart(activity, name, directory, file, cookie, dirAccess, connectionType);
	}

	private void superUpdateFreeSpace(String baseDir) {
		super.updateFreeSpace(baseDir);
	}

	private void superStartDownload(String name, String userAgent, String referrer, NetworkPolicy dirAccess,
			boolean connectionType) {
		super.startDownload(name, userAgent, referrer, dirAccess, connectionType);
	}

	// Give the posted runnables and background tasks access to the base implementations

	static void callSuperShowError(AddDownloadFragment fragment, int resourceId, String[] args) {
		fragment.superShowError(resourceId, args);
	}

	static void callSuperShowDiskSpace(AddDownloadFragment fragment, long free, long total) {
		fragment.superShowDiskSpace(free, total);
	}

	static void callSuperValidateAndStart(AddDownloadFragment fragment, Activity activity, String name,
			String directory, File file, String cookie, NetworkPolicy dirAccess, boolean connectionType) {
		fragment.superValidateAndStart(activity, name, directory, file, cookie, dirAccess, connectionType);
	}

	static void callSuperUpdateFreeSpace(AddDownloadFragment fragment, String baseDir) {
		// Called from FileCheckTask.execute on a background thread, so the base updateFreeSpace
		// runs off the UI thread.
		fragment.superUpdateFreeSpace(baseDir);
	}

	static void callSuperStartDownload(AddDownloadFragment fragment, String name, String userAgent,
			String referrer, NetworkPolicy dirAccess, boolean connectionType) {
		fragment.superStartDownload(name, userAgent, referrer, dirAccess, connectionType);
	}

}
