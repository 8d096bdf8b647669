/*
 * Lists the fixed mime groups with per-status download counts and reports taps to an
 * OnGroupSelectedListener. The counting runs on a HandlerThread: change notices and onResume()
 * post to counterHandler, and updateCounters() reloads each item from LoadDataAccess, then posts
 * to refreshHandler, which redraws on the thread that created the fragment. onPause() unregisters
 * the observer and stops the thread. onDestroy() nulls counter and refreshHandler, so late
 * messages do nothing.
 */
package org.torbevex.android.downloader.fragments;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ListFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.data.LoadDataAccess;

public class CompactMimeGroupFragment extends ListFragment {
    private ContentObserver contentObserver;
    LoadDataAccess counter;
    private HandlerThread updateThread;
    OnGroupSelectedListener listener = null;
    /**
     * Replaced in onResume() by a CounterUpdateHandler on the update thread; this first handler
     * has no handleMessage override, so a message sent to it does nothing.
     */
    Handler counterHandler = new Handler();
    Handler refreshHandler = null;
    private int selectedGroup = 0;
    /**
     * The array index equals each item's id; the all entry has mimeGroup -1 and the other entry
     * has 0.
     */
    private static final MimeGroupItem[] groups = {new MimeGroupItem(0, R.string.mime_group_all, R.attr.ld_iconMimeAll, -1), new MimeGroupItem(1, R.string.mime_group_application, R.attr.ld_iconMimeApplication, 1), new MimeGroupItem(2, R.string.mime_group_audio, R.attr.ld_iconMimeAudio, 2), new MimeGroupItem(3, R.string.mime_group_image, R.attr.ld_iconMimeImage, 3), new MimeGroupItem(4, R.string.mime_group_text, R.attr.ld_iconMimeText, 4), new MimeGroupItem(5, R.string.mime_group_video, R.attr.ld_iconMimeVideo, 5), new MimeGroupItem(6, R.string.mime_group_other, R.attr.ld_iconMimeOther, 0)};

    public static CompactMimeGroupFragment newInstance() {
        return new CompactMimeGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no looper argument, so it is bound to the looper of the thread that runs
        // onCreate().
        this.refreshHandler = new CompactRefreshHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_mime_group_compact_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Long presses report selection with true through CompactLongClickListener, while plain
        // clicks report false through onListItemClick().
        getListView().setOnItemLongClickListener(new CompactLongClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        setListAdapter(new CompactMimeGroupAdapter(this, getActivity(), R.layout.li_mime_group_compact, groups, inflater));
        this.counter = new LoadDataAccess(getActivity());
        // Its Handler is made on this thread, so onChange() runs here and only posts a count
        // request.
        this.contentObserver = new CompactContentObserver(this, new Handler());
        // performItemClick() runs onListItemClick() for the first group whose mimeGroup equals
        // selectedGroup, so setSelectedGroup() and a listener must be set before this. With the
        // default 0 it picks the other entry at position 6; a restored state skips this.
        if (savedInstanceState == null) {
            // Select the preset group on first creation
            for (int i = 0; i < groups.length; i++) {
                if (groups[i].mimeGroup == this.selectedGroup) {
                    getListView().performItemClick(getListView(), i, i);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.contentObserver = null;
        this.refreshHandler = null;
        this.counter = null;
    }

    protected void updateCounters() {
        // The fields are read once into locals because updateCounters runs on the update thread
        // while onDestroy() can null them between the check and the use.
        LoadDataAccess counter = this.counter;
        Handler refreshHandler = this.refreshHandler;
        if (refreshHandler != null && counter != null) {
            ArrayAdapter<MimeGroupItem> adapter = (ArrayAdapter) getListAdapter();
            if (adapter == null) {
                return;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                MimeGroupItem item = adapter.getItem(i);
                // The whole StatusCounts is replaced per item, and a single redraw is requested
                // after the loop.
                item.counters = counter.countByStatus(item.mimeGroup);
            }
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onResume() {
        // A new thread is created each time; onPause() quits the previous thread's looper.
        this.updateThread = new HandlerThread("update counters");
        this.updateThread.start();
        // getLooper() blocks until the started thread has prepared its looper, so this handler is
        // bound to the update thread.
        this.counterHandler = new CounterUpdateHandler(this, this.updateThread.getLooper());
        super.onResume();
        getActivity().getContentResolver().registerContentObserver(LoadDataAccess.CONTENT_URI, true, this.contentObserver);
        // Counts once right away so the list is filled without waiting for a change notice.
        this.counterHandler.sendEmptyMessage(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
        if (this.counterHandler != null) {
            this.counterHandler.removeMessages(0);
        }
        if (this.updateThread != null && this.updateThread.getLooper() != null) {
            // quit() also discards anything still queued, including a request posted after
            // removeMessages().
            this.updateThread.getLooper().quit();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (this.listener != null) {
            MimeGroupItem item = (MimeGroupItem) getListAdapter().getItem(position);
            // Reports the group's mimeGroup, not its position, with false for a plain click.
            this.listener.onGroupSelected(item.mimeGroup, false);
        }
    }

    public void setSelectedGroup(int selected) {
        this.selectedGroup = selected;
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * position indexes the static groups array from 0 to 6, not the list.
     */
    public static int getGroupId(int position) {
        return groups[position].mimeGroup;
    }

    public static int getGroupTitleRes(int position) {
        return groups[position].titleRes;
    }

    public static int resolveGroupIcon(Context context, int position) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(groups[position].iconAttr, typedValue, false);
        return typedValue.data;
    }
}
