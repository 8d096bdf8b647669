/*
 * Applies every change to a stored download item as an IntentService. The static start* helpers
 * and intent factories pack an action name, an item uri built by LoadDataAccess and some extras
 * into an Intent. onHandleIntent unpacks them on the service's worker thread and calls one private
 * handler. Most handlers load the row through LoadDataAccess, change the DownloadTask, write it
 * back, then hand the work to JustInService, RetryService, MoveFileService or the downloader
 * service and call notifyChange on contentUri with the item id. Intents are handled one at a time,
 * so work a handler queues through another start* helper runs after that handler returns.
 */
package org.torbevex.android.downloader.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.commons.util.TimeOfDay;
import org.torbevex.android.downloader.LoaderDroid;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.ConfirmationActivity_;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.ItemNotificationBuilder;
import org.torbevex.android.downloader.core.NetworkDataToggler;
import org.torbevex.android.downloader.core.ScheduleHelper;
import org.torbevex.android.downloader.core.UriCursorMapper;
import org.torbevex.android.downloader.core.ToastNotifier;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadStatus;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.DownloadStatus2;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.data.NotificationStore;
import org.torbevex.android.downloader.receivers.NetworkStateReceiver;
import org.torbevex.android.downloader.settings.AppSettings;
import org.torbevex.android.downloader.settings.DownloadSettings;
import org.torbevex.android.downloader.settings.SchedulingSettings;
import org.torbevex.android.downloader.settings.SettingsAccess;
import org.torbevex.android.downloader.settings.ConnectionSettings;

/**
 * Service that changes state of DB and current downloads
 * Works with uri describing some certain item
 */
public class ManageItemService extends IntentService {
    /**
     * Log tag passed to every Logger call here; the constructor also hands it to IntentService as
     * the name of its worker thread.
     */
    private static final String TAG = "ChangeItemService";

    /**
     * Base uri for change notifications: notifyDownloader and notifyDownloaderForUri append an
     * item id to it, while applyAllowedConnection notifies the bare uri because it changes every
     * row at once.
     */
    public static final Uri contentUri = Uri.parse("content://org.torbevex.android.downloader.manageitem");

    /**
     * Action names are compared with equals in onHandleIntent, so only the string values matter; a
     * start* helper and the matching dispatch branch must use the same constant or the intent
     * falls through to the completion broadcast without doing anything.
     */
    private static final String ACTION_RESCHEDULE = "action_reshedule";
    private static final String ACTION_CHANGE_ALLOWED_CONNECTION = "action_change_allowed_connection";
    private static final String ACTION_MOVING = "action_moving";
    private static final String ACTION_MARK_AS_NEED_AUTHORIZATION = "action_mark_as_need_authorization";
    private static final String ACTION_INSERT_IMPORTED = "action_insert_imported";
    private static final String ACTION_CLEAR_NOTIFICATION = "action_clear_notification";
    private static final String ACTION_CHANGE_LINK_BY_NAME = "ACTION_CHANGE_LINK_BY_NAME";
    private static final String ACTION_MARK_AS_UNSUPPORTED_RANGES = "ACTION_MARK_AS_UNSUPPORTED_RANGES";
    private static final String ACTION_MARK_AS_LINK_HAS_NO_DATA = "ACTION_MARK_AS_LINK_HAS_NO_DATA";
    private static final String ACTION_MARK_AS_NO_WRITE_PERMISSION = "ACTION_MARK_AS_NO_WRITE_PERMISSION";
    private static final String ACTION_APPLY_ALLOWED_CONNECTION = "ACTION_APPLY_ALLOWED_CONNECTION";
    private static final String ACTION_RESTART_ALL_WITH_WRITE_PERMISSION_FAILURE = "ACTION_RESTART_ALL_WITH_WRITE_PERMISSION_FAILURE";
    private static final String ACTION_FAIL = "action_fail";
    private static final String ACTION_COMPLETE = "action_complete";
    private static final String ACTION_PENDING = "action_pending";
    private static final String ACTION_PAUSE = "action_pause";
    private static final String ACTION_ADD = "action_add";
    private static final String ACTION_RETRY = "action_retry";
    private static final String ACTION_RENAME = "action_rename";
    private static final String ACTION_IN_PROGRESS = "in_progress";
    private static final String ACTION_CANCEL_NOTIFICATION = "action_cancel_notification";
    private static final String ACTION_REFETCH = "action_refetch";
    private static final String ACTION_REMOVE = "action_remove";
    private static final String ACTION_CHANGE_LINK = "action_change_link";
    private static final String ACTION_RESUME = "action_resume";
    private static final String ACTION_REMOVE_MULTIPLE = "action_remove_multiple";
    private static final String ACTION_CLEAR_MULTIPLE = "action_clear_multiple";
    private static final String ACTION_PAUSE_MULTIPLE = "action_pause_multiple";
    private static final String ACTION_RESUME_MULTIPLE = "action_resume_multiple";
	private static final String ACTION_PAUSE_BY_TYPE = "action_pause_by_type";
	private static final String ACTION_RESUME_BY_TYPE = "action_resume_by_type";
	private static final String ACTION_CLEAR_BY_TYPE = "action_clear_by_type";
	private static final String ACTION_REMOVE_BY_TYPE = "action_remove_by_type";
    private static final String ACTION_COMPLETE_MOVE = "action_complete_move";
    private static final String ACTION_FAIL_MOVE = "action_fail_move";
    private static final String ACTION_CANCEL_MOVE = "action_cancel_move";
    private static final String ACTION_HANDLE_LIST_REORDERED = "action_handle_list_reordered";
    private static final String ACTION_AUTHORIZE = "action_authorize";
    private static final String ACTION_MOVE = "action_move";
    private static final String ACTION_REMOVE_SAVING_FILE = "action_remove_saving_file";
    private static final String ACTION_CHANGE_CONNECTION_NUMBER = "action_change_connection_number";
	private static final String IN_PROGRESS_BROADCAST_ACTION = "org.torbevex.android.downloader.IN_PROGRESS_ACTION";
	/**
	 * Extra keys written by the start* helpers and read in onHandleIntent. When a helper leaves a
	 * key out, the default given to the getter there applies: for example -1 for
	 * EXTRA_CONTENT_LENGTH, or false for EXTRA_SET_PENDING.
	 */
	private static final String EXTRA_PAUSE_AFTER_CHECK = "pause_after_check";
    private static final String EXTRA_ADJUST_CONNECTIONS_COUNT = "adjustConnectionsCount";
    private static final String EXTRA_SET_PENDING = "set_pending";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_DIR = "dir";
    private static final String EXTRA_LINK = "extra_link";
    private static final String EXTRA_REASON = "reason";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String EXTRA_ALLOWED_CONNECTION = "allowed_connection";
    private static final String EXTRA_CONTENT_LENGTH = "content_length";
	private static final String EXTRA_LOADING_ITEM = "loading_item";
	private static final String EXTRA_CATEGORY_FILTER = "category_filter";
	private static final String EXTRA_COOKIES = "cookies";
	private static final String EXTRA_USER = "user";
	private static final String EXTRA_PASS = "pass";
    private static final String EXTRA_PARENT_PAGE_LINK = "parent_page_link";
	private static final String EXTRA_ID_LIST = "id_list";
	private static final String EXTRA_CONNECTION_COUNT = "connection_count";
    private static final String EXTRA_MANAGE_CONNECTIVITY = "extra_manage_connectivity";

    /**
     * Created in onCreate and cleared in onDestroy; onHandleIntent runs between those two calls,
     * so the handlers that show toasts (changeLink, moveFile, renameItem) can use it without a
     * null check.
     */
    private ToastNotifier toaster;

    public ManageItemService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance, before the first intent is handled.
        toaster = new ToastNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the notifier once the worker has stopped, so no toast can be posted after the
        // service is gone.
        toaster = null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent has no action to dispatch, so the method returns before the completion
        // broadcast at the end is reached.
        if (intent == null) {
            return;
        }

        if (ACTION_ADD.equals(intent.getAction())) {
            // When the start helper left EXTRA_CONNECTION_COUNT out, 12 connections are used, and
            // EXTRA_PAUSE_AFTER_CHECK defaults to false; startAdd writes both, so these defaults
            // only matter for intents built elsewhere.
            addItem(intent.getData(), intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_DIR),
                    intent.getStringExtra(EXTRA_ALLOWED_CONNECTION), intent.getStringExtra(EXTRA_PARENT_PAGE_LINK),
                    intent.getIntExtra(EXTRA_CONNECTION_COUNT, 12),
					intent.getStringExtra(EXTRA_COOKIES), intent.getBooleanExtra(EXTRA_PAUSE_AFTER_CHECK, false),
					intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_PASS));

        } else if (ACTION_PAUSE.equals(intent.getAction())) {
            pauseItemByUri(intent.getData());

        } else if (ACTION_PENDING.equals(intent.getAction())) {
            setPending(intent.getData(), true);

        } else if (ACTION_COMPLETE.equals(intent.getAction())) {
            completeItem(intent.getData());

        } else if (ACTION_FAIL.equals(intent.getAction())) {
            failItem(intent.getData(), intent.getStringExtra(EXTRA_REASON));

        } else if (ACTION_RETRY.equals(intent.getAction())) {
            retryItem(intent.getData(), intent.getStringExtra(EXTRA_REASON));

        } else if (ACTION_IN_PROGRESS.equals(intent.getAction())) {
            checkInProgress(intent.getData());

        } else if (ACTION_RESUME.equals(intent.getAction())) {
            resume(intent.getData());

        } else if (ACTION_REFETCH.equals(intent.getAction())) {
            refetch(intent.getData());

        } else if (ACTION_REMOVE.equals(intent.getAction())) {
            removeItem(intent.getData());

        } else if (ACTION_REMOVE_SAVING_FILE.equals(intent.getAction())) {
            removeSavingFile(intent.getData());

        } else if (ACTION_RENAME.equals(intent.getAction())) {
            renameItem(intent.getData(), intent.getStringExtra(EXTRA_NAME));

        } else if (ACTION_CANCEL_NOTIFICATION.equals(intent.getAction())) {
            // -1 is the default when EXTRA_ID is missing; it is passed on as is to
            // NotificationStore.deleteForItem.
            cancelNotifications(intent.getLongExtra(EXTRA_ID, -1L));
            
        } else if (ACTION_MOVE.equals(intent.getAction())) {
            moveFile(intent.getData(), intent.getStringExtra(EXTRA_DIR));
            
        } else if (ACTION_HANDLE_LIST_REORDERED.equals(intent.getAction())) {
            handleListReordered();
            
        } else if (ACTION_CHANGE_LINK.equals(intent.getAction())) {
            changeLink(intent.getData(), intent.getStringExtra(EXTRA_LINK),
                    intent.getLongExtra(EXTRA_CONTENT_LENGTH, -1), intent.getBooleanExtra(EXTRA_SET_PENDING, false),
					intent.getStringExtra(EXTRA_COOKIES), intent.getStringExtra(EXTRA_USER),
					intent.getStringExtra(EXTRA_PASS));

        } else if (ACTION_CHANGE_LINK_BY_NAME.equals(intent.getAction())) {
            changeLinkByName(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_LINK),
                    intent.getLongExtra(EXTRA_CONTENT_LENGTH, -1), intent.getBooleanExtra(EXTRA_SET_PENDING, false),
					intent.getStringExtra(EXTRA_COOKIES), intent.getStringExtra(EXTRA_USER),
					intent.getStringExtra(EXTRA_PASS));

        } else if (ACTION_PAUSE_MULTIPLE.equals(intent.getAction())) {
            pauseMultiple(intent.getLongArrayExtra(EXTRA_ID_LIST));

        } else if (ACTION_RESUME_MULTIPLE.equals(intent.getAction())) {
            resumeMultiple(intent.getLongArrayExtra(EXTRA_ID_LIST));
            
        } else if (ACTION_REMOVE_MULTIPLE.equals(intent.getAction())) {
            removeMultiple(intent.getLongArrayExtra(EXTRA_ID_LIST));
            
        } else if (ACTION_CLEAR_MULTIPLE.equals(intent.getAction())) {
            clearMultiple(intent.getLongArrayExtra(EXTRA_ID_LIST));
            
		} else if (ACTION_PAUSE_BY_TYPE.equals(intent.getAction())) {
			// 100 is the category used when EXTRA_CATEGORY_FILTER is absent; each of the four
			// by-type branches passes it unchanged to LoadDataAccess.selectByCategory.
			pauseByType(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));

		} else if (ACTION_RESUME_BY_TYPE.equals(intent.getAction())) {
			resumeByType(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));

		} else if (ACTION_REMOVE_BY_TYPE.equals(intent.getAction())) {
			removeByType(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));

		} else if (ACTION_CLEAR_BY_TYPE.equals(intent.getAction())) {
			clearByType(intent.getIntExtra(EXTRA_CATEGORY_FILTER, 100));

		} else if(ACTION_RESCHEDULE.equals(intent.getAction())) {
            reschedule(intent.getBooleanExtra(EXTRA_MANAGE_CONNECTIVITY, false));

        } else if (ACTION_CHANGE_ALLOWED_CONNECTION.equals(intent.getAction())) {
            // The extra must hold a NetworkPolicy constant name, because valueOf throws on null or
            // an unknown name. startChangeAllowedConnection only sends the intent when conn is
            // non-null and writes conn.name().
            changeAllowedConnection(intent.getData(), NetworkPolicy.valueOf(
                    intent.getStringExtra(EXTRA_ALLOWED_CONNECTION)));

        } else if (ACTION_CHANGE_CONNECTION_NUMBER.equals(intent.getAction())) {
            // With no EXTRA_ID the id is -1, which changeConnectionNumber ignores; a missing count
            // falls back to 3 connections.
            changeConnectionNumber(intent.getLongExtra(EXTRA_ID, -1),
                    intent.getIntExtra(EXTRA_CONNECTION_COUNT, 3),
                    intent.getBooleanExtra(EXTRA_ADJUST_CONNECTIONS_COUNT, false));

        } else if (ACTION_MOVING.equals(intent.getAction())) {
            markMoving(intent.getData());

        } else if (ACTION_COMPLETE_MOVE.equals(intent.getAction())) {
            completeMove(intent.getData());
            
        } else if (ACTION_FAIL_MOVE.equals(intent.getAction())) {
            failMove(intent.getData(), intent.getStringExtra(EXTRA_REASON));
            
        } else if (ACTION_CANCEL_MOVE.equals(intent.getAction())) {
            cancelMove(intent.getData());

        } else if (ACTION_AUTHORIZE.equals(intent.getAction())) {
            authorize(intent.getData(), intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_PASS));

        } else if (ACTION_MARK_AS_NEED_AUTHORIZATION.equals(intent.getAction())) {
            markAsNeedAuthorization(intent.getData());

        } else if (ACTION_INSERT_IMPORTED.equals(intent.getAction())) {
            // The extra is read back as a Serializable and cast, so startInsertImported must have
            // put a DownloadInfo under EXTRA_LOADING_ITEM.
            insertImported((DownloadInfo) intent.getSerializableExtra(EXTRA_LOADING_ITEM));

        } else if (ACTION_CLEAR_NOTIFICATION.equals(intent.getAction())) {
            clearNotification(intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));

        } else if (ACTION_MARK_AS_UNSUPPORTED_RANGES.equals(intent.getAction())) {
            markAsUnsupportedRanges(intent.getData());

        } else if (ACTION_APPLY_ALLOWED_CONNECTION.equals(intent.getAction())) {
            applyAllowedConnection();

        } else if (ACTION_MARK_AS_LINK_HAS_NO_DATA.equals(intent.getAction())) {
            markAsLinkHasNoData(intent.getData());

        } else if (ACTION_MARK_AS_NO_WRITE_PERMISSION.equals(intent.getAction())) {
            markAsNoWritePermission(intent.getData());

        } else if (ACTION_RESTART_ALL_WITH_WRITE_PERMISSION_FAILURE.equals(intent.getAction())) {
            restartWritePermissionFailures();
        }

        // Runs after whichever branch matched, and also when no branch matched. It is the
        // counterpart of CompletionBroadcaster.startAndAwaitCompletion, used by startComplete,
        // startFail and startRetry when async is true.
        CompletionBroadcaster.sendCompletionBroadcast(this, intent);
    }

    /**
     * Requeues items that stopped for lack of write permission. A null cursor or one with no rows
     * does nothing. Rows whose reason is some other DownloadStatus2 value are skipped.
     */
    private void restartWritePermissionFailures() {
        LoadDataAccess da = new LoadDataAccess(this);
        Cursor cursor = da.selectRequiringUserInteraction();
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                DownloadTask item = new DownloadTask();
                // The matching ids are gathered during the scan, and setPending is only called
                // once the cursor has been read to the end.
                List<Long> ids = new ArrayList<Long>();
                do {
                    DownloadInfo notice = LoadDataAccess.readErrorItem(cursor, item);
                    // Each returned row must hold a DownloadStatus2 name in statusReason; valueOf
                    // throws on null or on any other value.
                    DownloadStatus2 reason = DownloadStatus2.valueOf(notice.statusReason);
                    if (reason == DownloadStatus2.REQUEST_WRITE_PERMISSION) {
                        ids.add(notice.id);
                    }
                } while (cursor.moveToNext());
                for (Long id : ids) {
                    // setPending is called with logicalMove true, so an item whose schedule is not
                    // active becomes scheduled instead of pending.
                    setPending(LoadDataAccess.uriForId(id), true);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when DownloadStatus2.valueOf
            // throws partway through the scan.
            cursor.close();
        }
    }

    /**
     * The uri must name an existing row, since the item is used without a null check.
     * allocatedBytes is set to -1 and saved in the same updateItem call as the
     * REQUEST_WRITE_PERMISSION reason, then the assistance notification is shown.
     */
    private void markAsNoWritePermission(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        item.allocatedBytes = -1L;
        item.setRequireUserInteraction(DownloadStatus2.REQUEST_WRITE_PERMISSION);
        da.updateItem(item);
        showAssistanceNotification(item);
    }

    /**
     * Same steps as markAsNoWritePermission, with LINK_HAS_NO_DATA as the reason recorded for the
     * user.
     */
    private void markAsLinkHasNoData(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        item.allocatedBytes = -1L;
        item.setRequireUserInteraction(DownloadStatus2.LINK_HAS_NO_DATA);
        da.updateItem(item);
        showAssistanceNotification(item);
    }

    /**
     * Copies the global allowed-connection setting from ConnectionSettings onto every stored item
     * in one update. Observers of the bare contentUri are then notified, and the downloader
     * service is told to recheck and is started.
     */
    private void applyAllowedConnection() {
        LoadDataAccess da = new LoadDataAccess(this);
        NetworkPolicy allowedConnection = ConnectionSettings.getAllowedConnection(this);
        da.updateAllAllowedConnection(allowedConnection);
        getContentResolver().notifyChange(contentUri, null);
        NetworkStateReceiver.notifyDownloaderService(this, true);
        LoaderDroid.startDownloaderService(this);
    }

    /**
     * Only the support-ranges flag of the row is written; no notification is posted and no other
     * service is started.
     */
    private void markAsUnsupportedRanges(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        da.updateSupportRanges(data, false);
    }

    /**
     * The default of -1 from onHandleIntent and any other negative id are skipped, so only real
     * notification ids reach NotificationStore.
     */
    private void clearNotification(int notificationId) {
        if (notificationId >= 0) {
            NotificationStore.removeNotification(getContentResolver(), notificationId);
        }
    }

    /**
     * An item is imported only when no stored item has the same part file name. A second import of
     * the same download is therefore dropped silently.
     */
    private void insertImported(DownloadInfo notice) {
        DownloadInfo exists = LoadDataAccess.findByNameWith(getContentResolver(), notice
                .getPartFileName());
        if (exists == null) {
            LoadDataAccess.insert(getContentResolver(), notice);
        }
    }

    /**
     * Same steps as markAsNoWritePermission with AUTHORIZATION_TYPE as the reason; authorize later
     * stores the credentials and requeues the item.
     */
    private void markAsNeedAuthorization(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        item.allocatedBytes = -1L;
        item.setRequireUserInteraction(DownloadStatus2.AUTHORIZATION_TYPE);
        da.updateItem(item);
        showAssistanceNotification(item);
    }

    /**
     * Like markAsLinkHasNoData, but for a caller that already holds the item and its
     * LoadDataAccess. allocatedBytes is left unchanged.
     */
    private void flagLinkHasNoData(LoadDataAccess da, DownloadTask item) {
        item.setRequireUserInteraction(DownloadStatus2.LINK_HAS_NO_DATA);
        da.updateItem(item);
        showAssistanceNotification(item);
    }

    /**
     * Title and text share one string resource. 9 is the value every assistance notification
     * passes to showItemNotification, next to 6, 7 and 8 used by the completed, failed and retry
     * notifications.
     */
    private void showAssistanceNotification(DownloadInfo notice) {
        new ItemNotificationBuilder(this)
                .setTitle(R.string.loaderdroid_needs_your_assistance)
                .setText(R.string.loaderdroid_needs_your_assistance)
                .setSummary(R.string.please_click_here_to_help_him)
                .setIcon(R.drawable.notif_download_question)
                .showItemNotification(9, notice);
    }

    /**
     * The credentials are saved in authName/authPass first. startPending then queues
     * ACTION_PENDING as a separate intent, which runs after this one and reads the updated row.
     * The uri must name an existing row.
     */
    private void authorize(Uri data, String user, String pass) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        item.authName = user;
        item.authPass = pass;
        da.updateItem(item);
        startPending(this, item);
    }

    /**
     * Undoes a move that moveFile handed to MoveFileService. A uri with no row is ignored.
     */
    private void cancelMove(Uri data) {
        Logger.trace(TAG, "cancel move ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            // The message held the target directory while the move was queued, so it is cleared
            // and saved before the status is restored.
            item.setMessage(null);
            da.updateItem(item);
            // restoreStatus brings back the status that moveFile kept with saveStatus. The saved
            // copy is then cleared so a later cancel cannot restore it again, and the second
            // updateItem stores the restored status.
            item.restoreStatus();
            item.clearSavedStatus();
            da.updateItem(item);
            // The item is put back where its restored status says: pending or scheduled items go
            // through setPending, and retrying items wake RetryService.
            if (item.isPending() || item.isScheduled()) {
                setPending(data, true);

            } else if (item.isRetrying()) {
                startService(new Intent(this, RetryService.class));
            }
            notifyDownloader(item);
        }        
    }

    /**
     * Records the failure reason on the item through markFailedMove. A uri with no row is ignored.
     */
    private void failMove(Uri data, String reason) {
        Logger.trace(TAG, "fail move ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            item.markFailedMove(reason);
            da.updateItem(item);
            notifyDownloader(item);
        }
    }

    /**
     * Finishes a queued move. The same double update and requeue as cancelMove follow, then a
     * media scan of the moved file.
     */
    private void completeMove(Uri data) {
        Logger.trace(TAG, "complete move ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            // The item's directory is set from its description before the message is cleared.
            item.setDirectory(item.getDescription());
            item.setMessage(null);
            da.updateItem(item);
            item.restoreStatus();
            item.clearSavedStatus();
            da.updateItem(item);
            if (item.isPending() || item.isScheduled()) {
                setPending(data, true);

            } else if (item.isRetrying()) {
                startService(new Intent(this, RetryService.class));
            }
            notifyDownloader(item);
            // The media scanner is asked to index the file now that it is in its new directory;
            // getUri may be null, which scanMediaFile skips.
            scanMediaFile(item.getUri());
        }
    }

    /**
     * Only status and progress are written, through updateStatusAndProgress, so other columns of
     * the row stay as stored.
     */
    private void markMoving(Uri data) {
        Logger.trace(TAG, "moving ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            item.markMoving();
            da.updateStatusAndProgress(item);
            notifyDownloader(item);
        }
    }

    /**
     * Ids below zero are ignored, and -1 is the default when EXTRA_ID is missing.
     */
    private void changeConnectionNumber(long id, int connections,
                                        boolean adjustConnectionsCount) {
        // The global thread count is only ever raised, never lowered. With a global count of 4 and
        // adjustConnectionsCount true, 8 connections raise it to 8, while 2 leave it at 4.
        if (id >= 0) {
            Logger.trace(TAG, "change connection number ", id);
            LoadDataAccess da = new LoadDataAccess(this);
            DownloadInfo item = da.findById(id);
            if (adjustConnectionsCount
                    && connections > DownloadSettings.getNumberOfThreads(this)) {
                DownloadSettings.setNumberOfThreads(this, connections);
            }
            // The global setting may already have been raised even when no row has this id,
            // because that check runs before the item is looked up.
            if (item != null) {
                item.connectionCount = connections;
                da.updateConnectionCount(item);
                notifyDownloader(item);
            }
        }
    }

    /**
     * Writes the new policy straight through the content resolver without loading the item. The
     * downloader service is then started and told about this one uri.
     */
    private void changeAllowedConnection(Uri data, NetworkPolicy allowedConnection) {
        Logger.trace(TAG, "change allowed connection ", data, " conn ", allowedConnection);
        LoadDataAccess.updateAllowedConnection(getContentResolver(), data, allowedConnection);
        LoaderDroid.startDownloaderService(this);
        notifyDownloaderForUri(data);
    }

    /**
     * Applies the user's download schedule. If scheduling is off, scheduled rows go to
     * PauseItemTask and the repeating alarm is cancelled. If it is on, rows go to StopItemTask or
     * FinishItemTask depending on whether now is inside the from–till window. Mobile data and
     * Wi-Fi may then be switched, and an RTC alarm is set for ScheduleHelper.nextAlarmTime.
     */
    private void reschedule(boolean manageConnectivity) {
        Logger.info(TAG, "reshedule called");
        // desired scheduling status
        boolean enabled = SchedulingSettings.isSchedulingEnabled(this);
        boolean manageWiFi = SchedulingSettings.isManageWifi(this);
        boolean manageMobile = SchedulingSettings.isManageMobileConnectivity(this);                        
        TimeOfDay from = SchedulingSettings.getSchedulingStart(this);
        TimeOfDay till = SchedulingSettings.getSchedulingEnd(this);
        // list of downloads to manage
        LoadDataAccess da = new LoadDataAccess(this);
        // alarm event that triggers the next reschedule
        Intent service = new Intent(this, ManageItemService.class);
        // The alarm re-runs this same action with EXTRA_MANAGE_CONNECTIVITY set to true, so runs
        // started by the alarm may toggle connectivity, while startReschedule callers choose for
        // themselves.
        service.setAction(ACTION_RESCHEDULE);
        service.putExtra(EXTRA_MANAGE_CONNECTIVITY, true);
        // Request code 0 with FLAG_UPDATE_CURRENT gives back the same PendingIntent on every call,
        // so am.cancel below drops the alarm set by an earlier run and am.set replaces it instead
        // of adding a second one.
        PendingIntent event = PendingIntent.getService(this, 0, service,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        if (enabled == false) {
            // scheduling is disabled: handle scheduled items and drop the alarm
            Logger.info(TAG, "shedule disabled");
            UriCursorMapper task = new PauseItemTask(this);
            task.forEachRow(da.selectByStatus(DownloadStatus.SHEDULED));
            am.cancel(event);
        } else {
            Logger.info(TAG, "shedule enabled");
            Logger.trace(TAG, "sheduled from: ", from, "till: ", till);
            // active decides both which rows are handled and the on or off state given to mobile
            // data and Wi-Fi below, so the network is enabled exactly inside the window.
            boolean active = ScheduleHelper.isWithinSchedule(from, till);
            if (active == true) {
                Logger.info(TAG, "we are inside shedule");
                // inside the active interval - handle scheduled items
                StopItemTask task = new StopItemTask(this);
                task.forEachRow(da.selectByStatus(DownloadStatus.SHEDULED));
            } else {
                Logger.info(TAG, "should sleep");
                // outside the active interval - handle pending and running items
                UriCursorMapper task = new FinishItemTask(this, da);
                // Pending rows and in-progress rows are passed through the same FinishItemTask,
                // one status after the other.
                task.forEachRow(da.selectByStatus(DownloadStatus.PENDING)); 
                task.forEachRow(da.selectByStatus(DownloadStatus.IN_PROGRESS)); 
            }
            // Connectivity is only switched when the caller allowed it and the matching setting is
            // on; when scheduling is disabled neither radio is touched.
            if (manageConnectivity == true && manageMobile == true) {
                Logger.info(TAG, "managing mobile data connectivity");
                NetworkDataToggler.setMobileDataEnabled(this, active);
            }
            if (manageConnectivity == true && manageWiFi == true) {
                Logger.info(TAG, "managing WI-FI");
                WifiManager wm = (WifiManager)getSystemService(
                        Context.WIFI_SERVICE);
                // getSystemService can return null for WIFI_SERVICE on devices without Wi-Fi, so
                // the toggle is skipped there.
                if (wm != null) {
                    wm.setWifiEnabled(active);
                }
            }
            // set next alarm
            am.set(AlarmManager.RTC, ScheduleHelper.nextAlarmTime(from, till), event);
        }
    }

	/**
	 * Deletes the database row of every item in the category but leaves the downloaded and partial
	 * files on disk; removeByType is the variant that also deletes files.
	 */
	private void clearByType(int category) {
		Logger.debug(TAG, "requested clear by type ", category);
		LoadDataAccess da = new LoadDataAccess(this);
		Cursor cursor = da.selectByCategory(category);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				// A single DownloadTask is refilled for each row by readItemInto, so nothing here
				// may keep a reference to it beyond the current row.
				DownloadTask item = new DownloadTask();
				do {
					LoadDataAccess.readItemInto(cursor, item);
					da.deleteItem(item);
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * For each item in the category, its notifications are cancelled first, then its row and all
	 * four of its files are removed through removeItemWithFiles.
	 */
	private void removeByType(int category) {
		Logger.debug(TAG, "requested remove by category ", category);
		LoadDataAccess da = new LoadDataAccess(this);
		Cursor cursor = da.selectByCategory(category);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				DownloadTask item = new DownloadTask();
				do {
					LoadDataAccess.readItemInto(cursor, item);
					cancelNotifications(item.id);
					removeItemWithFiles(item, da);
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Every item in the category goes through resumeItem, which only acts on paused or waiting
	 * items, so items in other states are left untouched.
	 */
	private void resumeByType(int category) {
		Logger.debug(TAG, "requested resume by category ", category);
		LoadDataAccess da = new LoadDataAccess(this);
		Cursor cursor = da.selectByCategory(category);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				DownloadTask item = new DownloadTask();
				do {
					LoadDataAccess.readItemInto(cursor, item);
					resumeItem(item, da);
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Every item in the category goes through pauseItem, which skips items whose canStart is
	 * false.
	 */
	private void pauseByType(int category) {
		Logger.debug(TAG, "requested pause by category ", category);
		LoadDataAccess da = new LoadDataAccess(this);
		Cursor cursor = da.selectByCategory(category);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				DownloadTask item = new DownloadTask();
				do {
					LoadDataAccess.readItemInto(cursor, item);
					pauseItem(item, da);
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
	}

    /**
     * Each id becomes an item uri and goes through the same removeItem path as a single removal,
     * notification cancelling included.
     */
    private void removeMultiple(long[] ids) {
        long[] list = filterExistingIds(ids);
        for (long id : list) {
            removeItem(LoadDataAccess.uriForId(id));
        }
    }

    /**
     * Each id goes through removeSavingFile, so only the rows are deleted and the files stay on
     * disk.
     */
    private void clearMultiple(long[] ids) {
        long[] list = filterExistingIds(ids);
        for (long id : list) {
            removeSavingFile(LoadDataAccess.uriForId(id));
        }
    }

    private void pauseMultiple(long[] ids) {
        long[] list = filterExistingIds(ids);
        for (long id : list) {
            pauseItemByUri(LoadDataAccess.uriForId(id));
        }
    }

    private void resumeMultiple(long[] ids) {
        long[] list = filterExistingIds(ids);
        for (long id : list) {
            resume(LoadDataAccess.uriForId(id));
        }
    }

    /**
     * Returns the ids as given back by LoadDataAccess.sortIdsByOrder; the four *Multiple handlers
     * act on the items in that returned order.
     */
    private long[] filterExistingIds(long[] ids) {
        LoadDataAccess da = new LoadDataAccess(this);
        return da.sortIdsByOrder(ids);
    }

    /**
     * Finds the item by name and runs changeLink on its uri. When no item has that name, nothing
     * happens and no toast is shown.
     */
    private void changeLinkByName(String name, String link, long size,
            boolean pend, String cookie, String user, String pass) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadInfo item = da.findByName(name);
        if (item != null) {
            changeLink(LoadDataAccess.uriOf(item), link, size, pend, cookie, user, pass);
        }
    }

    /**
     * Replaces an item's link only if the item is restartable, otherwise shows the failure toast.
     * Cookies are stored with setTarget before the size check, in either branch.
     */
    private void changeLink(Uri uri, String link, long size,
                            boolean forceStart, String cookies, String user, String pass) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(uri);
        if (item != null && item.isRestartable()) {
			item.setTarget(cookies);
            // A negative size means unknown (startChangeLink leaves it at the default of -1).
            // Example: with a resume offset of 4096, a size of -1 or 4096 keeps progress and only
            // swaps link and credentials, while 9000 calls reset first.
            if (size < 0 || size == item.getResumeOffset()) {
                item.uri = link;
				item.authName = user;
				item.authPass = pass;
                da.updateItem(item);

            } else {
                item.reset();
                item.uri = link;
				item.authName = user;
				item.authPass = pass;
                da.updateItem(item);
            }
            // setPending is called with logicalMove true, so the restarted item may end up
            // scheduled if the schedule is not active.
            if (forceStart == true) {
                setPending(LoadDataAccess.uriOf(item), true);
            }
            // The toast is shown whether or not the item was requeued.
            toaster.showToast(R.string.change_link_done_toast, Toast.LENGTH_SHORT);

        } else {
            toaster.showToast(R.string.failed_change_link_toast, Toast.LENGTH_LONG);
        }
    }

    /*
     * if the first item is pending while the second one is in progress,
     * pause the second one and resume it again
     */
    private void handleListReordered() {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadInfo[] list = da.selectInProgress();
        // selectInProgress is read in list order. If the first entry is only pending while the
        // second is already downloading, the second is paused and resumed so its place is given
        // up.
        if (list.length >= 2 && list[0].isPending() && list[1].isInProgress()) {
            // Both calls queue intents behind the current one. The pause is handled before the
            // resume because intents run in the order they were queued.
            startPause(this, list[1].id);
            startResume(this, list[1].id);
        }
    }

    /**
     * Moves an item's files into newDir: first a rename on disk, and if that fails the work goes
     * to MoveFileService. Callers such as resumeItem and setPending pass the item's description as
     * newDir.
     */
    private void moveFile(Uri data, final String newDir) {
        // newDir must be an existing directory. A null newDir makes the File constructor throw, so
        // callers must pass a path.
        if (new File(newDir).isDirectory() == false) {
            toaster.showToast(R.string.bad_dir_toast, Toast.LENGTH_LONG);

        } else {
            LoadDataAccess da = new LoadDataAccess(this);
            DownloadTask item = da.selectItemByUri(data);
            // Only items that canResume may be moved, so the files are not moved while a download
            // is writing them.
            if (item == null || item.canResume() == false) {
                toaster.showToast(R.string.failed_move_toast, Toast.LENGTH_SHORT);

            } else if (newDir.equals(item.getDirectory()) == true) {
                // user moves file into same dir, just ignore
                toaster.showToast(R.string.failed_move_toast, Toast.LENGTH_SHORT);                    
                    
            } else if (moveFilesOnDisk(newDir, item) == true) {
                // The rename on disk already succeeded, so only the directory column needs saving
                // and the status is left as it was.
                item.setDirectory(newDir);
                da.updateItem(item);
                toaster.showToast(R.string.toast_move_successfull, Toast.LENGTH_SHORT);
                
            } else {
                // let MoveFileService move the files to the new location
                item.saveStatus(); // save current status to allow cancel operation
                // The target directory is kept in the message field and the item marked pending
                // before MoveFileService starts. cancelMove and completeMove later clear that
                // message and restore the status kept by saveStatus.
                item.setMessage(newDir); 
                item.markPending();
                da.updateItem(item);
                startService(new Intent(this, MoveFileService.class));
            }
        }
    }

    /**
     * Tries to move the data file and its info file with File.renameTo, which can fail across file
     * systems. Returns true only when both renames succeed. An unfinished part file is checked
     * before the finished file. With no file present it returns false, so moveFile falls back to
     * MoveFileService.
     */
    private boolean moveFilesOnDisk(String newDir, DownloadTask item) {
        File partFile = item.getPartFile();
        File finished = item.getFile();
        File info = item.getPartInfoFile();
        File newPartFile;
        File newInfo;
        if (partFile.exists()) {
            newPartFile = item.getPartFileInDir(newDir);
            newInfo = item.getPartInfoFileInDir(newDir);
            // If the part file moves but the info file cannot (for example because it does not
            // exist), the part file is renamed back and false is returned, leaving both files in
            // the old directory.
            if (partFile.renameTo(newPartFile) == true) {
                if (info.renameTo(newInfo) != true) {
                    // info file could not be moved, roll back
                    newPartFile.renameTo(partFile);
                    return false;
                }
            } else {
                return false;
            }
        } else if (finished.exists()) {
            // The finished file is paired with the part-info file, so the same rollback applies
            // when the info file cannot be moved.
            File newFile = item.getFileInDir(newDir);
            newInfo = item.getPartInfoFileInDir(newDir);
            if (finished.renameTo(newFile) == true) {
                if (info.renameTo(newInfo) != true) {
                    // info file could not be moved, roll back
                    newFile.renameTo(finished);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // no files exist yet
            return false;
        }
        return true;
    }

    /**
     * This drops the item's NotificationStore entries and cancels the system notifications that
     * no longer list any item.
     */
    private void cancelNotifications(long id) {
        NotificationManager nm = (NotificationManager)getSystemService(
                Context.NOTIFICATION_SERVICE);
        Integer[] list = NotificationStore.deleteForItem(getContentResolver(), id);
        // deleteForItem returns the system notification ids to cancel; an empty array cancels
        // nothing.
        for (int i : list) {
            nm.cancel(i);
        }
    }

    /**
     * Renames an item and its files on disk. If a part file with the new name already exists, the
     * user is warned and the row and files are left unchanged.
     */
    private void renameItem(Uri data, String newName) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
			// The old file paths are taken before the name changes, because getPartFile and
			// getPartInfoFile give the new paths once the description is set.
			File oldPartFile = item.getPartFile();
			File oldInfo = item.getPartInfoFile();
			// The display name only follows the rename when the final file and the part file are
			// the same path.
			if (item.getFile().equals(item.getPartFile())) {
				item.setDisplayName(newName);
			}
			item.setDescription(newName);
            if (item.getPartFile().exists()) {
                toaster.showToast(R.string.toast_used_name, Toast.LENGTH_LONG);
            } else {
                // The row is saved first, then the files that exist are renamed to match. The
                // results of renameTo are not checked.
                da.updateNameAndDir(item);
				if (oldPartFile.exists()) {
					oldPartFile.renameTo(item.getPartFile());
				}
				if (oldInfo.exists()) {
					oldInfo.renameTo(item.getPartInfoFile());
				}
            }
        }
    }

    private void removeItem(Uri data) {
        // The id is parsed from the last path segment. A null or non-numeric segment throws, which
        // is ignored, so the row and its files are still removed.
        try {
            cancelNotifications(Long.parseLong(data.getLastPathSegment()));
        } catch (Exception ignored) {}
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            removeItemWithFiles(item, da);
        }
    }

    /**
     * Deletes only the database row; the downloaded and partial files stay where they are.
     */
    private void removeSavingFile(Uri data) {
        Logger.trace(TAG, "remove saving file ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            da.deleteItem(item);
            notifyDownloader(item);
        }
    }

    /**
     * Restarts a download from scratch: the row and its files are removed, then addItem inserts a
     * new row built from the old item.
     */
    private void refetch(Uri data) {
        Logger.trace(TAG, "refetch for ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadInfo item = da.selectItemByUri(data);
        if (item != null) {
            removeItemWithFiles(item, da);
            // The old item's user agent and title go into the slots addItem names ua and extra.
            // now is false, so EXTRA_PAUSE_AFTER_CHECK is off for the new entry.
            addItem(Uri.parse(item.uri), item.getPartFileName(), item.getDirectory(),
                    item.getNetworkPolicy().name(), item.getUserAgent(), item.connectionCount,
					item.getTitle(), false, item.authName, item.authPass);
        }
    }

    /**
     * The row is deleted before the files. Missing files are fine, because File.delete just
     * returns false for them and the results are not checked.
     */
    private void removeItemWithFiles(DownloadInfo item, LoadDataAccess da) {
        Logger.trace(TAG, "remove ", item);
        da.deleteItem(item);
        item.getFile().delete();
        item.getPartFile().delete();
        item.getPartInfoFile().delete();
        item.getPartInfoTmpFile().delete();
        notifyDownloader(item);
    }

    /**
     * A uri with no row gives a null item, which resumeItem ignores.
     */
    private void resume(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        resumeItem(da.selectItemByUri(data), da);
    }

    private void resumeItem(DownloadTask item, LoadDataAccess da) {
        Logger.trace(TAG, "resume ", item);
        if (item != null) {
            // Notifications are cancelled for any item passed in, even one that is not paused or
            // waiting and so is not resumed.
            cancelNotifications(item.id);
            if (item.isPaused() || item.isWaiting()) {
                if (TextUtils.isEmpty(item.getMimeType())) {
                    // no type detected yet, hand the item to JustInService
                    item.markPending();
                    da.updateStatusAndProgress(item);
                    NetworkStateReceiver.notifyJustInService(this, true);
                    startService(new Intent(this, JustInService.class));

                } else if (item.getDescription() == null) {
                    // With a description already cleared, the item becomes pending if the schedule
                    // allows downloads now, otherwise scheduled; either way the downloader service
                    // is woken.
                    if (ScheduleHelper.isScheduleActive(getApplicationContext()) == true) {
                        item.markPending();
                    } else {
                        item.markScheduled();
                    }
                    da.updateStatusAndProgress(item);
                    notifyDownloader(item);
                    NetworkStateReceiver.notifyDownloaderService(this, true);
                    LoaderDroid.startDownloaderService(this);

                } else {
                    // A remaining description means a move is still due, so the item is moved to
                    // that directory instead of being restarted.
                    moveFile(LoadDataAccess.uriOf(item), item.getDescription());
                }
            }
        }
    }

    /**
     * Confirms that a download has started. Items that are neither in progress nor pending keep
     * their status and only observers of the data uri are told. The others are marked in progress.
     * notifyDownloader runs in both cases.
     */
    private void checkInProgress(Uri data) {
        Logger.trace(TAG, "inProgress ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            if (!item.isInProgress() && !item.isPending()) {
                getContentResolver().notifyChange(data, null);
            } else {
                item.markInProgress();
                da.updateStatusAndProgress(item);
            }
            notifyDownloader(item);
        }
    }

    private void retryItem(Uri data, String error) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        // Retries are only handled for items in progress, already retrying or just in; a retry
        // request for any other status is ignored.
        if (item != null && (item.isInProgress() || item.isRetrying() || item.isJustIn() )) {
            // scheduleRetry decides whether another attempt is due. If the item is no longer
            // retrying afterwards, it is shown as failed.
            item.scheduleRetry(this, error);
            da.updateRetryState(item);
            if (item.isRetrying()) {
                NetworkStateReceiver.notifyDownloaderService(this, true);
                startService(new Intent(this, RetryService.class));
                showRetryNotification(item);
                
            } else {
                showFailedNotification(item);
            } 
        }        
    }

    /**
     * Marks the item failed, shows the failed notification and broadcasts DOWNLOAD_FAILED with the
     * item's link as data. A uri with no row is ignored.
     */
    private void failItem(Uri data, String error) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            item.markFailed(error);
            da.updateRetryState(item);
            showFailedNotification(item);
            Intent operation = new Intent("org.torbevex.android.downloader.action.DOWNLOAD_FAILED", Uri
                    .parse(item.uri));
            sendBroadcast(operation);
        }
    }

    /**
     * Only an item still in progress can complete, so a repeated or late completion request does
     * nothing.
     */
    private void completeItem(Uri data) {
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null && item.isInProgress()) {
            Logger.trace(TAG, "renaming part file to real one");
            // When the two paths differ, the file at getFile is renamed to getPartFile. If that
            // rename fails, the item is failed with the bad-name message instead of being
            // completed.
            if (!item.getFile().equals(item.getPartFile())) {
                if (item.getFile().renameTo(item.getPartFile()) == false) {
                    failItem(data, getString(R.string.bad_name_error));
                    return;
                }
            }
            Logger.trace(TAG, "setting to COMPLETED");
            item.markCompleted();
            da.updateStatusAndProgress(item);
            showCompletedNotification(item);
            // The info files are deleted after the status is saved, so a completed row is never
            // left pointing at an unfinished download.
            item.getPartInfoFile().delete();
            item.getPartInfoTmpFile().delete();

            // DOWNLOAD_COMPLETED carries the item's link as data and the absolute path of the
            // final file in the "file" extra.
            Intent operation = new Intent(
					"org.torbevex.android.downloader.action.DOWNLOAD_COMPLETED");
			operation.setData(Uri.parse(item.uri));
            operation.putExtra("file", item
                    .getPartFile().getAbsolutePath());
			sendBroadcast(operation);

            // With clear-on-complete enabled, removal of the row is queued as a separate intent;
            // the files are kept, as removeSavingFile only deletes the row.
            if (AppSettings.isClearRecordOnComplete(getApplicationContext()) == true) {
                startRemoveSavingFile(this, item.id);
            }

            scanMediaFile(item.getUri());
        }
    }

    /**
     * A null uri is skipped. Any exception from sending the scan broadcast is logged and dropped,
     * so completeItem and completeMove are not stopped by it.
     */
    private void scanMediaFile(Uri uri) {
        if (uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            } catch (Exception e) {
                Logger.trace(TAG, "failed to rescan file", (Object) e);
            }
        }
    }

    /**
     * The two action buttons get their intents from the factories passed to addAction. 6 is the
     * value this kind of notification passes to showItemNotification.
     */
    private void showCompletedNotification(DownloadInfo task) {
        new ItemNotificationBuilder(this)
                .setIcon(R.drawable.notif_download_succesful)
                .setTitle(R.string.status_completed)
                .setText(R.string.status_completed)
        .addAction(R.drawable.ic_notif_action_open, getString(R.string.menu_open),
                new ItemIntentFactory(this))
        .addAction(R.drawable.ic_notif_action_delete, getString(R.string.menu_remove),
                new ViewIntentFactory(this))
        .showItemNotification(6, task);
    }

    /**
     * Shown by failItem and by retryItem when no retry is left; it passes 7 to
     * showItemNotification.
     */
    private void showFailedNotification(DownloadInfo task) {
        new ItemNotificationBuilder(this)
                .setIcon(R.drawable.notif_download_error)
                .setTitle(R.string.status_failed)
                .setText(R.string.status_failed)
        .addAction(R.drawable.ic_notif_action_resume, getString(R.string.menu_retry),
                new CancelIntentFactory(this))
        .addAction(R.drawable.ic_notif_action_delete, getString(R.string.menu_remove),
                new ServiceIntentFactory(this))
        .showItemNotification(7, task);
    }

    /**
     * Shown while a retry is scheduled; it passes 8 to showItemNotification.
     */
    private void showRetryNotification(DownloadInfo task) {
        new ItemNotificationBuilder(this)
                .setIcon(R.drawable.notif_download_error)
                .setTitle(R.string.status_retry)
                .setText(R.string.notification_retry_title)
        .addAction(R.drawable.ic_notif_action_resume, getString(R.string.menu_retry),
                new RetryIntentFactory(this))
        .addAction(R.drawable.ic_notif_action_delete, getString(R.string.menu_remove),
                new DeleteIntentFactory(this))
        .showItemNotification(8, task);
    }

    /**
     * Queues an item to download. With no mime type it goes to JustInService. A waiting item
     * becomes pending, or scheduled when logicalMove is true and the schedule is not active. Any
     * other item with a description set is moved there. Otherwise nothing changes. Every caller in
     * this class passes true.
     */
    void setPending(Uri data, boolean logicalMove) {
        Logger.trace(TAG, "setting pending to ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        DownloadTask item = da.selectItemByUri(data);
        if (item != null) {
            if (TextUtils.isEmpty(item.getMimeType())) {
                Logger.trace(TAG, "this is new item, no type, so just in for ", data);
                item.markPending();
                da.updateStatusAndProgress(item);
                NetworkStateReceiver.notifyJustInService(this, true);
                startService(new Intent(this, JustInService.class));
            } else if (item.isWaiting()) {
                if (logicalMove == true &&
                        ScheduleHelper.isScheduleActive(getApplicationContext()) == false) {
                    item.markScheduled();
                } else {
                    Logger.trace(TAG, "pending for download for ", data);
                    item.markPending();
                }
                da.updateStatusAndProgress(item);
                NetworkStateReceiver.notifyDownloaderService(this, true);
                LoaderDroid.startDownloaderService(this);
                // After the status is saved, the downloader service is woken and started, then
                // observers of this item are told.
                notifyDownloader(item);
            } else if (item.getDescription() != null) {
                moveFile(data, item.getDescription());
            }
        }
    }

    private void pauseItem(DownloadInfo item, LoadDataAccess da) {
        Logger.trace(TAG, "pause ", item);
        // A null item or one whose canStart is false is left as it is.
        if (item != null && item.canStart()) {
            Logger.trace(TAG, "can pause, pausing ", item.getFileName());
            item.pause();
            da.updateStatusAndProgress(item);
            notifyDownloader(item);
        }
    }

    private void pauseItemByUri(Uri data) {
        Logger.trace(TAG, "requested pause ", data);
        LoadDataAccess da = new LoadDataAccess(this);
        pauseItem(da.selectItemByUri(data), da);
    }

    /**
     * Builds contentUri plus the item's id taken from the uri's last segment, which matches the
     * uri notifyDownloader builds from item.id.
     */
    private void notifyDownloaderForUri(Uri data) {
        Logger.trace(TAG, "notify downloader ", data);
        getContentResolver().notifyChange(Uri.withAppendedPath(ManageItemService.contentUri,
                data.getLastPathSegment()), null);
    }

    void notifyDownloader(DownloadInfo item) {
        Logger.trace(TAG, "notify downloader ", item);
        // The item id is appended to contentUri, so observers can tell which item changed.
        getContentResolver().notifyChange(ContentUris.withAppendedId(contentUri, item.id), null);
    }

    /**
     * Inserts a new row and starts JustInService to probe the link. conType must be a
     * NetworkPolicy constant name, because valueOf throws on anything else.
     */
    private void addItem(Uri link, String name, String dir, String conType, String ua, int connections,
			String extra, boolean now, String user, String pass) {
        Logger.trace(TAG, "add ", link);
        LoadDataAccess da = new LoadDataAccess(this);
        // When part files are in use, null is passed as the second name, so only the part file
        // name is set at insert; otherwise the same name fills both.
        da.insertNew(link, name, DownloadSettings.isUsePartFile(this) == true ? null : name,
                dir, NetworkPolicy.valueOf(conType), ua, connections, extra, now,
				user, pass);
        NetworkStateReceiver.notifyDownloaderService(this, true);
        startService(new Intent(this, JustInService.class));
    }

    /**
     * An empty or null name shows a toast and sends nothing. creds, when given, holds the user at
     * index 0 and the password at index 1; null sends both extras as null.
     */
    public static void startAdd(final Context context, Uri data, String name, String dir,
            NetworkPolicy conType, String ua, int connections, String extra,
            String[] creds, boolean justIn) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, R.string.toast_empty_name, Toast.LENGTH_SHORT).show();

        } else {
            Intent intent = new Intent(context, ManageItemService.class);
            intent.setAction(ACTION_ADD);
            intent.setData(data);
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_DIR, dir);
            intent.putExtra(EXTRA_ALLOWED_CONNECTION, conType.name());
            intent.putExtra(EXTRA_PARENT_PAGE_LINK, ua);
            intent.putExtra(EXTRA_CONNECTION_COUNT, connections);
            intent.putExtra(EXTRA_COOKIES, extra);
            intent.putExtra(EXTRA_PAUSE_AFTER_CHECK, justIn);
            if (creds == null) {
                intent.putExtra(EXTRA_USER, (String)null);
                intent.putExtra(EXTRA_PASS, (String)null);
            } else {
                intent.putExtra(EXTRA_USER, creds[0]);
                intent.putExtra(EXTRA_PASS, creds[1]);
            }
            context.startService(intent);
        }
    }

    /**
     * Builds an intent for a single item from its id. The remaining single-item helpers below use
     * uriForId for an id or uriOf for an item in the same way.
     */
    public static void startPause(Context context, long id) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_PAUSE);
        intent.setData(LoadDataAccess.uriForId(id));
        context.startService(intent);        
    }

    public static void startPending(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_PENDING);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);        
    }

    /**
     * When async is true, the intent is started through
     * CompletionBroadcaster.startAndAwaitCompletion, which is paired with the completion broadcast
     * sent at the end of onHandleIntent; otherwise it is only started. startFail and startRetry
     * use the same switch.
     */
    public static void startComplete(Context context, DownloadInfo item, boolean async) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_COMPLETE);
        intent.setData(LoadDataAccess.uriOf(item));
        if (async == true) {
            CompletionBroadcaster.startAndAwaitCompletion(context, intent);
        } else {
            context.startService(intent);        
        }
    }

    public static void startFail(Context context, DownloadInfo item, String reason, boolean async) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_FAIL);
        intent.setData(LoadDataAccess.uriOf(item));
        intent.putExtra(EXTRA_REASON, reason);
        if (async == true) {
            CompletionBroadcaster.startAndAwaitCompletion(context, intent);
        } else {
            context.startService(intent);        
        }
    }

    public static void startRetry(Context context, DownloadInfo item, String reason, boolean async) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RETRY);
        intent.setData(LoadDataAccess.uriOf(item));
        intent.putExtra(EXTRA_REASON, reason);
        if (async == true) {
            CompletionBroadcaster.startAndAwaitCompletion(context, intent);
        } else {
            context.startService(intent);        
        }
    }

    public static void startInProgress(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_IN_PROGRESS);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);        
    }

    public static void startResume(Context context, long id) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RESUME);
        intent.setData(LoadDataAccess.uriForId(id));
        context.startService(intent);        
    }

    public static void startRefetch(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_REFETCH);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);        
    }

    public static void startRemove(Context context, long id) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_REMOVE);
        intent.setData(LoadDataAccess.uriForId(id));
        context.startService(intent);        
    }

    public static void startRemoveSavingFile(Context context, long id) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_REMOVE_SAVING_FILE);
        intent.setData(LoadDataAccess.uriForId(id));
        context.startService(intent);        
    }

    /**
     * No intent is sent when the name is unchanged, and an empty new name only shows a toast.
     * item.getPartFileName must not be null, since equals is called on it.
     */
    public static void startRename(Context context, DownloadInfo item, String newName) {
        String currentName = item.getPartFileName();
        if (currentName.equals(newName) == false) {
            if (TextUtils.isEmpty(newName) == true) {
                Toast.makeText(context, R.string.toast_empty_name, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, ManageItemService.class);
                intent.setAction(ACTION_RENAME);
                intent.setData(LoadDataAccess.uriOf(item));
                intent.putExtra(EXTRA_NAME, newName);
                context.startService(intent); 
            }
        }
    }

    /**
     * A null context sends nothing, but the item is still used for the log line before that check.
     */
    public static void startCancelNotification(Context context, DownloadInfo item) {
        Logger.trace(TAG, "cancelNotification for ", item);
        if (context != null) {
            Intent intent = new Intent(context, ManageItemService.class);
            intent.setAction(ACTION_CANCEL_NOTIFICATION);
            intent.putExtra(EXTRA_ID, item.id);
            context.startService(intent);
        }
    }
    
    public static void startMove(Context context, DownloadInfo item, String newDir) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MOVE);
        intent.setData(LoadDataAccess.uriOf(item));
        intent.putExtra(EXTRA_DIR, newDir);
        context.startService(intent);
    }

    public static void startHandleListReordered(Context context) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_HANDLE_LIST_REORDERED);
        context.startService(intent);
    }

    /**
     * Only the link is sent, so changeLink sees size -1 and keeps the download progress, does not
     * force a start, and clears cookies and credentials to null.
     */
    public static void startChangeLink(Context context, long id, String newLink) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setData(LoadDataAccess.uriForId(id));
        intent.setAction(ACTION_CHANGE_LINK);
        intent.putExtra(EXTRA_LINK, newLink);
        context.startService(intent);
    }
    
    /**
     * Returns the intent instead of starting it, so callers can start it later or wrap it;
     * startPauseMultiple and the other start*Multiple helpers just start these intents.
     */
    public static Intent pauseMultipleIntent(Context context, long[] items) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_PAUSE_MULTIPLE);
        intent.putExtra(EXTRA_ID_LIST, items);
        return intent;
    }

    public static Intent resumeMultipleIntent(Context context, long[] items) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RESUME_MULTIPLE);
        intent.putExtra(EXTRA_ID_LIST, items);
        return intent;
    }

    /**
     * Returns a PendingIntent that removes the item, either directly or through
     * ConfirmationActivity_, depending on the stored confirmation preference.
     */
    static PendingIntent removeConfirmationIntent(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_REMOVE);
        intent.setData(LoadDataAccess.uriOf(item));
        // Request code 1 is shared by all items, but the intent's data uri differs, so each item
        // gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        final PendingIntent serviceEvent = PendingIntent.getService(context, 1, intent, 
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        PendingIntent finalEvent;
        // A true value under this key sends the removal straight to the service; otherwise the
        // confirmation screen, which works with the same key, runs serviceEvent as its positive
        // action.
        if (SettingsAccess.getBooleanSetting(context,
                "ManageItemService.confirmation.remove", false) == true) {
            finalEvent = serviceEvent;
        } else {
            Intent event = ConfirmationActivity_.intent(context)
                    .setConfirmationPreferenceKey("ManageItemService.confirmation.remove")
                    .setOperationText(R.string.remove_file_button)
                    .setPositiveIntent(serviceEvent).get();
            // The item uri is set on the activity intent too, so the activity PendingIntents for
            // different items stay apart despite the shared request code.
            event.setData(LoadDataAccess.uriOf(item));
            finalEvent = PendingIntent.getActivity(context, 1, event, 
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return finalEvent;
    }

    public static Intent removeMultipleIntent(Context context, long[] items) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_REMOVE_MULTIPLE);
        intent.putExtra(EXTRA_ID_LIST, items);
        return intent;
    }

    public static Intent clearMultipleIntent(Context context, long[] items) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CLEAR_MULTIPLE);
        intent.putExtra(EXTRA_ID_LIST, items);
        return intent;
    }

    /**
     * FLAG_ONE_SHOT lets the PendingIntent be sent only once; the data uri keeps each item's
     * PendingIntent apart.
     */
    static PendingIntent resumePendingIntent(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RESUME);
        intent.setData(LoadDataAccess.uriOf(item));
        return PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Uses the ACTION_CHANGE_LINK branch with the item uri, so the id is taken from the uri. creds
     * follows the same index 0 user, index 1 password layout as startAdd.
     */
    public static void startChangeLinkById(Context context, long id,
                                           String link, long size, boolean forceStart,
										   String cookies, String[] creds) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CHANGE_LINK);
        intent.setData(LoadDataAccess.uriForId(id));
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_CONTENT_LENGTH, size);
        intent.putExtra(EXTRA_SET_PENDING, forceStart);
		intent.putExtra(EXTRA_COOKIES, cookies);
        if (creds == null) {
            intent.putExtra(EXTRA_USER, (String)null);
            intent.putExtra(EXTRA_PASS, (String)null);
        } else {
            intent.putExtra(EXTRA_USER, creds[0]);
            intent.putExtra(EXTRA_PASS, creds[1]);
        }
        context.startService(intent);
    }

    /**
     * The item is found by name in the service; when no item matches, nothing happens and no toast
     * is shown.
     */
    public static void startChangeLinkByName(Context context, String name,
                                             String link, long size, boolean forceStart,
											 String cookies, String[] creds) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CHANGE_LINK_BY_NAME);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_LINK, link);
        intent.putExtra(EXTRA_CONTENT_LENGTH, size);
        intent.putExtra(EXTRA_SET_PENDING, forceStart);
		intent.putExtra(EXTRA_COOKIES, cookies);
        if (creds == null) {
            intent.putExtra(EXTRA_USER, (String)null);
            intent.putExtra(EXTRA_PASS, (String)null);
        } else {
            intent.putExtra(EXTRA_USER, creds[0]);
            intent.putExtra(EXTRA_PASS, creds[1]);
        }
        context.startService(intent);
    }

	/**
	 * type is handed through EXTRA_CATEGORY_FILTER to LoadDataAccess.selectByCategory; the three
	 * helpers after this one work the same way for resume, remove and clear.
	 */
	public static void startPauseByType(Context context, int type) {
		Intent intent = new Intent(context, ManageItemService.class);
		intent.setAction(ACTION_PAUSE_BY_TYPE);
		intent.putExtra(EXTRA_CATEGORY_FILTER, type);
		context.startService(intent);
	}

	public static void startResumeByType(Context context, int type) {
		Intent intent = new Intent(context, ManageItemService.class);
		intent.setAction(ACTION_RESUME_BY_TYPE);
		intent.putExtra(EXTRA_CATEGORY_FILTER, type);
		context.startService(intent);
	}

	public static void startRemoveByType(Context context, int type) {
		Intent intent = new Intent(context, ManageItemService.class);
		intent.setAction(ACTION_REMOVE_BY_TYPE);
		intent.putExtra(EXTRA_CATEGORY_FILTER, type);
		context.startService(intent);
	}

	public static void startClearByType(Context context, int type) {
		Intent intent = new Intent(context, ManageItemService.class);
		intent.setAction(ACTION_CLEAR_BY_TYPE);
		intent.putExtra(EXTRA_CATEGORY_FILTER, type);
		context.startService(intent);
	}

    /**
     * manageNetworkConnection decides only whether this run may switch mobile data and Wi-Fi; runs
     * started later by the alarm always may.
     */
    public static void startReschedule(Context context, boolean manageNetworkConnection) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RESCHEDULE);
        intent.putExtra(EXTRA_MANAGE_CONNECTIVITY, manageNetworkConnection);
        context.startService(intent);
    }

    /**
     * A null context, item or policy sends nothing, which keeps NetworkPolicy.valueOf in
     * onHandleIntent from ever receiving null from this helper.
     */
    public static void startChangeAllowedConnection(Context context, Uri item,
                                                    NetworkPolicy conn) {
        if (context == null || item == null || conn == null) {
            return;
        }
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CHANGE_ALLOWED_CONNECTION);
        intent.setData(item);
        intent.putExtra(EXTRA_ALLOWED_CONNECTION, conn.name());
        context.startService(intent);
    }

    public static void startPauseMultiple(Context context, long[] items) {
        context.startService(pauseMultipleIntent(context, items));
    }

    public static void startResumeMultiple(Context context, long[] items) {
        context.startService(resumeMultipleIntent(context, items));
    }

    public static void startClearMultiple(Context context, long[] items) {
        context.startService(clearMultipleIntent(context, items));
    }

    public static void startRemoveMultiple(Context context, long[] items) {
        context.startService(removeMultipleIntent(context, items));
    }

    /**
     * A negative id is ignored by the service; adjustGlobal allows the global thread count to be
     * raised to conns.
     */
    public static void startChangeConnectionNumber(Context context, long item, int conns,
            boolean adjustGlobal) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CHANGE_CONNECTION_NUMBER);
        intent.putExtra(EXTRA_ID, item);
        intent.putExtra(EXTRA_CONNECTION_COUNT, conns);
        intent.putExtra(EXTRA_ADJUST_CONNECTIONS_COUNT, adjustGlobal);
        context.startService(intent);
    }

    /**
     * The move helpers below are sent for one item each; the service looks up the row by the
     * item's uri and does nothing when it is gone.
     */
    public static void startMoving(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MOVING);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    public static void startCompleteMove(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_COMPLETE_MOVE);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    public static void startFailMove(Context context, DownloadInfo item, String reason) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_FAIL_MOVE);
        intent.putExtra(EXTRA_REASON, reason);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    public static void startCancelMove(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CANCEL_MOVE);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    /**
     * The service stores the credentials and then queues a pending request for the item.
     */
    public static void startAuthorize(Context context, long id, String user, String pass) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_AUTHORIZE);
        intent.setData(LoadDataAccess.uriForId(id));
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_PASS, pass);
        context.startService(intent);
    }

    public static void startMarkAsNeedAuthorization(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MARK_AS_NEED_AUTHORIZATION);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    /**
     * The item is sent whole as a Serializable extra; the service inserts it only if no item with
     * the same part file name exists.
     */
    public static void startInsertImported(Context context, DownloadInfo notice) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_INSERT_IMPORTED);
        intent.putExtra(EXTRA_LOADING_ITEM, notice);
        context.startService(intent);
    }

    /**
     * The notification id is used as the request code, so every notification gets its own one-shot
     * PendingIntent for clearing its stored entry.
     */
    public static PendingIntent clearNotificationIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_CLEAR_NOTIFICATION);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public static void startMarkAsUnsupportedRanges(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MARK_AS_UNSUPPORTED_RANGES);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    public static void startApplyAllowedConnection(Context context) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_APPLY_ALLOWED_CONNECTION);
        context.startService(intent);
    }

    public static void startMarkAsLinkHasNoData(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MARK_AS_LINK_HAS_NO_DATA);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    public static void startMarkAsNoWritePermission(Context context, DownloadInfo item) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_MARK_AS_NO_WRITE_PERMISSION);
        intent.setData(LoadDataAccess.uriOf(item));
        context.startService(intent);
    }

    /**
     * The service requeues every item whose stored reason is REQUEST_WRITE_PERMISSION.
     */
    public static void startRestartAllWithWritePermissionFailure(Context context) {
        Intent intent = new Intent(context, ManageItemService.class);
        intent.setAction(ACTION_RESTART_ALL_WITH_WRITE_PERMISSION_FAILURE);
        context.startService(intent);
    }

}
