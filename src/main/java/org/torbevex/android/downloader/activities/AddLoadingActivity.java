/*
 * Receives a link through an incoming intent and turns it into a new download by the first path
 * that applies. In auto-add mode the link is queued at once, using intent extras or stored
 * settings, and the activity finishes. Otherwise AddLoadingHelper gets the intent first; if it
 * does not handle it, an AddDownloadFragment dialog asks the user, and the activity closes when
 * the dialog confirms a link or is dismissed. The downloadAdded flag survives recreation, so a
 * configuration change does not trigger a second attempt.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.command.AddDownloadCommand;
import org.torbevex.android.downloader.core.UrlExtractor;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.dialog.AddDownloadFragment;
import org.torbevex.android.downloader.dialog.AddLinkListener;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.AutoAddSettings;
import org.torbevex.android.downloader.settings.ConnectionSettings;
import org.torbevex.android.downloader.tasks.StartServicesTask;

public class AddLoadingActivity extends ThemeAwareActivity implements PresenterHolder, AddLinkListener {
	
	private static final String TAG = "AddLoadingActivity";
	/**
	 * Created and resumed in onCreate, released in onDestroy, and handed out through getPresenter.
	 */
	protected com.pro.license.LicenseManager lifecycleHelper;
	/**
	 * Set once the dialog is shown or the helper has queued a download. It is saved under
	 * "mDownloadAdded", so a recreated activity skips both the helper and the dialog.
	 */
	protected boolean downloadAdded;

	@Override
	protected int getThemeId() {
		return AppSettings.getTransparentThemeResource(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StartServicesTask(this).execute();
		
		lifecycleHelper = new com.pro.license.LicenseManager(this);
		lifecycleHelper.resume();
		
		if (savedInstanceState != null) {
			this.downloadAdded = savedInstanceState.getBoolean("mDownloadAdded", false);
		}

		// The order is auto-add, then the helper, then the manual dialog. Without a usable link
		// the activity just closes.
		if (tryAutoStart()) {
			Logger.trace(TAG, "Autostart triggered, finishing");
			finish();
		}
		else if (!downloadAdded && !tryStartWithHelper()) {
			if (getLinkUri() != null) {
				askForNewDownload(getLinkUri());
			}
			else {
				closeActivity();
			}
		}
	}

	
	@Override
	public com.pro.license.LicenseManager getPresenter() {
		return lifecycleHelper;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleHelper.release();
	}
	
	private void closeActivity() {
		finish();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mDownloadAdded", downloadAdded);
	}
	
	/**
	 * Returns true only when auto-add mode is on and a non-empty link exists; the download has
	 * then been handed off and the caller finishes. The directory extra falls back to the auto-add
	 * directory setting.
	 */
	private boolean tryAutoStart() {		
		if (AutoAddSettings.isAutoAddMode(this)) {
			Logger.trace(TAG, "Trying to autostart loading");
			Uri uri = getLinkUri();
			
			if (uri != null && !TextUtils.isEmpty(uri.toString())) {
				String name = getIntent().hasExtra("name") 
						? getIntent().getStringExtra("name") 
								: null;
						
				String dir = getIntent().hasExtra("directory") 
						? getIntent().getStringExtra("directory") 
								: AutoAddSettings.getAutoAddDirectory(this);
						
				NetworkPolicy allowedConnection = null;
				// Only these three exact strings map to a policy. Any other value, such as
				// "wifi_only" in lower case, leaves null and falls back to the connection setting
				// below.
				if (getIntent().hasExtra("allowed_connection")) {
					String value = getIntent().getStringExtra("allowed_connection");					
					if ("ROAMING".equals(value)) {
						allowedConnection = NetworkPolicy.ROAMING;
					}
					else if ("WIFI_AND_MOBILE".equals(value)) { 
						allowedConnection = NetworkPolicy.WIFI_AND_MOBILE;
					} 
					else if ("WIFI_ONLY".equals(value)) {
						allowedConnection = NetworkPolicy.WIFI_ONLY;
					}
				}
				if (allowedConnection == null) {
					allowedConnection = ConnectionSettings.getAllowedConnection(this);
				}
				
				boolean addAndPause = AutoAddSettings.isAutoAddAndPause(this);

				// With a non-empty name, the item is added directly through ManageItemService with
				// the configured number of parts. Without one, an AddDownloadCommand is run
				// through CommandService.
				if (!TextUtils.isEmpty(name)) {
					ManageItemService.startAdd(this, uri, name, dir, allowedConnection, null, 
							AppSettings.getNumberOfParts(this), null, null, addAndPause);
				}
				else {
					CommandService.execute(this, new AddDownloadCommand(uri, dir, allowedConnection, addAndPause));
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shared text is scanned for a URL, and the notification filter action yields null. Any other
	 * intent uses its data URI, which may also be null.
	 */
	Uri getLinkUri() {
		Intent intent = getIntent();
		if(Intent.ACTION_SEND.equals(intent.getAction())) {			
			return parseSharedUri(this, intent);
		}
		else if(LoadingListActivity.ACTION_FILTER_BY_NOTIFICATION.equals(intent.getAction())) {
			return null;
		}
		else {
			return getIntent().getData();
		}
	}
	
	/**
	 * Returns null and shows a long toast when UrlExtractor finds no URL in EXTRA_TEXT; the
	 * context is used only for that toast.
	 */
	public static Uri parseSharedUri(Context context, Intent intent) {
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		String extractedUrl = new UrlExtractor().extractUrl(text);
		if (extractedUrl != null) {
			return Uri.parse(extractedUrl);
		}
		else {
			Toast.makeText(context, R.string.failed_get_link_toast, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	
	/**
	 * Any exception from the helper is reported as false, so onCreate falls back to the link
	 * dialog.
	 */
	private boolean tryStartWithHelper() {
		try {
			return startWithHelper();
		}
		catch(Exception e) {}
		return false;
	}
	
	private boolean startWithHelper() {
		AddLoadingHelper helper = new AddLoadingHelper(this);
		return helper.handleIntent(this, getIntent());
	}
	
	private void askForNewDownload(Uri uri) {
		Logger.trace(TAG, "askForNewDownload");
		AddDownloadFragment.builder()
			.setLink(uri.toString())
			.build()
			.showReplacing(getSupportFragmentManager());
		
		// The flag is set as soon as the dialog is shown, so a recreated activity does not open a
		// second dialog.
		downloadAdded = true;
	}

	@Override
	public void onLinkAdded() {
		downloadAdded = true;
		closeActivity();
	}

	@Override
	public void onDialogDismissed() {
		closeActivity();
	}
}
