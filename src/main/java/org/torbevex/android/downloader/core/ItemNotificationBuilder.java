/*
 * Builds and posts one notification for the download items grouped under a notification id. The
 * setters configure a NotificationBuilder and queue actions. showItemNotification records the item
 * in NotificationStore, reads back every item stored under that id, and shapes the notification by
 * their number. A single item gets a summary or its file name, an intent to its own screen and the
 * queued actions. Several items get a count, one line per file name and an intent to the filtered
 * list.
 */
package org.torbevex.android.downloader.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.activities.LoadingItemActivity;
import org.torbevex.android.downloader.activities.LoadingListActivity;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadTask;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NotificationStore;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.settings.AppSettings;

public class ItemNotificationBuilder {
	/**
	 * Выдаёт уведомления, описывающие работу менеджера файлов
	 */

	private Context context;
	private NotificationBuilder builder;
	/**
	 * Actions wait here and are attached only when the notification covers a single item;
	 * addAction drops them when the builder reports no action slots.
	 */
	private List pendingActions = new ArrayList();
	/**
	 * Zero means unset; showItemNotification then shows file names instead of this string.
	 */
	private int summaryResId;

	public ItemNotificationBuilder(Context context) {
		this.context = context;
		builder = NotificationFactory.create(this.context);
		builder.setLargeIcon(BitmapFactory.decodeResource(
				this.context.getResources(), R.drawable.ic_launcher));
		// Later updates posted under the same id change the content without alerting again.
		builder.setOnlyAlertOnce(true);
		if (AppSettings.isAllowSound(this.context))
			builder.setPriority(Notification.PRIORITY_LOW);
	}

	public ItemNotificationBuilder setTitle(int resId) {
		builder.setContentTitle(context.getString(resId));
		return this;
	}

	public ItemNotificationBuilder setText(int resId) {
		builder.setContentText(context.getString(resId));
		return this;
	}

	public ItemNotificationBuilder setSummary(int resId) {
		summaryResId = resId;
		return this;
	}

	public ItemNotificationBuilder setIcon(int resId) {
		builder.setIcon(resId);
		return this;
	}

	public ItemNotificationBuilder addAction(int icon, String title,
			IntentFactory factory) {
		if (builder.hasActionSlots())
			pendingActions.add(new NotificationAction(icon, title, factory));
		return this;
	}

	public void showItemNotification(int aNotificationId, DownloadInfo aItem) {

		// Dismissing the notification fires the service intent built for this id.
		builder.setDeleteIntent(ManageItemService
				.clearNotificationIntent(context, aNotificationId));
		builder.setWhen(System.currentTimeMillis());

		// The item is stored before the query below so that the count includes it.
		NotificationStore.addNotification(context.getContentResolver(),
				aNotificationId, aItem);

		// определить текст уведомления - добавив его в уже имеющийся список.
		Cursor notifications = NotificationStore.queryByNotification(
				context.getContentResolver(), aNotificationId);

		// A null cursor, or an empty one at moveToFirst, leaves the notification unposted.
		if (notifications == null)
			return;
		try {
			if (!notifications.moveToFirst())
				return;
			Intent intent;
			long count = notifications.getCount();
			DownloadTask task = new DownloadTask();

			// The count is at least 1 here because moveToFirst succeeded, so default covers two or
			// more items.
			switch ((int) count) {
			case 1:
				if (summaryResId > 0)
					builder.setContentInfo(context
							.getString(summaryResId));
				else
					builder.setContentInfo(LoadDataAccess.readItem(
							notifications).getPartFileName());

				// The bool resource chooses whether one item opens the list screen or the item
				// screen; the item's URI goes in as data either way.
				intent = new Intent(
						context,
						context.getResources().getBoolean(
								R.bool.open_item_details_in_list)
								? LoadingListActivity.class
								: LoadingItemActivity.class);
				intent.setData(LoadDataAccess.uriOf(aItem));
				// Request code 1 with FLAG_UPDATE_CURRENT updates a matching pending intent
				// instead of creating another.
				PendingIntent pendingIntent = PendingIntent
						.getActivity(context, 1, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);

				// Each queued action gets an intent built now, for this item.
				for (Object o : pendingActions) {
					NotificationAction action = (NotificationAction) o;
					builder.addAction(
							action.icon,
							action.title,
							action.intentFactory.buildIntent(
									context, aItem));
				}
				break;
			default:
				// Three stored items give, for example, "Title(3)" with a summary, or "2 + name"
				// without one, where name is the first row's file name.
				if (summaryResId > 0)
					builder.setContentInfo(context
							.getString(summaryResId) + "(" + count
							+ ")");
				else
					builder.setContentInfo((count - 1) + " + "
							+ LoadDataAccess.readItem(notifications).getPartFileName());
				// Reuses one DownloadTask for every row and adds each file name as an expanded
				// line until the cursor runs out.
				do {
					LoadDataAccess.readItemInto(notifications, task);
					builder.addLine(task.getPartFileName());
				} while (notifications.moveToNext());
				// Several items open the list screen, filtered to this notification's status,
				// instead of a single item's screen; each summary keeps its own intent.
				intent = new Intent(context,
						LoadingListActivity.class);
				intent.setAction(LoadingListActivity.ACTION_FILTER_BY_NOTIFICATION);
				intent.putExtra(LoadingListActivity.EXTRA_NOTIFICATION_ID, aNotificationId);
				// Using aNotificationId as the request code keeps one list intent per notification
				// id; FLAG_ONE_SHOT lets it fire once.
				builder.setContentIntent(PendingIntent.getActivity(
						context, aNotificationId, intent,
						PendingIntent.FLAG_ONE_SHOT));
			}
		} finally {
			// The cursor is closed on every path, including the early return for an empty result;
			// posting under aNotificationId follows.
			notifications.close();
		}
		((NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				aNotificationId, builder.build());
	}
}
