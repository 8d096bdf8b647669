package org.torbevex.android.downloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.regex.Pattern;

import org.torbevex.android.compat.CompatActivity;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.WebPageRecordAccess;
import org.torbevex.android.downloader.fragments.BrowserBookmarksFragment;
import org.torbevex.android.downloader.fragments.BrowserFragment;
import org.torbevex.android.downloader.fragments.BrowserHistoryFragment;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.settings.LDSettings;

public class BookmarksActivity extends CompatActivity
        implements BrowserFragment.LinkSelectedListener {

    /**
     * Tags the BrowserActivity launch so onActivityResult only handles results coming back from
     * it.
     */
    private static final int REQUEST_CODE_BROWSER = 1;

    private EditText mAddressText;
    private AdView mBanner;

    @Override
    public int getAppIconId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getAppNameId() {
        return R.string.app_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView, so the layout inflated below picks up the chosen
        // theme.
        setTheme(LDSettings.Common.getTheme(this));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getActionBarHelper().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.a_bookmarks);
        // createAddressText assigns mAddressText, which the key listener, onActivityResult and
        // both menu paths read. It must run here, before any of them can fire.
        getActionBarHelper().setCustomView(createAddressText());

        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        initBookmarksAndHistoryTabs(pager);

        // The home icon changes only when LoaderDroid.isProVersion reports true; otherwise the
        // default from the action bar helper stays.
        if (LoaderDroid.isProVersion(this)) {
            getActionBarHelper().setHomeIcon(R.drawable.ic_launcher_pro);
        }

        mBanner = (AdView) findViewById(R.id.ads_banner);
        LoaderDroid.initBanner(mBanner, getSupportFragmentManager());
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Builds the action-bar address field and wraps it in a LinearLayout together with a hidden
     * helper field.
     */
    private View createAddressText() {
        mAddressText = new EditText(this);
        mAddressText.setSelectAllOnFocus(true);
        mAddressText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        android.widget.LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lParams.gravity = Gravity.BOTTOM;
        mAddressText.setLayoutParams(lParams);

        mAddressText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Navigation fires on the key release only; the ENTER press itself is returned as
                // unhandled. With an empty field, the release is still consumed but nothing opens.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mAddressText.getText().length() > 0) {
                        handleLinkSelected(getLink());
                    }
                    return true;
                }
                return false;
            }
        });

        LinearLayout linearLayout = new LinearLayout(this);
        // this EditText is need to hide keyboard when BookmarksActivity started.
        EditText focusItem = new EditText(this);

        // The zero-size helper field is added ahead of mAddressText, so the layout has an
        // invisible field in front of the visible one.
        linearLayout.addView(focusItem, new LinearLayout.LayoutParams(0, 0));
        linearLayout.addView(mAddressText);
        linearLayout.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        return linearLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public void handleLinkSelected(String link) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.setData(Uri.parse(link));
        startActivityForResult(intent, REQUEST_CODE_BROWSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Any returned Intent that carries a data string replaces
        // the bar's text; BrowserActivity sets such an Intent each time a link is selected there.
        if (requestCode == REQUEST_CODE_BROWSER && data != null) {
            mAddressText.setText(data.getDataString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                Intent intent = new Intent(this, LoadingListActivity.class);
                // CLEAR_TOP removes the activities above an existing LoadingListActivity instance.
                // The item still falls through to the superclass handler afterwards.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case R.id.menu_add_bookmark:
                // A bookmark is only stored when the bar has text, and then the item is consumed.
                // With an empty bar the item goes on to the superclass.
                if (!TextUtils.isEmpty(mAddressText.getText())) {
                    WebPageRecordService.addRecord(this, WebPageRecordAccess.BOOKMARKS_CONTENT_URI,
                                            getLink(), true);
                    return true;
                }
                break;
            case R.id.menu_clear_history:
                // The history clear is not consumed here, so the superclass also sees the item.
                WebPageRecordService.clearRecords(this, WebPageRecordAccess.HISTORY_CONTENT_URI);
                break;
            default:
                break;
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    private static Pattern sUrlPattern = Pattern.compile("^\\w+://");

    private String getLink() {
        String link = mAddressText.getText().toString();
        if (TextUtils.isEmpty(link)) {
            link = "";
        } else if (!sUrlPattern.matcher(link).find()) {
            link = "http://" + link;
        }
        return link;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bookmarks_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Two pages whose titles and fragments are index-aligned arrays, with the count taken from the
     * titles. Each fragment is created once per adapter, and getItem hands back that same
     * instance.
     */
    private void initBookmarksAndHistoryTabs(ViewPager pager) {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private String mTitles[] = {getString(R.string.menu_bookmarks),
                    getString(R.string.history_tab_title)};

            private Fragment mFragments[] = {new BrowserBookmarksFragment(),
                    new BrowserHistoryFragment()};

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        });
    }

}
