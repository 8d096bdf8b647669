/*
 * Shows a web page in a BrowserFragment, taking the URL from the intent data or from shared
 * ACTION_SEND content. Pages opened as new windows become further BrowserFragments, each on the
 * fragment back stack and tagged "tab" plus a number. An action-bar spinner lists these tabs,
 * newest first, and picking one pops the tabs above it. The Back key first steps back in the top
 * tab's history, then pops a tab, and only then leaves the activity. Each link selected in a tab
 * becomes the activity result and the bookmark target. In REPLACE_LINK mode, the intent extras
 * describe the item and an info dialog is shown once.
 */
package org.torbevex.android.downloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import org.torbevex.android.compat.CompatActivity;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.WebPageRecordAccess;
import org.torbevex.android.downloader.dialogs.ReplaceLinkInfoDialog;
import org.torbevex.android.downloader.fragments.BrowserFragment;
import org.torbevex.android.downloader.services.WebPageRecordService;
import org.torbevex.android.downloader.settings.LDSettings;

public class BrowserActivity extends CompatActivity
        implements BrowserFragment.LinkSelectedListener,
                   BrowserFragment.NewWindowListener,
                   BrowserFragment.TitleChangeListener {

    /**
     * Extra keys written by startReplaceLinkActivity and read back by the getReplaceMode getters.
     */
    private static final String EXTRA_ITEM_ID = "item_id";
    private static final String EXTRA_ITEM_MIME_TYPE = "item_type";
    private static final String EXTRA_ITEM_CONTENT_LENGTH = "item_content_length";
    private static final String EXTRA_WARN_ON_ANOTHER_CONTENT = "warn_on_another_content";
    private static final String ACTION_REPLACE_LINK = "ACTION_REPLACE_LINK";
    private AdView mBanner;

    /**
     * The last link reported through handleLinkSelected; it stays null until a tab reports one,
     * and the bookmark menu item ignores it while empty.
     */
    private String mLink;
    private TabsAdapter mTabsAdapter;

    @Override
    public int getAppIconId() {
        return R.drawable.ic_bookmark_black;
    }

    @Override
    public int getAppNameId() {
        return R.string.app_name;
    }

    /**
     * resolveAttribute is called with resolveRefs false, so value.data holds the attribute's raw
     * value. setHomeIcon receives it as a drawable id.
     */
    public int readMainIconFromTheme() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.ld_iconBookmarks, value, false);
        return value.data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the theme is set before super.onCreate, so the action bar and the content view are
        // both built with it.
        setTheme(LDSettings.Common.getTheme(this));

        super.onCreate(savedInstanceState);
        getActionBarHelper().setDisplayHomeAsUpEnabled(true);
        // createBackStackView assigns mTabsAdapter, which handleTitleChanged and onDestroy depend
        // on.
        getActionBarHelper().setCustomView(createBackStackView());

        setContentView(R.layout.a_browser);
        BrowserFragment browser = (BrowserFragment) getSupportFragmentManager()
                .findFragmentById(R.id.browser_fragment);

        // With no URL, only the toast is shown. The banner and the dialog are skipped, and mBanner
        // stays null, which onDestroy checks for.
        if (getUrl() == null) {
            // show info that failed to get link
            Toast.makeText(this, R.string.failed_get_link_toast,
                           Toast.LENGTH_LONG).show();
        } else {

            // On a recreated activity the link is not opened again.
            if (savedInstanceState == null) {
                // It's new activity, just open url in webview
                browser.openLink(getUrl());
            }

            if (detectMode() == Mode.STARTED_FROM_LD) {
                getActionBarHelper().setHomeIcon(readMainIconFromTheme());
            }

            mBanner = (AdView) findViewById(R.id.ads_banner);
            LoaderDroid.initBanner(mBanner, getSupportFragmentManager());

            // onSaveInstanceState always stores the flag, so after any recreation the dialog is
            // not shown again. The commit allows state loss so it cannot fail after state has been
            // saved.
            if (getBrowserMode() == BrowserMode.REPLACE_LINK &&
                    (savedInstanceState == null ||
                            !savedInstanceState.containsKey("replace_link_dialog_shown"))) {
                ReplaceLinkInfoDialog infoDialog = new ReplaceLinkInfoDialog();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(infoDialog, null)
                        .commitAllowingStateLoss();
            }
        }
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("replace_link_dialog_shown", true);
    }

    public static enum Mode {
        STARTED_FROM_LD,
        STARTED_FROM_ACTION_SEND
    }

    /**
     * Any action other than ACTION_SEND counts as STARTED_FROM_LD, including ACTION_REPLACE_LINK
     * and an intent with no action at all.
     */
    private Mode detectMode() {
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            return Mode.STARTED_FROM_ACTION_SEND;
        } else {
            return Mode.STARTED_FROM_LD;
        }
    }

    /**
     * For ACTION_SEND, the URI comes from LoadingListActivity.extractExtraFromActionSend, and a
     * null there gives a null URL. Otherwise the intent's data string is used, which is null when
     * the intent has no data.
     */
    String getUrl() {
        String url;
        Intent intent = getIntent();

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = LoadingListActivity.extractExtraFromActionSend(this, intent);
            url = uri == null ? null : uri.toString();
        } else {
            url = getIntent().getDataString();
        }

        return url;
    }

    private View createBackStackView() {
        Spinner spinner = new Spinner(this);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        spinner.setAdapter(mTabsAdapter = new TabsAdapter());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position p names the tab with p tabs stacked above it, so popping p
                // entries brings that tab to the top. Example: with 2 back-stack entries,
                // selecting position 2 pops both and returns to the first page.
                for (int i = 0; i < position; ++i) {
                    getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // this event is ignored
            }
        });

        return spinner;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the adapter's back-stack listener, which its constructor added through the
        // fragment manager.
        if (mTabsAdapter != null) {
            mTabsAdapter.onDestroy();
            mTabsAdapter = null;
        }
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
    }

    @Override
    public void handleLinkSelected(String link) {
        // Each selection overwrites both mLink and the pending result, so the caller receives the
        // most recently selected link.
        mLink = link;
        setResult(RESULT_OK, new Intent("LINK_SELECTED", Uri.parse(link)));
    }

    @Override
    public void handleNewWindow(Message msg) {
        BrowserFragment tab = new BrowserFragment();
        tab.setNewWindowMessage(msg);
        // The number is the entry count plus one. Once this transaction adds its entry, the count
        // equals that number, which is exactly the tag getLastBrowserTab looks up. Example: with 0
        // entries the new tab is "tab1", and afterwards the count is 1.
        int tabId = getSupportFragmentManager().getBackStackEntryCount() + 1;
        getSupportFragmentManager().beginTransaction().addToBackStack("tab" + tabId).add(
                R.id.container, tab, "tab" + tabId).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false only when the top tab cannot go back and no tab entries remain. onKeyDown then
     * passes the key to the superclass.
     */
    private boolean handleBack() {
        boolean result = true;
        BrowserFragment tab = getLastBrowserTab();
        if (tab != null && tab.handleBack()) {
            // the tab went back in its own history
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                result = false;
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
        return result;
    }

    private boolean canHandleForward() {
        BrowserFragment tab = getLastBrowserTab();
        return tab != null ? tab.canHandleForward() : false;
    }

    private void handleRefresh() {
        BrowserFragment tab = getLastBrowserTab();
        if (tab != null) {
            tab.handleRefresh();
        }
    }

    private boolean canHandleBack() {
        BrowserFragment tab = getLastBrowserTab();
        // Back stays enabled while extra tabs exist, even when the top tab has no history of its
        // own.
        return (tab != null && tab.canHandleBack()) ||
                getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    private void handleForward() {
        BrowserFragment tab = getLastBrowserTab();
        if (tab != null) {
            tab.handleForward();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up simply finishes, and whatever result was last set goes back to the caller.
                finish();
                break;
            case R.id.menu_add_bookmark:
                if (!TextUtils.isEmpty(mLink)) {
                    WebPageRecordService.addRecord(this, WebPageRecordAccess.BOOKMARKS_CONTENT_URI, mLink, true);
                    return true;
                }
                break;
            case R.id.menu_refresh:
                handleRefresh();
                return true;
            case R.id.menu_back:
                handleBack();
                return true;
            case R.id.menu_forward:
                handleForward();
                return true;
            default:
                break;
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is re-evaluated before it is shown, so both items track the current top tab.
        menu.findItem(R.id.menu_forward).setEnabled(canHandleForward());
        menu.findItem(R.id.menu_back).setEnabled(canHandleBack());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void handleTitleChanged(String title) {
        // A new title changes only the spinner labels, so redrawing through the adapter is enough.
        mTabsAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds the spinner with one row per page: the back-stack entries plus one for the first page.
     * It redraws whenever the back stack changes, for as long as onDestroy has not removed its
     * listener.
     */
    private final class TabsAdapter extends BaseAdapter implements FragmentManager.OnBackStackChangedListener {
        LayoutInflater inflater = LayoutInflater.from(BrowserActivity.this);

        public TabsAdapter() {
            getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        @Override
        public void onBackStackChanged() {
            notifyDataSetChanged();
        }

        public void onDestroy() {
            getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return fillView(position,
                    convertView == null ? inflater.inflate(android.R.layout.simple_spinner_item,
                            parent, false) : convertView);
        }

        private View fillView(int position, View convertView) {
            // Rows run from newest to oldest. Example: with 2 entries the count is 3, and
            // positions 0, 1 and 2 map to tab ids 2, 1 and 0, labelled "(3)", "(2)" and "(1)".
            // When no fragment carries the tag, the title is left empty.
            int tabId = getCount() - position - 1;
            BrowserFragment tab = getBrowserTabById(tabId);
            String title = tab != null ? tab.getTitle() : "";

            TextView text = ((TextView) convertView.findViewById(android.R.id.text1));
            text.setText(String.format("(%d) %s", tabId + 1, title));
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return fillView(position,
                    convertView == null ? inflater.inflate(
                            android.R.layout.simple_spinner_dropdown_item, parent, false)
                            : convertView);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as both the item and its id; the rows carry no other
            // data.
            return position;
        }

        @Override
        public int getCount() {
            return getSupportFragmentManager().getBackStackEntryCount() + 1;
        }
    }

    BrowserFragment getBrowserTabById(int tabId) {
        BrowserFragment tabFragment = (BrowserFragment) getSupportFragmentManager()
                .findFragmentByTag("tab" + tabId);
        return tabFragment;
    }

    /**
     * The top tab's tag number equals the back-stack count, because handleNewWindow numbers tabs
     * that way. With an empty stack this looks up "tab0".
     */
    BrowserFragment getLastBrowserTab() {
        int i = getSupportFragmentManager().getBackStackEntryCount();
        return getBrowserTabById(i);
    }

    public static enum BrowserMode {
        REPLACE_LINK,
        NORMAL,
    }

    public BrowserMode getBrowserMode() {
        Intent intent = getIntent();
        if (intent != null && ACTION_REPLACE_LINK.equals(intent.getAction())) {
            return BrowserMode.REPLACE_LINK;
        } else {
            return BrowserMode.NORMAL;
        }
    }

    /**
     * The initial link becomes the intent data, so getUrl returns it. The action makes
     * getBrowserMode report REPLACE_LINK.
     */
    public static void startReplaceLinkActivity(Context ctx, LoadingItem item,
                                                String initialLink, boolean warnOnAnotherContent) {
        Intent intent = new Intent(ctx, BrowserActivity.class);
        intent.setData(Uri.parse(initialLink));
        intent.setAction(ACTION_REPLACE_LINK);
        intent.putExtra(EXTRA_ITEM_ID, item.id);
        intent.putExtra(EXTRA_ITEM_MIME_TYPE, item.getType());
        intent.putExtra(EXTRA_ITEM_CONTENT_LENGTH, item.getSize());
        intent.putExtra(EXTRA_WARN_ON_ANOTHER_CONTENT, warnOnAnotherContent);
        ctx.startActivity(intent);
    }

    public long getReplaceModeItemId() {
        // -1 is returned when the extra is absent, for example when the activity was not started
        // through startReplaceLinkActivity. The content-length getter below uses the same default.
        return getIntent().getLongExtra(EXTRA_ITEM_ID, -1);
    }

    public String getReplaceModeItemMimyType() {
        return getIntent().getStringExtra(EXTRA_ITEM_MIME_TYPE);
    }

    public long getReplaceModeItemContentLength() {
        return getIntent().getLongExtra(EXTRA_ITEM_CONTENT_LENGTH, -1);
    }

    public boolean getReplaceModeWarnOnAnotherContent() {
        // When the extra is missing, the warning defaults to on.
        return getIntent().getBooleanExtra(EXTRA_WARN_ON_ANOTHER_CONTENT, true);
    }
}
