package org.torbevex.android.downloader.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;

import com.pro.license.LicenseManager;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.adapters.TipEntry;
import org.torbevex.android.downloader.adapters.TipsManager;

/**
 * Tips and tricks: a pager of the tip pages TipsManager lists, with a spinner of the tips in the
 * action bar. The page shown is marked seen and remembered; leaving with unseen tips asks whether
 * to mark them all as read.
 */
public class TipsAndTricksActivity extends ThemeAwareActivity {

  TipsManager tips;
  Spinner tipSpinner;
  Fragment[] tipFragments;
  ViewPager pager;
  private LicenseManager license;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.tips_tricks_dialog_title);
    setContentView(R.layout.a_tips);
    // Decides whether the upgrade tip is listed; released in onDestroy.
    license = new LicenseManager(this);
    license.resume();
    tips = new TipsManager(this, license);

    // Each page gets its layout under "layoutId", the argument every tip fragment inflates.
    tipFragments = new Fragment[tips.getTipCount()];
    for (int i = 0; i < tipFragments.length; i++) {
      TipEntry tip = tips.getTip(i);
      Bundle args = new Bundle();
      args.putInt("layoutId", tip.layoutId);
      tipFragments[i] = Fragment.instantiate(this, tip.fragmentClass.getName(), args);
    }

    ActionBar actionBar = getSupportActionBar();
    tipSpinner = new Spinner(actionBar.getThemedContext());
    tipSpinner.setAdapter(new TipsSpinnerAdapter(actionBar.getThemedContext(), tips));
    actionBar.setCustomView(tipSpinner);
    actionBar.setDisplayShowCustomEnabled(true);
    actionBar.setDisplayShowTitleEnabled(false);

    pager = (ViewPager) findViewById(R.id.tips_pager);
    pager.setAdapter(new TipsPagerAdapter(this, getSupportFragmentManager()));

    // Opens on the first unseen tip, or on the page shown last when all are seen.
    tips.skipToFirstUnseen();
    int page = tips.getCurrentPage();
    pager.setCurrentItem(page);
    TipsPageChangeListener pageListener = new TipsPageChangeListener(this);
    pager.addOnPageChangeListener(pageListener);
    // The pager reports no change for the page it opens on, so that page is marked seen here.
    pageListener.onPageSelected(page);
    tipSpinner.setOnItemSelectedListener(new TipsSpinnerListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    license.release();
  }

  void selectTip(int position) {
    pager.setCurrentItem(position);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.tips_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The pager keeps the page within its first and last tip.
    switch (item.getItemId()) {
      case R.id.menu_prev_tip:
        selectTip(pager.getCurrentItem() - 1);
        return true;
      case R.id.menu_next_tip:
        selectTip(pager.getCurrentItem() + 1);
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    if (tips.hasUnseen()) {
      // Either answer leaves the screen once the dialog is gone; "yes" first marks all tips read.
      new AlertDialog.Builder(this)
          .setTitle(R.string.unread_tips_title)
          .setMessage(R.string.remind_unread_tips_text)
          .setPositiveButton(R.string.button_yes, new TipsDialogClickListener(this))
          .setNegativeButton(R.string.button_no, null)
          .setOnDismissListener(new TipsDismissListener(this))
          .show();
    } else {
      super.onBackPressed();
    }
  }
}
