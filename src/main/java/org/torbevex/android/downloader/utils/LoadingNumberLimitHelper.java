/*
 * Enforces the setting that limits how many items download at once, counting an item as active
 * while any of its part tasks is running. Part tasks register through handlePartTaskStarted and
 * handlePartTaskFinished, and the allowance checks count the distinct parent item tasks of that
 * list. A content observer reloads the two settings, stops the surplus items when the limit drops,
 * and tells the task executor that the count changed.
 */
package org.torbevex.android.downloader.utils;

import android.content.Context;
import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.torbevex.android.commons.executor.ActiveTaskExecutor;
import org.torbevex.android.downloader.loader.BasePartLoadingTask;
import org.torbevex.android.downloader.loader.ItemLoadingTask;
import org.torbevex.android.downloader.settings.LDSettings;

/**
 * Helper for {@link org.torbevex.android.downloader.loader.ItemLoadingTask} to limit
 * number of parallel loading items to settings-specified number
 *
 */
public class LoadingNumberLimitHelper {
	private final List<BasePartLoadingTask> mPartTasks = new ArrayList<BasePartLoadingTask>();
	private volatile int mMaxLoadingsCount;
	private volatile boolean mEnabled = false;
	private Context mContext;
	private ContentObserver mSettingChangeObserter;
	/**
	 * this set is global and is used in an ugly way to avoid extra allocations
	 */
	private final Set<ItemLoadingTask> mItemTasks = new HashSet<ItemLoadingTask>();
	private ActiveTaskExecutor mTaskExecutor;

	public LoadingNumberLimitHelper(Context context, ActiveTaskExecutor taskExecutor) {
		mContext = context;
		// A null handler means onChange runs directly on whatever thread delivers the
		// notification; mSet is a reusable scratch set emptied after each run.
		mSettingChangeObserter = new ContentObserver(null) {
			private LinkedHashSet<ItemLoadingTask> mSet = new LinkedHashSet<ItemLoadingTask>();
			@Override
			public void onChange(boolean selfChange) {
				updateSettings(mSet);
				mSet.clear();
			}
		};
		mTaskExecutor = taskExecutor;
		// Called once by hand so the settings are loaded before any check runs.
		mSettingChangeObserter.onChange(false);
		context.getContentResolver().registerContentObserver(
				LDSettings.LoadingLogic.CONTENT_URI_LIMIT_NUMBER_OF_FILES, false, mSettingChangeObserter);
		context.getContentResolver().registerContentObserver(
				LDSettings.LoadingLogic.CONTENT_URI_MAX_NUMBER_OF_FILES, false, mSettingChangeObserter);
	}

	private void updateSettings(LinkedHashSet<ItemLoadingTask> set) {
		mEnabled = LDSettings.LoadingLogic.isLimitNumberOfFilesEnabled(mContext);
		mMaxLoadingsCount = LDSettings.LoadingLogic.getMaxNumberOfFiles(mContext);
		if (mEnabled) {
			collectItemLoadings(set);
			// The LinkedHashSet keeps items in the order their parts first appear in the part
			// list, so the items seen last are the ones stopped.
			if (set.size() > mMaxLoadingsCount) {
				// now some synchronous stuff to stop our tasks
				ArrayList<ItemLoadingTask> list =  new ArrayList<ItemLoadingTask>(set);
				while (list.size() > mMaxLoadingsCount) {
					list.remove(list.size() - 1).stopUnwantedSubtasks(0);
				}
			}
		}
		mTaskExecutor.notifyTasksCountChanged();
	}

	public void onDestroy() {
		mContext.getContentResolver().unregisterContentObserver(mSettingChangeObserter);
	}

	/**
	 * Adding the candidate's parent counts it only if it is new: with a limit of 2 and parts of A
	 * and B running, another part of A gives 2 and is allowed, while a part of C gives 3 and is
	 * refused.
	 */
	public boolean isPartTaskAllowed(BasePartLoadingTask task) {
		if (!mEnabled) {
			return true;
		}
		collectItemLoadings(mItemTasks);
		if (task != null) {
			mItemTasks.add(task.getParentTask());
		}
		int count = mItemTasks.size();
		// mItemTasks is shared scratch space, so it is emptied before returning.
		mItemTasks.clear();
		return count <= mMaxLoadingsCount;
	}

	/**
	 * @return true if one more item loading fits into the limit, false otherwise
	 */
	public boolean isNextItemTaskAllowed() {
		if (!mEnabled) {
			return true;
		}
		collectItemLoadings(mItemTasks);
		int count = mItemTasks.size();
		mItemTasks.clear();
		// The comparison is strict because the new item would add one to the count.
		return count < mMaxLoadingsCount;
	}

	public void handlePartTaskStarted(BasePartLoadingTask task) {
		mPartTasks.add(task);
	}

	public void handlePartTaskFinished(BasePartLoadingTask task) {
		mPartTasks.remove(task);
	}

	private void collectItemLoadings(Set<ItemLoadingTask> result) {
		for (BasePartLoadingTask t : mPartTasks) {
			result.add(t.getParentTask());
		}
	}
}
