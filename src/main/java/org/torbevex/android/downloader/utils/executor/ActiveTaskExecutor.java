/*
 * Runs tasks pulled from an ExecutorManager on a fixed-size thread pool, steered by one
 * coordinator thread. start() launches that thread, which loops: it runs the callbacks queued by
 * workers, resizes the pool, asks the manager for a task while a thread is free, and otherwise
 * waits on this object. Workers never call the manager; they queue a completion or failure
 * callback and notify, so every manager call is made from the coordinator thread. The pool and
 * running list are built on the first task and torn down once nothing runs or is queued, after
 * which start() launches a fresh coordinator.
 */
package org.torbevex.android.downloader.utils.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.torbevex.android.downloader.Logger;

public class ActiveTaskExecutor {
    private static final String TAG = "ActiveTaskExecutor";
    private ExecutorManager mManager;
    private ThreadPoolExecutor mExecutor;
    private List<Task> mRunningTasks;
    /**
     * Callbacks queued by workers and run in order by the coordinator; while it is non-empty the
     * coordinator neither waits nor exits.
     */
    private ConcurrentLinkedQueue<Runnable> mPendingOperations = new ConcurrentLinkedQueue<Runnable>();
    private boolean mStopped;
    private boolean mInitialized;
    /**
     * Set by start() when a coordinator already runs, so the loop makes one more pass instead of
     * exiting after finding no task.
     */
    private boolean mWakeRequested;
    /**
     * True from start() until deinitialize(); keeps a second coordinator from being launched.
     */
    private volatile boolean mStarted;
    private volatile int mThreadCount;

    public ActiveTaskExecutor(ExecutorManager manager) {
        mManager = manager;
    }

    public void start(int threadCount) {
        mThreadCount = threadCount;
        if (mStarted) {
            synchronized (this) {
                // Rechecked under the lock because deinitialize() clears mStarted inside the
                // coordinator's locked exit check; if the coordinator has already left, a new one
                // is started below.
                if (mStarted) {
                    mWakeRequested = true;
                    notifyAll();
                    return;
                }
            }
        }
        mStarted = true;

        new Thread() {
            @Override
            public void run() {
                executeTasks();
            }
        }.start();
    }

    protected void executeTasks() {
        try {
            Logger.debug(TAG, "main loop begin");
            mainLoop();
            Logger.debug(TAG, "main loop end");
        } catch (InterruptedException e) {
            Logger.debug(TAG, "main loop was interrupted", e);
        }
    }

    private void mainLoop() throws InterruptedException {
        while (true) {
            executePendingOperations();
            adjustNumberOfThreads();
            // Once mStopped is set no task is requested, and the loop only waits for running tasks
            // to drain before exiting.
            if (hasAvailableThread() || mStopped) {
                Task nextTask = mStopped ? null : mManager.getNextTask();
                Logger.debug(TAG, "nextTask in main loop is ", nextTask);
                if (null != nextTask) {
                    initializeIfNeeded();
                    synchronized (this) {
                        mRunningTasks.add(nextTask);
                    }
                    Logger.debug(TAG, "executing task");
                    mExecutor.execute(wrapTask(nextTask));
                    continue;
                }
                // Exit only when nothing runs, no completion callback is queued and start() has
                // not asked for another pass. This is checked under the lock that workers notify
                // on, so a finishing task is not missed.
                synchronized (this) {
                    if (mWakeRequested) {
                        mWakeRequested = false;
                        continue;
                    }
                    if (hasNoTasksRunning() && mPendingOperations.isEmpty()) {
                        deinitialize();
                        return;
                    }
                }
            }
            // The emptiness check and wait share the lock that workers notify on, so a callback
            // queued just before this point is not slept past.
            synchronized (this) {
                if (mPendingOperations.isEmpty()) {
                    wait();
                }
            }
        }
    }

    /**
     * Applies a changed mThreadCount. When shrinking, the most recently added running tasks beyond
     * the new count are asked to stop: 5 running with a new count of 3 stops the last 2. Core is
     * lowered before the maximum, and the maximum raised before core, because ThreadPoolExecutor
     * rejects a core size above the maximum.
     */
    private void adjustNumberOfThreads() {
        if (mExecutor == null || mThreadCount == mExecutor.getMaximumPoolSize()) {
            return;
        }
        if (mThreadCount < mExecutor.getMaximumPoolSize()) {
            synchronized (this) {
                int turnOffNumber = mRunningTasks.size() - mThreadCount;
                for (int i = 0; i < turnOffNumber; i++) {
                    mRunningTasks.get(mRunningTasks.size() - 1 - i).safelyStop();
                }
            }
            mExecutor.setCorePoolSize(mThreadCount);
            mExecutor.setMaximumPoolSize(mThreadCount);
        } else {
            mExecutor.setMaximumPoolSize(mThreadCount);
            mExecutor.setCorePoolSize(mThreadCount);
        }

    }

    /**
     * onStop runs only if onStart ran; clearing mStarted lets the next start() launch a new
     * coordinator.
     */
    private void deinitialize() {
        if (mInitialized) {
            Logger.debug(TAG, "onStop begin");
            mManager.onStop();
            Logger.debug(TAG, "onStop end");
            mExecutor.shutdown();
            mExecutor = null;
        }
        mInitialized = false;
        mStarted = false;
    }

    private void initializeIfNeeded() {
        if (!mInitialized) {
            // Core and maximum both equal mThreadCount; adjustNumberOfThreads changes them later.
            mExecutor = new ThreadPoolExecutor(mThreadCount, mThreadCount, 500, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(15));

            mRunningTasks = new ArrayList<Task>();

            Logger.debug(TAG, "onStart begin");
            mManager.onStart();
            Logger.debug(TAG, "onStart end");
            mInitialized = true;
        }
    }

    private void executePendingOperations() {
        Logger.debug(TAG, "executePendingOperations begin");
        while (!mPendingOperations.isEmpty()) {
            Runnable runnable = mPendingOperations.remove();
            runnable.run();
        }
        Logger.debug(TAG, "executePendingOperations end");
    }

    /**
     * A task leaves mRunningTasks only when its queued callback runs on the coordinator, so until
     * then it still counts against free threads.
     */
    private Runnable wrapTask(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                    mPendingOperations.add(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "calling onTaskCompleted with task = ", task);
                            mManager.onTaskCompleted(task);
                            synchronized (ActiveTaskExecutor.this) {
                                mRunningTasks.remove(task);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mPendingOperations.add(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "calling onTaskFailed with task = ", task, " exception = ", e);
                            mManager.onTaskFailed(task, e);
                            synchronized (ActiveTaskExecutor.this) {
                                mRunningTasks.remove(task);
                            }
                        }
                    });
                }
                // Wakes the coordinator so it drains the callback just queued.
                synchronized (ActiveTaskExecutor.this) {
                    ActiveTaskExecutor.this.notifyAll();
                }
            }
        };
    }

    private boolean hasNoTasksRunning() {
        return mRunningTasks == null ? true : mRunningTasks.isEmpty();
    }

    private boolean hasAvailableThread() {
        // Before the first task there is no pool yet, so a thread counts as free.
        return mExecutor == null || mRunningTasks.size() < mExecutor.getMaximumPoolSize();
    }

    /**
     * Asks each running task to stop and keeps new tasks from being requested; the coordinator
     * exits once their callbacks have drained.
     */
    public void stop() {
        Logger.debug(TAG, "stop called");
        mStopped = true;
        synchronized (this) {
            if (mRunningTasks != null) {
                Logger.debug(TAG, "safely stopping running tasks");
                for (Task t : mRunningTasks) {
                    Logger.debug(TAG, "stopping task");
                    t.safelyStop();
                }
            } else {
                Logger.debug(TAG, "running tasks is null");
            }
        }
    }
}
