/*
 * Binds rows of a downloads cursor to li_item views and saves drag reordering. newView inflates a
 * row and stores its subviews in a ViewHolder tag, which bindView reads back. bindView turns the
 * cursor's current row into a DownloadInfo through LoadDataAccess and fills in the name, URL,
 * status, percentage, resumability warning, progress and size. onItemMoved writes the move through
 * LoadDataAccess using the current sort order. It then starts ManageItemService's list-reordered
 * handling.
 */
package org.torbevex.android.downloader.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.torbevex.android.commons.util.Formatter;
import org.torbevex.android.commons.views.mutablelist.OnItemMovedListener;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.core.DownloadItemViews;
import org.torbevex.android.downloader.core.NetworkMonitor;
import org.torbevex.android.downloader.core.SortOrder;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.services.ManageItemService;

public class DownloadsCursorAdapter extends CursorAdapter
    implements OnItemMovedListener {

    private NetworkMonitor reorderListener;
    private LayoutInflater inflater;
    private LoadDataAccess dbHelper;
    private SortOrder sortOrder;
    private DownloadTask cursorMapper;

    public DownloadsCursorAdapter(Context context) {
        // No cursor and no auto-requery, so the adapter shows nothing until a cursor is supplied
        // elsewhere.
        super(context, null, false);
        inflater = LayoutInflater.from(context);
        dbHelper = new LoadDataAccess(context);
        cursorMapper = new DownloadTask();
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {
        final View view = inflater.inflate(R.layout.li_item, parent, false);
        final ViewHolder holder = new ViewHolder(context, view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View view, final Context context,
            final Cursor cursor) {
        final ViewHolder holder = (ViewHolder)view.getTag();
        // The same cursorMapper instance is reused for every row that is bound.
        final DownloadInfo info = LoadDataAccess.readBasicItem(cursor, cursorMapper);
        holder.nameText.setText(info.getPartFileName());
        holder.urlText.setText(info.uri);
        // Passes reorderListener, which stays null until setReorderListener is called.
        holder.statusText.setText(info.getStatusResId(reorderListener));
        if (info.isCompleted()) {
            // Completed items show a full percentage no matter what their offsets hold.
            holder.percentsText.setText("100%");
        } else {
            holder.percentsText.setText(Formatter.percentText(info.getResumeOffset(), info.alreadyLoaded));
        }

        // The warning row is visible only for downloads that do not accept byte ranges, which are
        // the ones that cannot resume.
        if (info.acceptsRangeFlag()) {
            holder.unresumableWarning.setVisibility(View.GONE);
        } else {
            holder.unresumableWarning.setVisibility(View.VISIBLE);
        }

        DownloadItemViews.updateProgress(info, holder.progressFlipper, context);
        DownloadItemViews.bindSizeText(info, holder.progressText);
    }

    /**
     * Until this is called, getStatusResId receives null.
     */
    public void setReorderListener(NetworkMonitor networkMonitor) {
        this.reorderListener = networkMonitor;
    }

    @Override
    public void onItemMoved(int startPosition, int endPosition) {
        // Ids are read from the cursor before the move is written, while both positions still
        // point at the original rows.
        long startId = getItemId(startPosition);
        long endId = getItemId(endPosition);
        // moveItem receives sortOrder, which is null until setSortOrder is called.
        if (sortOrder == SortOrder.ASC) {
            dbHelper.moveItem(startPosition, endPosition, startId, endId, sortOrder);
        } else {
            dbHelper.moveItem(startPosition, endPosition, startId, endId, sortOrder);
        }
        // mContext is the context that CursorAdapter kept from the constructor.
        ManageItemService.startHandleListReordered(mContext);
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }
}
