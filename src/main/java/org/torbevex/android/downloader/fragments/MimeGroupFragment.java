/*
 * Shows the seven mime groups with live per-status counts, in an order read from preferences in
 * onActivityCreated() and written back in each onPause(). A tap reports the group's id. A
 * confirmed swipe fast action starts a ManageItemService request for that group. The counting runs
 * on a HandlerThread: change notices and onResume() post to counterHandler, and updateCounters()
 * reloads each item from LoadDataAccess, then posts to refreshHandler to redraw.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.list.fastactions.FastActionsListView;
import org.torbevex.android.commons.views.mutablelist.MovableArrayAdapter;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.PresenterHolder;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.tasks.InstalledOnSdcardWarningTask;

import com.pro.license.LicenseManager;

public class MimeGroupFragment extends ListFragment {
    private ContentObserver contentObserver;
    LoadDataAccess counter;
    private HandlerThread updateThread;
    private LicenseManager bus = null;
    private OnGroupSelectedListener2 listener = null;
    /**
     * Bound to the main looper until onResume() puts a handler on the update thread in its place;
     * this one has no handleMessage override, so a message sent to it does nothing.
     */
    Handler counterHandler = new Handler(Looper.getMainLooper());
    Handler refreshHandler = null;
    /**
     * The array index equals each item's id, and loadItem() uses a saved id as an index here. The
     * all entry has mimeGroup -1 and the other entry has 0.
     */
    static final FastMimeGroupItem[] groups = {new FastMimeGroupItem(0, R.string.mime_group_all, R.attr.ld_iconMimeAll, -1), new FastMimeGroupItem(1, R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1), new FastMimeGroupItem(2, R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2), new FastMimeGroupItem(3, R.string.mime_group_image, R.attr.ld_iconMimeImage, 3), new FastMimeGroupItem(4, R.string.mime_group_text, R.attr.ld_iconMimeText, 4), new FastMimeGroupItem(5, R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5), new FastMimeGroupItem(6, R.string.mime_group_other, R.attr.ld_iconMimeOther, 0)};
    private SharedPreferences prefs = null;

    public static MimeGroupFragment newInstance() {
        return new MimeGroupFragment();
    }

    // Restores the user's group order from the preferences
    private ArrayList<FastMimeGroupItem> loadGroups(SharedPreferences prefs) {
        ArrayList<FastMimeGroupItem> items = new ArrayList<>();
        items.add(FastMimeGroupItem.loadItem(this.prefs, 0));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 1));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 2));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 3));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 4));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 5));
        items.add(FastMimeGroupItem.loadItem(this.prefs, 6));
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.refreshHandler = new MimeGroupRefreshHandler(this);
        // Whatever getActivity() returns must implement PresenterHolder, otherwise this throws
        // ClassCastException.
        this.bus = ((PresenterHolder) getActivity()).getPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_loading_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT >= 8) {
            // Runs the warning task with no parameters, and only on API level 8 or higher.
            new InstalledOnSdcardWarningTask(getActivity(), view, this.bus).execute(new Void[0]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE. prefs must be assigned before loadGroups and before
        // saveGroupOrder runs in onPause().
        this.prefs = getActivity().getSharedPreferences("loading_list_switcher", 0);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Converted to whole pixels and applied as the gap between each row's icon and title.
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.loading_item_padding_left);
        setListAdapter(new MimeGroupAdapter(this, getActivity(), android.R.id.text1, loadGroups(this.prefs), inflater, padding));
        // getListView() must return a FastActionsListView, otherwise this throws ClassCastException.
        FastActionsListView listView = (FastActionsListView) getListView();
        listView.setActionMaxScaleFactor(0.3F);
        listView.setActionTextBottomOffset(getResources().getDimensionPixelOffset(R.dimen.groups_fast_action_text_bottom));
        // These menus supply the action ids that handleFastAction() switches on.
        listView.setLeftMenuResId(R.menu.fast_actionbar_for_groups_left);
        listView.setRightMenuResId(R.menu.fast_actionbar_for_groups_right);
        listView.setOnFastActionTriggeredListener(new MimeGroupFastActionListener(this));
        this.counter = new LoadDataAccess(getActivity());
        // Its Handler is made on this thread, so onChange() runs here and only posts a request to
        // the update thread.
        this.contentObserver = new MimeGroupContentObserver(this, new Handler());
    }

    void handleFastAction(FastAction item, FastMimeGroupItem group) {
        // The ids come from the two fast action menus set in onActivityCreated(); any other id is
        // ignored. The all entry passes mimeGroup -1 to the service.
        switch (item.id) {
            case R.id.menu_clear:
                ManageItemService.startClearByType(getActivity(), group.mimeGroup);
                return;
            case R.id.menu_pause:
                ManageItemService.startPauseByType(getActivity(), group.mimeGroup);
                return;
            case R.id.menu_remove:
                ManageItemService.startRemoveByType(getActivity(), group.mimeGroup);
                return;
            case R.id.menu_resume:
                ManageItemService.startResumeByType(getActivity(), group.mimeGroup);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contentObserver = null;
        this.refreshHandler = null;
        this.counter = null;
    }

    /**
     * Runs on the update thread. counter and refreshHandler are copied to locals first, so a
     * concurrent onDestroy() cannot null them between the check and the use; if either is null,
     * nothing is counted.
     */
    protected void updateCounters() {
        LoadDataAccess counter = this.counter;
        Handler refreshHandler = this.refreshHandler;
        if (refreshHandler != null && counter != null) {
            MovableArrayAdapter adapter = (MovableArrayAdapter) getListAdapter();
            if (adapter == null) {
                return;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                FastMimeGroupItem item = (FastMimeGroupItem) adapter.getItem(i);
                // Replaces the counts of the shared static item with a fresh StatusCounts for its
                // mimeGroup.
                item.counters = counter.countByStatus(item.mimeGroup);
            }
            // One redraw is requested after all items are counted, not one per item.
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onResume() {
        // A fresh thread is made on each resume, because onPause() quits the previous one and a
        // quit looper cannot be reused.
        this.updateThread = new HandlerThread("update counters");
        this.updateThread.start();
        // getLooper() blocks until the started thread has prepared its looper, so this handler
        // runs on the update thread.
        this.counterHandler = new MimeGroupCounterHandler(this, this.updateThread.getLooper());
        super.onResume();
        getActivity().getContentResolver().registerContentObserver(LoadDataAccess.CONTENT_URI, true, this.contentObserver);
        // Counts once right away so the list is filled before any change notice.
        this.counterHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
        // The order is saved on every onPause(), so a reorder made since the last save is kept.
        saveGroupOrder();
        if (this.counterHandler != null) {
            this.counterHandler.removeMessages(0);
        }
        if (this.updateThread != null && this.updateThread.getLooper() != null) {
            // quit() discards anything still queued, including a request posted after
            // removeMessages().
            this.updateThread.getLooper().quit();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (this.listener != null) {
            FastMimeGroupItem item = (FastMimeGroupItem) getListAdapter().getItem(position);
            // Reports the item's id, which is its index in groups, not its list position.
            this.listener.onGroupSelected(item.id);
        }
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener2 listener) {
        this.listener = listener;
    }

    // Stores the current order of the groups in the preferences
    private void saveGroupOrder() {
        MovableArrayAdapter adapter = (MovableArrayAdapter) getListAdapter();
        // Key i gets the id of the group now at position i; for example, with video at position 0,
        // key "0" stores 5.
        SharedPreferences.Editor editor = this.prefs.edit();
        for (int i = 0; i < adapter.getCount(); i++) {
            ((FastMimeGroupItem) adapter.getItem(i)).saveItem(editor, i);
        }
        // commit() writes synchronously, so the order is stored before onPause() returns.
        editor.commit();
    }

    /**
     * position indexes the static groups array from 0 to 6, not the list's current order.
     */
    public static int getGroupId(int position) {
        return groups[position].mimeGroup;
    }

    public static int getGroupTitleRes(int position) {
        return groups[position].titleRes;
    }

    /**
     * Uses the raw attribute data as a drawable id, as the adapter does, with a new TypedValue on
     * each call.
     */
    public static int resolveGroupIcon(Context context, int position) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(groups[position].iconAttr, typedValue, false);
        return typedValue.data;
    }
}
