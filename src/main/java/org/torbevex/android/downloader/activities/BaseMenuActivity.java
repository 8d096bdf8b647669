/*
 * Base activity that gives theme-aware screens a shared options menu, a launcher icon that depends
 * on the license, and a progress dialog for log collection. onCreate builds and resumes the
 * LicenseManager, and onDestroy releases it. While it is live, updateLogoIcon,
 * onPrepareOptionsMenu and buildFeedbackSubject query it through isPro. onPrepareOptionsMenu
 * combines menuVisible with the runtime sleep setting to decide which items show and how the sleep
 * item looks. onOptionsItemSelected then starts screens, dialog fragments or the feedback email.
 * ErrorReportTask shares the dialog id, showing and dismissing the dialog around log collection.
 */
package org.torbevex.android.downloader.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pro.license.LicenseManager;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.EncryptedStrings;
import org.torbevex.android.downloader.dialog.AboutDialogFragment;
import org.torbevex.android.downloader.dialog.BuyProDialogFragment;
import org.torbevex.android.downloader.dialog.ToolsDialogFragment;
import org.torbevex.android.downloader.settings.RuntimeSettings;

public class BaseMenuActivity extends ThemeAwareActivity implements PresenterHolder {

  /**
   * Id used by both onCreateDialog and ErrorReportTask's showDialog and dismissDialog calls, so
   * the three stay tied to the same dialog.
   */
  static int logProgressDialogId = R.id.dialog_log_progress;
  /**
   * Returned by getPresenter and read by ErrorReportTask; it is valid from onCreate until release
   * in onDestroy.
   */
  protected LicenseManager billingHelper;
  /**
   * When false, onPrepareOptionsMenu hides every common item, including buy-pro; it takes effect
   * the next time the menu is prepared.
   */
  protected boolean menuVisible = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate, so the presenter is already non-null while the parent class
    // and the framework set the activity up.
    billingHelper = new LicenseManager(this);
    super.onCreate(savedInstanceState);
    // updateLogoIcon comes after resume, so isPro is asked of a started manager.
    billingHelper.resume();
    updateLogoIcon();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    billingHelper.release();
  }

  /**
   * Picks the pro or the standard launcher drawable as the action bar icon, based only on the
   * current isPro answer.
   */
  protected void updateLogoIcon() {
    if (billingHelper.isPro())
      getSupportActionBar().setIcon(R.drawable.ic_launcher_pro);
    else
      getSupportActionBar().setIcon(R.drawable.ic_launcher);
  }

  @Override
  public LicenseManager getPresenter() {
    return billingHelper;
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Stays null for any other id, so only logProgressDialogId yields a dialog.
    ProgressDialog dialog = null;
    if (id == logProgressDialogId) {
      dialog = new ProgressDialog(this);
      dialog.setMessage(getString(R.string.collecting_logs));
    }
    return dialog;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.common_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Buy-pro shows only when the license is not pro and the menu is visible. For example, with
    // pro true it is hidden whatever menuVisible says.
    final MenuItem buyProItem = menu.findItem(R.id.menu_buy_pro);
    if (buyProItem != null) {
      buyProItem.setVisible(!billingHelper.isPro() && menuVisible);
    }
    final MenuItem sleepItem = menu.findItem(R.id.menu_sleep);
    if (sleepItem != null) {
      // With resolveRefs false, typedValue.data keeps the drawable resource id that the theme
      // attribute points to, which setIcon then uses.
      TypedValue typedValue = new TypedValue();
      // While sleeping, the item offers wake-up with the sleep-off icon; otherwise it offers sleep
      // with the sleep-on icon.
      if (RuntimeSettings.isSleeping(this)) {
        sleepItem.setTitle(R.string.menu_wakeup);
        getTheme().resolveAttribute(R.attr.ld_iconMenuSleepModeOff, typedValue, false);
      } else {
        sleepItem.setTitle(R.string.menu_sleep);
        getTheme().resolveAttribute(R.attr.ld_iconMenuSleepModeOn, typedValue, false);
      }
      sleepItem.setIcon(typedValue.data);
    }

    // findItem can return null when a subclass menu lacks an item, so setMenuItemVisible skips
    // missing ids.
    setMenuItemVisible(menu, R.id.menu_browser, menuVisible);
    setMenuItemVisible(menu, R.id.menu_sleep, menuVisible);
    setMenuItemVisible(menu, R.id.menu_settings, menuVisible);
    setMenuItemVisible(menu, R.id.menu_tips, menuVisible);
    setMenuItemVisible(menu, R.id.menu_feedback, menuVisible);
    setMenuItemVisible(menu, R.id.menu_tools, menuVisible);
    setMenuItemVisible(menu, R.id.menu_about, menuVisible);
    return super.onPrepareOptionsMenu(menu);
  }

  private static void setMenuItemVisible(Menu menu, int menuItemId, boolean visible) {
    MenuItem item = menu.findItem(menuItemId);
    if (item != null) {
      item.setVisible(visible);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_sleep:
        // Flips the persisted sleep flag. The changed title and icon appear once the menu is
        // prepared again.
        RuntimeSettings.setSleeping(this, !RuntimeSettings.isSleeping(this));
        updateLogoIcon();
        break;
      case R.id.menu_browser:
        // The browser is started through the generated subclass intent in a new task.
        startActivity(BetterBrowserActivity_.intent(this).get().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        break;
      case R.id.menu_settings:
        startActivity(new Intent(this, LoaderDroidPreferencesActivity.class));
        break;
      case R.id.menu_tips:
        startActivity(new Intent(this, TipsAndTricksActivity.class));
        break;
      case R.id.menu_feedback:
        sendFeedbackEmail();
        break;
      case R.id.menu_buy_pro:
        BuyProDialogFragment.showAsFragment(getSupportFragmentManager(), R.string.menu_upgrade_to_pro);
        break;
      case R.id.menu_tools:
        // commitAllowingStateLoss lets the dialog fragment be added even if instance state was
        // already saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().add(new ToolsDialogFragment(), "tools").commitAllowingStateLoss();
        break;
      case R.id.menu_about:
        getSupportFragmentManager().beginTransaction().add(new AboutDialogFragment(), "about").commitAllowingStateLoss();
        break;
    }
    // Every branch falls through to super, so subclasses and the framework still see the
    // selection.
    return super.onOptionsItemSelected(item);
  }

  private void sendErrorReport() {
    new ErrorReportTask(this).execute();
  }

  /**
   * Opens an email composer with a subject from buildFeedbackSubject. If no app handles the mailto
   * intent, a toast is shown instead of crashing.
   */
  void sendFeedbackEmail() {
    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
    emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackSubject(BaseMenuActivity.this, billingHelper, "Feedback"));
    try {
      startActivity(emailIntent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(BaseMenuActivity.this, R.string.no_email_client_found, Toast.LENGTH_LONG).show();
    }
  }

  static String buildFeedbackSubject(Context context, LicenseManager licenseManager, String type) {
    // Decrypts the subject prefix, falling back to "LD" when decryption fails.
    final String T = new EncryptedStrings(context).decryptOrDefault("-b534062d7ee0eb484aadbfb5a1876f8", "LD");
    // For type "Feedback" with the fallback prefix, a pro license gives "LDPro v1.0.1 Feedback"
    // and a free one gives "LD v1.0.1 Feedback".
    return licenseManager.isPro() ? T + "Pro v1.0.1 " + type : T + " v1.0.1 " + type;
  }

  /**
   * Only stores the flag; the caller must make the menu prepare again for it to show.
   */
  public void setMenuVisible(boolean menuVisible) {
    this.menuVisible = menuVisible;
  }


}
