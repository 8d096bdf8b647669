/*
 * Side navigation list drawn by SideMenuAdapter2. It holds MIME-group filters with download
 * counts, separators, action entries, a tips entry and a sleep entry. While sync is enabled and
 * the fragment is resumed, enableSync runs a HandlerThread with a SyncHandler, registers
 * counterObserver on LoadDataAccess.CONTENT_URI, and queues a first MSG_UPDATE. updateCounters
 * stores per-group counts on the menu items and sends MSG_UPDATE to uiHandler. setSyncEnabled
 * records the setting, onResume applies it again, and onPause always stops the thread. A tapped
 * row calls its own onClick.
 */
package org.torbevex.android.downloader.fragments;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pro.license.LicenseManager;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.adapters.TipsManager;

public class SideMenuFragment extends ListFragment {
    private static final String TAG = "SideMenuFragment";

    /**
     * Row kinds passed as the type argument of most menu items.
     */
    private static final int TYPE_MIME_GROUP = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_ITEM = 3;
    private static final int TYPE_TIPS = 4;
    private static final int TYPE_OTHER = 5;

    /**
     * The same code serves both handlers: on syncHandler it asks for a recount, and on uiHandler
     * for a redraw.
     */
    private static final int MSG_UPDATE = 0;

    /**
     * Each entry's extra (its category) is what countByStatus receives in updateCounters.
     */
    private final MimeGroupMenuItem[] mimeItems = new MimeGroupMenuItem[]{
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 0, R.string.mime_group_all, R.attr.ld_iconMimeAll, -1),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 1, R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 2, R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 3, R.string.mime_group_image, R.attr.ld_iconMimeImage, 3),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 4, R.string.mime_group_text, R.attr.ld_iconMimeText, 4),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 5, R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5),
            new MimeGroupMenuItem(this, TYPE_MIME_GROUP, 6, R.string.mime_group_other, R.attr.ld_iconMimeOther, 0)
    };

    /**
     * Kept as a field so updateTips can set its count; the same object is also listed in
     * menuItems.
     */
    private final TipsMenuItem tipsItem = new TipsMenuItem(this, TYPE_TIPS, R.string.menu_tips, R.attr.ld_iconMenuTips);

    /**
     * Rows appear in this order. The mimeItems entries are the same objects as in mimeItems, so
     * counts written by updateCounters show up in the list.
     */
    private final SideMenuItem[] menuItems = new SideMenuItem[]{
            mimeItems[0],
            mimeItems[1],
            mimeItems[2],
            mimeItems[3],
            mimeItems[4],
            mimeItems[5],
            mimeItems[6],
            new SeparatorMenuItem(this, TYPE_SEPARATOR),
            new ActionMenuItem(this, TYPE_ITEM, R.id.menu_browser, R.string.menu_browser, R.attr.ld_sideMenuBrowser),
            tipsItem,
            new ActionMenuItem(this, TYPE_ITEM, R.id.menu_settings, R.string.menu_settings, R.attr.ld_iconMenuSettings),
            new SeparatorMenuItem(this, TYPE_SEPARATOR),
            new SleepMenuItem(this, 0, R.id.menu_sleep, R.attr.ld_iconMenuSleepModeOn),
            new SeparatorMenuItem(this, TYPE_SEPARATOR),
            new ActionMenuItem(this, TYPE_ITEM, R.id.menu_about, R.string.menu_about, R.attr.ld_iconMenuAbout)
    };

    Handler uiHandler;
    /**
     * It starts bound to the main looper, so the first disableSync runs its body even if
     * enableSync never ran. enableSync replaces it with a SyncHandler on the sync thread, and
     * disableSync sets it to null.
     */
    Handler syncHandler = new Handler(Looper.getMainLooper());
    LoadDataAccess dataStore;
    SideMenuListener menuListener;
    private HandlerThread syncThread;
    private ContentObserver counterObserver;
    private LicenseManager sideMenuModel;
    private boolean syncEnabled = false;

    public static SideMenuFragment newInstance() {
        return new SideMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new SideMenuRefreshHandler(this);
        // The hosting activity must implement PresenterHolder; otherwise this cast throws
        // ClassCastException.
        sideMenuModel = ((PresenterHolder) getActivity()).getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.f_side_menu, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemLongClickListener(new SideMenuLongClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int iconPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.side_menu_item_icon_padding);

        SideMenuAdapter2 adapter = new SideMenuAdapter2(this, getActivity(), android.R.id.text1, menuItems, inflater, iconPadding);
        setListAdapter(adapter);

        dataStore = new LoadDataAccess(getActivity());
        // Created here on the main thread, so the observer's callbacks run on the main looper. It
        // is only registered while sync is enabled.
        counterObserver = new SideMenuContentObserver(this, new Handler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With these cleared, updateCounters and updateTips return early after the fragment is
        // destroyed.
        counterObserver = null;
        uiHandler = null;
        dataStore = null;
    }

    protected void updateCounters() {
        // Each field is read once into a local, so nulling it in onDestroy cannot break the loop
        // after the check has passed.
        LoadDataAccess dataStore = this.dataStore;
        Handler uiHandler = this.uiHandler;
        if (uiHandler == null || dataStore == null) {
            return;
        }
        for (MimeGroupMenuItem item : mimeItems) {
            // Each item's extra selects the category: -1 for all, 1 to 5 for application through
            // video, and 0 for other. The result is stored on the item for the adapter to show.
            item.counts = dataStore.countByStatus(item.extra);
        }
        // Asks uiHandler to redraw the list with the new counts.
        uiHandler.sendEmptyMessage(MSG_UPDATE);
    }

    protected void updateTips() {
        Handler uiHandler = this.uiHandler;
        FragmentActivity activity = getActivity();
        if (this.uiHandler == null || activity == null) {
            return;
        }
        TipsManager manager = new TipsManager(activity, sideMenuModel);
        tipsItem.setCompletedCount(manager.countUnseen());
        // Any redraw already queued is removed first, so only one redraw is pending.
        uiHandler.removeMessages(MSG_UPDATE);
        uiHandler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts sync only if it was enabled; the flag itself survives onPause.
        if (syncEnabled) {
            enableSync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sync always stops on pause, while syncEnabled keeps the setting for the next onResume.
        disableSync();
    }

    public void setSyncEnabled(boolean syncEnabled) {
        if (syncEnabled == this.syncEnabled) {
            return;
        }
        this.syncEnabled = syncEnabled;
        // When the fragment is not resumed, only the flag changes, and onResume applies it later.
        if (isResumed()) {
            if (syncEnabled) {
                enableSync();
            } else {
                disableSync();
            }
        }
    }

    private void disableSync() {
        Logger.trace(TAG, "disableSync");
        if (syncHandler != null) {
            ContentResolver resolver = getActivity().getContentResolver();
            resolver.unregisterContentObserver(counterObserver);
            if (syncHandler != null) {
                syncHandler.removeMessages(MSG_UPDATE);
            }
            // Quitting the looper ends the sync thread and discards any pending recounts.
            if (syncThread != null && syncThread.getLooper() != null) {
                syncThread.getLooper().quit();
            }
            syncHandler = null;
            syncThread = null;
        }
    }

    private void enableSync() {
        Logger.trace(TAG, "enableSync");
        // A running thread means sync is already on, so a second call starts nothing new.
        if (syncThread == null) {
            syncThread = new HandlerThread("update counters");
            syncThread.start();
            syncHandler = new SyncHandler(this, syncThread.getLooper());

            ContentResolver resolver = getActivity().getContentResolver();
            // Passing true means changes to any URI beneath CONTENT_URI also reach the observer.
            resolver.registerContentObserver(LoadDataAccess.CONTENT_URI, true,
                    counterObserver);
            // Counts are computed once right away instead of waiting for the first content change.
            syncHandler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SideMenuItem item = (SideMenuItem) getListAdapter().getItem(position);
        // Each row's item decides what its own click does.
        item.onClick();
    }

    public void setMenuListener(SideMenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
