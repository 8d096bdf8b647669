/*
 * Main download list screen. onCreate starts background services and wires the floating add
 * button. It also builds a LoadingListSwitcher from the inherited billingHelper and saved state,
 * which then handles the menu, home toggle, back press and state saving. Only non-pro users get an
 * ad banner, which follows the activity's pause, resume and destroy. A rating check starts at
 * creation, and the rate dialogs come from onCreateDialog ids.
 */
package org.torbevex.android.downloader.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.dialog.AddLinkListener;
import org.torbevex.android.downloader.dialog.RateChoiceCallback;
import org.torbevex.android.downloader.dialog.RateDialogFactory;
import org.torbevex.android.downloader.dialog.RateDialogFactory2;
import org.torbevex.android.downloader.DownloaderHelper;
import org.torbevex.android.downloader.tasks.RateCheckTask;
import org.torbevex.android.downloader.tasks.StartServicesTask;
import org.torbevex.android.downloader.views.LDBanner;
import org.torbevex.android.downloader.views.LoadingListSwitcher;

public class LoadingListActivity extends BaseMenuActivity implements RateChoiceCallback, AddLinkListener {
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	/**
	 * AddLoadingActivity.getLinkUri treats this action as carrying no link.
	 */
	public static final String ACTION_FILTER_BY_NOTIFICATION = "ld.list.ACTION_FILTER_BY_NOTIFICATION";
	
	private static final String TAG = "LoadingListActivity";

	private LoadingListSwitcher menuHelper;

	private FloatingActionButton addButton;

	/**
	 * Null for pro users; every banner lifecycle call checks for that.
	 */
	private LDBanner adBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.trace(TAG, "onCreate withItent=", getIntent());

		super.onCreate(savedInstanceState);		
		new StartServicesTask(this).execute();
		setContentView(R.layout.a_loading_list);
		
		addButton = (FloatingActionButton) findViewById(R.id.fab_add);
		addButton.setOnClickListener(new LoadingListRefreshClickListener(this));
		
        // savedInstanceState lets the switcher see what its saveState wrote in
        // onSaveInstanceState.
        menuHelper = LoadingListSwitcher.create(this, this.billingHelper, savedInstanceState);

		if (!this.billingHelper.isPro()) {
			adBanner = (LDBanner) findViewById(R.id.ads_banner);
			LoaderDroid.showBanner(adBanner, getSupportFragmentManager());
		}
		else {
			adBanner = null;
		}
		
        RateCheckTask.startCheck(this, this.billingHelper, true);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		menuHelper.prepareOptionsMenu(menu);
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.trace(TAG, "onNewIntent " + intent);
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The switcher is detached and cleared so later null checks skip it; the banner is
		// destroyed and cleared the same way.
		if (menuHelper != null) {
			menuHelper.detach();
			menuHelper = null;
		}

		if (adBanner != null) {
			adBanner.destroy();
			adBanner = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (adBanner != null) {
			adBanner.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adBanner != null) {
			adBanner.resume();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The switcher gets first say, then the base menu. Home is handled here only when neither
		// consumed it, and it toggles the switcher.
		if (menuHelper.onOptionsItemSelected(item)) {
			result = true;
		}
		else if (super.onOptionsItemSelected(item)) {
			result = true;
		}
		else if (item.getItemId() == android.R.id.home) {
			if (menuHelper != null) {
				menuHelper.onToggleItemSelected(item);
			}
			result = true;
		}
		else {
			result = false;
		}

		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (menuHelper != null) {
			this.menuHelper.saveState(outState);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		// These ids are shown through showDialog and built here; any other id goes to the base
		// implementation.
		switch (id) {
		
		case R.id.dialog_rate:
			result = RateDialogFactory.createRateDialog(this, this);
			break;
			
		case R.id.dialog_ask_for_rate_in_market:
			result = RateDialogFactory2.createRateDialog(this);
			break;
			
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}
	

	@Override
	public void onLinkAdded() {
		if (menuHelper != null) {
			menuHelper.onNewItemAdded();
		}
	}
	
	@Override
	public void onRateLater() {
	}
	
	@Override
	public void onRateNow() {
		// Asks for a store rating only when DownloaderHelper reports that rating is available;
		// otherwise choosing "rate now" does nothing.
		if (DownloaderHelper.isRatingAvailable(this)) {
			this.showDialog(R.id.dialog_ask_for_rate_in_market);
		}
	}

	@Override
	public void onDialogDismissed() {
	}

	public void setAddButtonVisible(boolean visible) {
		if (visible) {
			addButton.show();
		} else {
			addButton.hide();
		}
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour runs only when the switcher does not consume the press.
		if (!menuHelper.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public void attachScrollListener(ListView listView) {
		// A new LoadingListScrollListener replaces any scroll listener already set on that list
		// view.
		listView.setOnScrollListener(new LoadingListScrollListener(this, listView));
	}
}
