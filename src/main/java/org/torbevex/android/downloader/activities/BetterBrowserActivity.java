/*
 * In-app browser screen whose single container holds a start page, history, bookmarks, a tab list
 * and any number of browser tab fragments, with one shown at a time. openFragment makes a fragment
 * visible: it hides the one named by currentFragmentTag, shows the new one and records its tag.
 * onSaveInstanceState saves that tag and onCreate restores it. A side drawer lists fixed entries
 * plus the open tabs; DrawerItemClickListener stores a Runnable in pendingNavigation, and
 * BrowserDrawerToggle runs it after the drawer closes. Intent extras set the BrowserMode and the
 * replacement details, which other code reads through the getters.
 */
package org.torbevex.android.downloader.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.dialog.ChangeLinkDialog;
import org.torbevex.android.downloader.fragments.BookmarksFragment;
import org.torbevex.android.downloader.fragments.BrowserFragment;
import org.torbevex.android.downloader.fragments.BrowserFragment2;
import org.torbevex.android.downloader.fragments.BrowserPreferences;
import org.torbevex.android.downloader.fragments.BrowserTabsFragment;
import org.torbevex.android.downloader.fragments.HistoryFragment;
import org.torbevex.android.downloader.fragments.MessageCallback;
import org.torbevex.android.downloader.fragments.PageCallback;
import org.torbevex.android.downloader.fragments.SnapshotFragment;
import org.torbevex.android.downloader.fragments.StartPageSettingsFragment;
import org.torbevex.android.downloader.fragments.StringCallback;
import org.torbevex.android.downloader.tasks.RateCheckTask;
import org.torbevex.android.downloader.views.LDBanner;
import com.pro.license.LicenseManager;

@EActivity(R.layout.a_better_browser)
public class BetterBrowserActivity extends ThemeAwareActivity implements PresenterHolder, StringCallback, MessageCallback, PageCallback {

  @ViewById(R.id.ads_banner)
  LDBanner adsBanner;

  @ViewById(R.id.side_menu_list)
  ListView sideMenuList;

  @ViewById(R.id.drawer_layout)
  DrawerLayout drawerLayout;

  /**
   * Saved with the instance state, so an incoming URL or the change-link dialog is handled only
   * once, even after the activity is recreated.
   */
  @InstanceState
  boolean urlHandled;

  @Pref
  BrowserPreferences browserPreferences;

  private HistoryFragment historyFragment;
  private BookmarksFragment bookmarksFragment;

  private StartPageSettingsFragment startPageFragment;
  private BrowserTabsFragment windowsFragment;
  private ActionBarDrawerToggle drawerToggle;
  /**
   * Tag of the fragment currently shown, or null when none is. Browser tabs carry tags starting
   * with "browser_fragment", and onCreateOptionsMenu depends on that prefix.
   */
  private String currentFragmentTag;
  private LicenseManager billingHelper;

  @Extra
  long replaceItemId;

  @Extra
  String replaceItemType;

  @Extra
  long replaceContentLength;

  @Extra
  boolean replaceWarnOnAnotherContent;

  /**
   * Defaults to NORMAL when the launching intent carries no mode. onBackPressed branches on it.
   */
  @Extra
  BrowserMode browserMode = BrowserMode.NORMAL;

  /**
   * Set by DrawerItemClickListener and run once, then cleared, by BrowserDrawerToggle when the
   * drawer finishes closing.
   */
  Runnable pendingNavigation;

  public int getMenuIconRes() {
    return R.drawable.ic_menu_browser_white;
  }

  /**
   * With resolveRefs false, data holds the drawable id that the theme attribute references.
   */
  public int getMenuIconAttr() {
    TypedValue outValue = new TypedValue();
    getTheme().resolveAttribute(R.attr.ld_iconMenuBrowser, outValue, false);
    return outValue.data;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.menu_browser);
    billingHelper = new LicenseManager(this);
    billingHelper.resume();
    getSupportActionBar().setIcon(getMenuIconAttr());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    // Fragments are looked up by tag first, so instances the fragment manager restored after
    // recreation are reused rather than added twice.
    startPageFragment = (StartPageSettingsFragment) getSupportFragmentManager().findFragmentByTag("start_page_fragment");
    historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("history_fragment");
    bookmarksFragment = (BookmarksFragment) getSupportFragmentManager().findFragmentByTag("bookmarks_fragment");
    windowsFragment = (BrowserTabsFragment) getSupportFragmentManager().findFragmentByTag("windows_fragment");
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (startPageFragment == null) {
      startPageFragment = new StartPageSettingsFragment();
      transaction.add(R.id.container, startPageFragment, "start_page_fragment");
    }
    if (historyFragment == null) {
      historyFragment = new HistoryFragment();
      transaction.add(R.id.container, historyFragment, "history_fragment");
    }
    if (bookmarksFragment == null) {
      bookmarksFragment = new BookmarksFragment();
      transaction.add(R.id.container, bookmarksFragment, "bookmarks_fragment");
    }

    if (windowsFragment == null) {
      windowsFragment = new BrowserTabsFragment();
      transaction.add(R.id.container, windowsFragment, "windows_fragment");
    }

    // The snapshot fragment is added without a container, so it has no view in the layout.
    Fragment snapshotFragment = getSupportFragmentManager().findFragmentByTag("browser_snapshots");
    if (snapshotFragment == null) {
      transaction.add(SnapshotFragment.newInstance(), "browser_snapshots");
    }

    // History, bookmarks and tabs start hidden; the start page and any restored browser tabs are
    // dealt with below.
    transaction
            .hide(historyFragment)
            .hide(bookmarksFragment)
            .hide(windowsFragment)
            .commit();
    // Runs the commit now, so the fragments are attached before getTabs and openFragment use them.
    getSupportFragmentManager().executePendingTransactions();
    // Cleared so openFragment does not try to hide anything before the first fragment is chosen.
    currentFragmentTag = null;

    if (savedInstanceState != null) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      // On restore, every tab fragment is hidden first, and the saved current fragment is then
      // shown in the same transaction.
      for (String tag : windowsFragment.getTabs()) {
        Fragment fr = getSupportFragmentManager().findFragmentByTag(tag);
        if (fr != null) {
          trans.hide(fr);
        }
      }

      String currTag = savedInstanceState.getString("mCurrFragment");
      Fragment currFr = getSupportFragmentManager().findFragmentByTag(currTag);
      if (currFr != null) {
        openFragment(currFr, trans);
      }
    } else {
      openFragment(startPageFragment, null);
    }
    RateCheckTask.startCheck(this, billingHelper, false);
  }

  @AfterViews
  void updateAdsBanner() {
    // Free users with a banner view get the ad shown. Otherwise the field is set to null, so the
    // pause, resume and destroy hooks skip it.
    if (adsBanner == null || billingHelper.isPro()) {
      adsBanner = null;
      return;
    }
    LoaderDroid.showBanner(adsBanner, getSupportFragmentManager());
  }

  /**
   * Opens a tab for a shared or viewed URL. In REPLACE_LINK mode it also shows the change-link
   * dialog, even when there is no URL.
   */
  @AfterViews
  void loadIncomingUrl() {
    if (!urlHandled) {
      String url = getIncomingUrl();
      if (url != null) {
        openNewBrowserTab().loadUrl(url);
      }
      if (browserMode == BrowserMode.REPLACE_LINK) {
        ChangeLinkDialog changeLinkDialog = new ChangeLinkDialog();
        getSupportFragmentManager().beginTransaction().add(changeLinkDialog, null).commit();
      }
      urlHandled = true;
    }
  }

  @AfterViews
  void setupSideMenu() {
    // Needs windowsFragment to be set by onCreate first. The drawer list shows the tab fragment's
    // adapter.
    sideMenuList.setAdapter(windowsFragment.getSideMenuAdapter());
    sideMenuList.setCacheColorHint(0);
    sideMenuList.setOnItemClickListener(new DrawerItemClickListener(this));

    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    drawerToggle = new BrowserDrawerToggle(this, this, drawerLayout, R.string.menu_browser, R.string.menu_browser);
    drawerLayout.setDrawerListener(drawerToggle);
    drawerToggle.syncState();
  }

  /**
   * For ACTION_SEND the shared text is parsed into a URI. Otherwise the intent data string is
   * used, and either path may return null.
   */
  private String getIncomingUrl() {
    Intent intent = getIntent();
    if (Intent.ACTION_SEND.equals(intent.getAction())) {
      Uri uri = AddLoadingActivity.parseSharedUri(this, intent);
      return uri == null ? null : uri.toString();
    } else {
      return getIntent().getDataString();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (adsBanner != null)
      adsBanner.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adsBanner != null)
      adsBanner.resume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adsBanner != null) {
      adsBanner.destroy();
      adsBanner = null;
    }
    billingHelper.release();
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the visible fragment's tag, which onCreate looks up on restore; a null tag means
    // nothing is reopened.
    outState.putString("mCurrFragment", currentFragmentTag);
  }

  /**
   * The URL goes to the visible tab if there is one. Otherwise an existing tab for that URL is
   * brought forward, and only if none exists is a new tab opened.
   */
  @Override
  public void openUrl(String url) {
    Fragment currentFragment = getCurrentFragment();
    if (currentFragment instanceof BrowserFragment2) {
      ((BrowserFragment2) currentFragment).loadUrl(url);
    } else {
      BrowserFragment2 browserFragment2 = windowsFragment.findTab(url);
      if (browserFragment2 != null) {
        openFragment(browserFragment2, null);
      } else {
        openNewBrowserTab().loadUrl(url);
      }
    }
  }

  @Nullable
  private Fragment getCurrentFragment() {
    return getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
  }

  @Override
  public void onNewWindow(Message message) {
    // The new tab takes the WebView transport message, so a page's new-window request loads in
    // that tab.
    openNewBrowserTab().bindWebViewTransport(message);
  }

  /**
   * Adds a browser fragment under a tag unique per call (prefix plus random number plus time) and
   * shows it. The title is cleared until the page reports one, and the tab is registered with the
   * tab list.
   */
  public BrowserFragment2 openNewBrowserTab() {
    BrowserFragment browserFragment = new BrowserFragment();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.container, browserFragment, "browser_fragment" + Math.random() + "_" + System.currentTimeMillis());
    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    openFragment(browserFragment, transaction);
    setTitle(null);
    windowsFragment.addTab(browserFragment);
    return browserFragment;
  }

  /**
   * Callers may pass their own transaction to fold extra operations into the same commit; with
   * null, a new one with slide animations is used.
   */
  public void openFragment(@NonNull Fragment fragment, FragmentTransaction trans) {
    if (fragment == null) {
      throw new NullPointerException();
    }
    if (trans == null) {
      trans = getSupportFragmentManager().beginTransaction();
      trans.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    // The current fragment may already be gone, for example after closeBrowserTab removed it, so
    // only a found fragment is hidden.
    if (currentFragmentTag != null) {
      Fragment currFr = getCurrentFragment();
      if (currFr != null) {
        trans.hide(currFr);
      }
    }
    trans.show(fragment);
    trans.commit();
    currentFragmentTag = fragment.getTag();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // While the drawer is open the menu is left empty; returning true still displays that empty
    // menu.
    if (drawerLayout.isDrawerOpen(sideMenuList)) {
      // No menu items while the side menu is open
    } else {
      if (currentFragmentTag != null && currentFragmentTag.startsWith("browser_fragment")) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);
      }
      if (currentFragmentTag != null && "history_fragment".equals(currentFragmentTag)) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_history_menu, menu);
      }

      return super.onCreateOptionsMenu(menu);
    }
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Lets the toggle react to the home button; its result is ignored and super always runs.
    drawerToggle.onOptionsItemSelected(item);
    return super.onOptionsItemSelected(item);
  }

  /**
   * Title updates from background tabs are dropped; only the visible tab sets the activity title.
   */
  @Override
  public void onTitleChanged(String title, BrowserFragment2 fragment) {
    if (getCurrentFragment() == fragment) {
      setTitle(title);
    }
  }

  /**
   * Removes the tab and clears the current tag if it was this tab. It then either opens the drawer
   * with the tab list title or shows the start page in the same transaction.
   */
  public void closeBrowserTab(@NonNull BrowserFragment2 fragment, boolean showTabList) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    transaction.remove(fragment);
    windowsFragment.removeTab(fragment);
    if (currentFragmentTag == fragment.getTag()) {
      currentFragmentTag = null;
    }
    if (showTabList) {
      drawerLayout.openDrawer(sideMenuList);
      setTitle(R.string.browser_tabs);
      transaction.commit();
    } else {
      openFragment(startPageFragment, transaction);
    }
  }

  @Override
  public void onBackPressed() {
    // A browser tab gets the first chance to go back in its own history.
    Fragment f = getCurrentFragment();
    if (!(f instanceof BrowserFragment2) || !((BrowserFragment2) f).goBack()) {
      // REPLACE_LINK with at most one tab finishes. Otherwise it falls through into the NORMAL
      // check, which finishes when the activity was opened with a URL and at most one tab is open.
      // Any case that does not finish opens the drawer. Example: NORMAL, opened with a URL, one
      // tab, no page history: back finishes.
      switch (getBrowserMode()) {
        case REPLACE_LINK:
          if (windowsFragment.getTabCount() <= 1) {
            finish();
            return;
          }
        case NORMAL:
          if (!TextUtils.isEmpty(getIncomingUrl()) && windowsFragment.getTabCount() <= 1) {
            finish();
            return;
          }
          break;
        case ADD_LINK:
          break;
      }

      drawerLayout.openDrawer(sideMenuList);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // From API level 5 the framework handles back itself, so both key methods just defer to super.
    if (Build.VERSION.SDK_INT >= 5)
      return super.onKeyDown(keyCode, event);
    // Take care of calling this method on earlier versions of
    // the platform where it doesn't exist.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // This is called when the Back button is pressed
      // on API Level < 5
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean result = false;
    if (Build.VERSION.SDK_INT >= 5) {
      return super.onKeyUp(keyCode, event);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // This is called when the Back button is pressed
      // for API Level < 5
      onBackPressed();
      result = true;
    } else {
      result = super.onKeyUp(keyCode, event);
    }
    return result;
  }

  /**
   * Asks for confirmation only while tabs are open; with none, it finishes at once.
   */
  private void showExitDialog() {
    if (windowsFragment.hasTabs()) {
      AlertDialog.Builder alert = new AlertDialog.Builder(this);
      alert.setTitle(R.string.confirm_action);
      alert.setMessage(R.string.confirm_exit_from_browser);
      alert.setPositiveButton(android.R.string.yes, new ExitClickListener(this));
      alert.setNegativeButton(android.R.string.no, null);
      alert.create().show();
    } else {
      finish();
    }
  }

  public void showBookmarks() {
    openFragment(bookmarksFragment, null);
  }

  public void showHistory() {
    openFragment(historyFragment, null);
  }

  public void confirmExit() {
    showExitDialog();
  }


  public BrowserMode getBrowserMode() {
    return browserMode;
  }

  public long getReplaceItemId() {
    return replaceItemId;
  }

  public String getReplaceItemType() {
    return replaceItemType;
  }

  public long getReplaceContentLength() {
    return replaceContentLength;
  }

  public boolean getReplaceWarnOnAnotherContent() {
    return replaceWarnOnAnotherContent;
  }

  public void showStartPage() {
    openFragment(startPageFragment, null);
  }

  @Override
  public LicenseManager getPresenter() {
    return billingHelper;
  }

  /**
   * Enables or disables the named launcher component with DONT_KILL_APP, so the running app
   * process is not killed by the change.
   */
  public static void setLauncherEnabled(Context context, boolean enabled) {
    PackageManager pkgManager = context.getApplicationContext().getPackageManager();
    int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    ComponentName componentName = new ComponentName(context, "org.torbevex.android.downloader.activities.BetterBrowserActivity.Launcher");
    pkgManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
  }
  /**
   * Only the explicit enabled state counts. A component still in its default state reports false
   * here.
   */
  public static boolean isLauncherEnabled(Context context) {
    PackageManager pkgManager = context.getApplicationContext().getPackageManager();
    ComponentName componentName = new ComponentName(context, "org.torbevex.android.downloader.activities.BetterBrowserActivity.Launcher");
    int state = pkgManager.getComponentEnabledSetting(componentName);
    return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
  }
}
