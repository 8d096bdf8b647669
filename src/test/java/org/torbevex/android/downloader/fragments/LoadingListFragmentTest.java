/*
 * Stores three downloads with LoadingListActivityTest.addDownload, opens LoadingListActivity and
 * drives its list fragment through the status filter, select and pause actions, fast actions on
 * one row and dragging. Actions that change data first show a confirm dialog and then start a
 * ManageItemService intent. runManageService hands that intent to the service as the system would.
 * waitFor then polls until the adapter or the stored rows show the change, because the list
 * reloads asynchronously. Row counts are read straight from the content provider with a selection
 * string.
 */
package org.torbevex.android.downloader.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.addDownload;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.rowText;
import static org.torbevex.android.downloader.activities.LoadingListActivityTest.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.torbevex.android.commons.views.list.fastactions.FastAction;
import org.torbevex.android.commons.views.mutablelist.MutableListView;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.services.ManageItemService;

@RunWith(RobolectricTestRunner.class)
public class LoadingListFragmentTest {

    private LoadingListActivity activity;
    private LoadingListFragment fragment;
    private ListView list;
    private long first, second, third;

    @Before
    public void openList() throws Exception {
        // first and third are pending and second completed; the list shows them as third, second,
        // first from the top.
        first = addDownload("first.zip", DownloadStatus.PENDING, 1);
        second = addDownload("second.zip", DownloadStatus.COMPLETED, 1);
        third = addDownload("third.zip", DownloadStatus.PENDING, 1);
        activity = Robolectric.buildActivity(LoadingListActivity.class).setup().get();
        fragment = (LoadingListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.loading_list);
        list = fragment.getListView();
        // The list fills asynchronously, so wait for all three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the intent the list sent to the item service to that service, as the system would. */
    private Intent runManageService(String action) {
        Application app = activity.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        Robolectric.buildService(ManageItemService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    private int rowCount(String selection) {
        // A null projection reads all columns; callers give the selection, or null for every row.
        Cursor c = activity.getContentResolver().query(LoadDataAccess.CONTENT_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void statusFilterHidesUncheckedStatusesAndShowsTheBanner() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_filter_by_status);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView statuses = (ListView) dialog.findViewById(android.R.id.list);
        // Position 2 is the completed status; unchecking it hides second.zip and leaves 2 rows.
        statuses.performItemClick(null, 2, 2); // completed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.status_filter_warning).getVisibility());
    }

    @Test
    public void backingOutOfTheStatusFilterRestoresTheList() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_filter_by_status);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(android.R.id.list)).performItemClick(null, 2, 2); // completed
        // The filter applies while the dialog is still open, before any button is pressed.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Cancelling brings back the unfiltered three rows.
        dialog.cancel();
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void selectAllInvertAndPauseActOnTheCheckedRows() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertEquals(3, list.getCheckedItemCount());
        // Inverting a full selection leaves nothing checked.
        fragment.onMultiActionSelected(R.id.menu_invert_selection);
        assertEquals(0, list.getCheckedItemCount());
        // Rows 0 and 2 are third.zip and first.zip, both pending, so pausing sends two ids and
        // leaves two paused rows.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);

        fragment.onMultiActionSelected(R.id.menu_pause);
        confirm();
        Intent sent = runManageService("action_pause_multiple");
        assertEquals(2, sent.getLongArrayExtra("id_list").length);
        // Status is stored as the enum's ordinal.
        waitFor(() -> rowCount(LoadDataAccess.STATUS + "=" + DownloadStatus.PAUSED.ordinal()) == 2);

        fragment.onMultiActionSelected(R.id.menu_deselect_all);
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void fastActionClearRemovesTheRowAfterConfirmation() throws Exception {
        FastAction clear = new FastAction();
        clear.id = R.id.menu_clear;
        // Clear is asked for the completed item by id; after confirming, the remove intent deletes
        // its row.
        fragment.onFrame(clear, second);
        confirm();
        runManageService("action_remove_saving_file");
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, rowCount(LoadDataAccess.ID + "=" + second));
    }

    @Test
    public void dontAskAgainOnFastPauseLeavesFastRemoveAsking() {
        FastAction pause = new FastAction();
        pause.id = R.id.menu_pause;
        fragment.onFrame(pause, first);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check_autoconfirm)).setChecked(true);
        confirm();

        FastAction remove = new FastAction();
        remove.id = R.id.menu_remove;
        fragment.onFrame(remove, first);
        // Remove still asks, so the choice applies to pause only.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void draggingARowSavesTheNewOrder() throws Exception {
        assertEquals("third.zip", rowText(list, 0, R.id.name_text));
        ((MutableListView) list).notifyItemMoved(0, 2);
        waitFor(() -> "second.zip".equals(rowText(list, 0, R.id.name_text))
                && "third.zip".equals(rowText(list, 2, R.id.name_text)));
    }
}
