/*
 * Wraps BetterBrowserActivity's lifecycle: fields are injected before the base onCreate, and
 * layout and view binding follow it. While init_ runs, this activity's own notifier is the current
 * one, so the registration made there lands on it. Setting the content view later fires that
 * notifier, which calls onViewChanged to look up the banner, the side menu list and the drawer and
 * then run the three setup methods. The urlHandled flag goes through the saved-state bundle, so it
 * survives recreation.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.fragments.BrowserPreferences;
import org.torbevex.android.downloader.views.LDBanner;

/**
 * The browser as the manifest declares it: injects the extras, the preferences and the saved
 * flag before BetterBrowserActivity.onCreate, then sets the layout, binds its views and runs the
 * after-views steps in their declared order.
 */
public final class BetterBrowserActivity_ extends BetterBrowserActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaces, which is put back right after
    // super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so the base onCreate sees the injected fields but no bound views
    // yet.
    setContentView(R.layout.a_better_browser);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    browserPreferences = new BrowserPreferences(this);
    injectExtras_();
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every content change rebinds the views and runs the three setup steps in onViewChanged
    // again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static BrowserIntentBuilder intent(Context context) {
    return new BrowserIntentBuilder(context);
  }

  public static BrowserIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
    return new BrowserIntentBuilder(supportFragment);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // Saved under the field's name, the key that restoreSavedInstanceState_ reads.
    bundle.putBoolean("urlHandled", urlHandled);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // On a first start there is no bundle, and urlHandled keeps its initial value.
    if (savedInstanceState == null) {
      return;
    }
    urlHandled = savedInstanceState.getBoolean("urlHandled");
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    adsBanner = (LDBanner) hasViews.findViewById(R.id.ads_banner);
    sideMenuList = (ListView) hasViews.findViewById(R.id.side_menu_list);
    drawerLayout = (DrawerLayout) hasViews.findViewById(R.id.drawer_layout);
    // The three steps run only after all three view fields have been assigned.
    updateAdsBanner();
    loadIncomingUrl();
    setupSideMenu();
  }

  /**
   * Keys are the field names, as BrowserIntentBuilder writes them.
   */
  private void injectExtras_() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // Only keys present in the extras overwrite a field; missing ones leave the value already
      // there.
      if (extras.containsKey("replaceItemId")) {
        replaceItemId = extras.getLong("replaceItemId");
      }
      if (extras.containsKey("replaceItemType")) {
        replaceItemType = extras.getString("replaceItemType");
      }
      if (extras.containsKey("replaceContentLength")) {
        replaceContentLength = extras.getLong("replaceContentLength");
      }
      if (extras.containsKey("replaceWarnOnAnotherContent")) {
        replaceWarnOnAnotherContent = extras.getBoolean("replaceWarnOnAnotherContent");
      }
      if (extras.containsKey("browserMode")) {
        // Read as a Serializable and cast; a value of another type under this key fails with
        // ClassCastException.
        browserMode = (BrowserMode) extras.getSerializable("browserMode");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Injecting again keeps the fields in step with the new intent's extras; keys the new intent
    // lacks keep their old values.
    super.setIntent(newIntent);
    injectExtras_();
  }
}
