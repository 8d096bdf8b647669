/*
 * Drives a download item into a state chosen by a subclass and then keeps a cached copy of that
 * item in step with the database. startMonitor registers a content observer on the item's change
 * URI, asks the subclass to start the transition, and blocks on mLock until the observer has read
 * a row that passes isInDesiredState, or 15 seconds pass. The observer replaces mItem under the
 * same lock, wakes the waiter, and reports changes in connection count to the listener. The
 * getters answer from the cached mItem, and stopMonitor detaches the observer registered by the
 * last startMonitor.
 */
package org.torbevex.android.downloader.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.data.AllowedConnection;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.LoadingItemAccess;
import org.torbevex.android.downloader.services.ManageItemService;

/**
 * Monitors item in database
 *
 */
public abstract class ItemSyncManager {
	private static final String TAG = "ItemSyncManager";

	private LoadingItemAccess mItemAccess;
	private ContentObserverExtension mContentObserver;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Latest row read by the observer; null until the first change notification arrives after
	 * startMonitor.
	 */
	private volatile LoadingItem mItem;
	private ConnectionNumberChangedListener mConnectionNumberChangedListener;

	/**
	 * Guards mItem updates and is the monitor startMonitor waits on and onChange notifies.
	 */
	private Object mLock = new Object();

	public ItemSyncManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mItemAccess = new LoadingItemAccess(context);
	}

	/**
	 * Returns true only if the observed row reached the desired state within 15 seconds; onChange
	 * is delivered through the handler given to the constructor, so that handler's thread must
	 * differ from the caller's for the wait to end early.
	 */
	public boolean startMonitor(LoadingItem item, ConnectionNumberChangedListener connectionNumberChangedListener) {
		// Cleared so that a row cached from an earlier monitoring session cannot satisfy the wait
		// below.
		mItem = null;
		Uri uri = LoadingItemAccess.getContentUri(item);
		mConnectionNumberChangedListener = connectionNumberChangedListener;
		mContentObserver = createContentObserver(uri);
		Log.d(TAG, "registering content observer");
		// Notifications are watched on the service's change URI for this id, with descendants
		// included, while the row itself is read back from the item's own content URI.
		mContext.getContentResolver().registerContentObserver(
				ContentUris.withAppendedId(ManageItemService.ITEM_CHANGE_CONTENT_URI, item.id), true, mContentObserver);

		Log.d(TAG, "start service to set in_progress");
		try {
			synchronized (mLock) {
				transitToDesiredState(mContext, item);
				long deadline = System.currentTimeMillis() + 15000L;
				// wait releases mLock, which lets onChange take it and publish a new mItem; the
				// loop rechecks because a wake-up may carry a row that is not yet in the desired
				// state.
				while ((mItem == null) || !isInDesiredState(mItem)) {
					long remaining = deadline - System.currentTimeMillis();
					if (remaining <= 0) {
						break;
					}
					// wait for the content observer to report the new state
					mLock.wait(remaining);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "failed to mark item as pending", e);
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		} finally {
			// If no row was seen or the row is still pending, the item is marked pending again and
			// a restart is scheduled, so the item is not left half-transitioned.
			if (mItem == null || mItem.isPending()) {
				ManageItemService.pending(mContext, item);
				sheduleDownloaderRestart();
			}
		}
		return (mItem != null) && isInDesiredState(mItem);
	}

	private void sheduleDownloaderRestart() {
		AlarmManager mgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		// Fires the subclass's service intent 5 seconds from now; the fixed request code 1 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call replaces the alarm instead
		// of adding another.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, PendingIntent.getService(mContext, 1, getServiceIntent(mContext), PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private ContentObserverExtension createContentObserver(Uri uri) {
		return new ContentObserverExtension(mHandler, uri);
	}

	protected abstract boolean isInDesiredState(LoadingItem item);

	protected abstract void transitToDesiredState(Context context, LoadingItem item);

	protected abstract Intent getServiceIntent(Context context);

	private final class ContentObserverExtension extends ContentObserver {
		private final Uri uri;
		private volatile boolean mUnregistered;

		private ContentObserverExtension(Handler handler, Uri uri) {
			super(handler);
			this.uri = uri;
		}

		void setUnregistered() {
			mUnregistered = true;
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "notified about change");
			// Self-changes are skipped, and so are notifications already queued on the handler
			// when stopMonitor ran.
			if (!selfChange && !mUnregistered) {
				final LoadingItem newItem, oldItem;
				synchronized (mLock) {
					newItem = mItemAccess.selectByUri(uri);
					oldItem = mItem;
					mItem = newItem;
					Log.d(TAG, "notified with ", mItem);
					mLock.notifyAll();
				}
				// The listener is called outside the lock and only when both rows exist, so the
				// first read after startMonitor never reports a change.
				if (oldItem != null && newItem != null) {
					if (newItem.connectionCount != oldItem.connectionCount) {
						mConnectionNumberChangedListener.handleConnectionNumberChanged(oldItem.connectionCount, newItem.connectionCount);
					}
				}
			}
		}
	}

	public void stopMonitor() {
		// The flag is set before unregistering so that a callback already posted to the handler
		// becomes a no-op.
		mContentObserver.setUnregistered();
		mContext.getContentResolver().unregisterContentObserver(
				mContentObserver);
		mContentObserver = null;
	}

	public LoadingItem selectOnePending(NetworkStateMonitor monitor, boolean selectInProgress) {
		return mItemAccess.selectOnePending(monitor, selectInProgress);
	}

	public LoadingItem selectOnePendingMove() {
		return mItemAccess.selectOnePendingMove();
	}

	public void updateItem(LoadingItem item) {
		synchronized (mLock) {
			// Writes happen only while a monitored row has been read.
			if (mItem != null) {
				mItemAccess.updateItemIgnoringStatus(item);
			}
		}
	}

	public AllowedConnection getAllowedConnection() {
		return mItem == null ? AllowedConnection.NONE : mItem.getAllowedConnection();
	}

	public int getConnectionsCount() {
		// Before any row has been read, one connection is assumed.
		return mItem == null ? 1 : mItem.connectionCount;
	}

	public boolean isPaused() {
		// Counts as paused until a row in the desired state has been observed.
		return mItem == null || !isInDesiredState(mItem);
	}

	public interface ConnectionNumberChangedListener {
		void handleConnectionNumberChanged(int oldValue, int newValue);
	}
}
