/*
 * Opens the about and buy-pro dialogs from LoadingListActivity's menu, and the rate dialog by id.
 * It checks the version text, expanding and collapsing the change list, whether the pro offer and
 * the rate section show, and which store page each button starts. The helpers click a menu item,
 * find the dialog fragment by its tag, and read the data URI of the next started activity. The
 * rate section shows once installMarket makes a market app resolve this app's details link.
 */
package org.torbevex.android.downloader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;

/**
 * About, rate and buy-pro, opened from the list's menu and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogFragmentTest {

	private LoadingListActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
		// Lets work posted during setup finish before any test runs.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void installMarket() {
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market.app";
		market.activityInfo.name = "market.app.Details";
		// Registers a resolver for the exact details intent for this package. Without it nothing
		// handles the link.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())), market);
	}

	private Dialog openFromMenu(int item, String tag) {
		shadowOf(activity).clickMenuItem(item);
		idle();
		// The dialog lives in a fragment, so it is found by tag after idling lets the fragment
		// transaction run.
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private String startedLink() {
		// Robolectric removes the intent it returns, so each call sees only activities started
		// since the previous call.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getDataString();
	}

	@Test
	public void aboutShowsVersionChangesAndOffer() {
		Dialog about = openFromMenu(R.id.menu_about, "about");
		assertEquals("1.0.1", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
		TextView changes = (TextView) about.findViewById(R.id.text_recent_changes);
		// The collapsed text starts at the newest version and ends with an ellipsis line, hiding
		// older entries.
		assertTrue(changes.getText().toString().startsWith("Version 1.0.1\n"));
		assertTrue(changes.getText().toString().endsWith("\n..."));
		assertFalse(changes.getText().toString().contains("Version 1.0\n"));
		// Read-more switches to the full list, and a second click collapses it again.
		about.findViewById(R.id.button_read_more).performClick();
		assertTrue(changes.getText().toString().contains("Version 1.0\n- First release."));
		about.findViewById(R.id.button_read_more).performClick();
		assertFalse(changes.getText().toString().contains("Version 1.0\n"));

		// not pro: the offer shows; without a market app there is nothing to rate with
		assertEquals(View.VISIBLE, about.findViewById(R.id.text_buy_pro).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.rate_container).getVisibility());
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		installMarket();
		String page = "market://details?id=" + activity.getPackageName();
		Dialog about = openFromMenu(R.id.menu_about, "about");
		assertEquals(View.VISIBLE, about.findViewById(R.id.rate_container).getVisibility());
		about.findViewById(R.id.rate_button).performClick();
		assertEquals(page, startedLink());

		// The second path goes through the rate prompt: its first item opens a confirmation whose
		// positive button leads to the same page.
		activity.showDialog(R.id.dialog_rate);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(page, startedLink());
	}

	@Test
	public void buyProOpensStorePageAndAppStaysFree() {
		Dialog buy = openFromMenu(R.id.menu_buy_pro, "buy_pro");
		// Buy-pro opens the activator package's page rather than this app's, closes the dialog,
		// and changes nothing locally. The presenter still reports free and about still shows the
		// offer.
		buy.findViewById(R.id.btn_goto_google_play).performClick();
		idle();
		assertEquals("market://details?id=" + LoaderDroid.ACTIVATOR_PACKAGE, startedLink());
		assertFalse(buy.isShowing());
		assertFalse(activity.getPresenter().isPro());
		Dialog about = openFromMenu(R.id.menu_about, "about");
		assertEquals(View.VISIBLE, about.findViewById(R.id.text_buy_pro).getVisibility());
	}
}
