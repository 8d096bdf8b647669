/*
 * Runs queued tasks on a pool of at most maxThreadsCount threads that grows as needed, never
 * running two tasks with the same key at once. addTask queues a task and then either wakes idle
 * workers or starts a new thread. Each worker takes the first eligible task, runs it, and reports
 * completion, which frees the key. Completion then either calls the handleAllJobsDone hook or
 * wakes waiting workers. All shared state is guarded by the executor's monitor, and shutdown
 * interrupts every worker.
 */
package org.torbevex.android.commons.downloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TasksExecutor {
    private static final boolean DEBUG = false;
    private static final String TAG = "TasksExecutor";
    /**
     * Keys of running tasks; later tasks with the same key stay queued until that key is removed
     * here.
     */
    private Set<Object> mGroupsInProgress = new HashSet<Object>();
    private List<Task> mTasks = new ArrayList<Task>();
    private List<Thread> mThreads = new ArrayList<Thread>();
    /**
     * Workers blocked in getNextTask; addTask wakes them rather than starting another thread.
     */
    private int mIdleThreadsCount;
    private int maxThreadsCount;

    public TasksExecutor(int maxThreadsCount) {
        this.maxThreadsCount = maxThreadsCount;
    }

    public synchronized void addTask(Task task) {
        mTasks.add(task);
        if (mIdleThreadsCount > 0) {
            notifyAll();
        } else if (mThreads.size() < maxThreadsCount) {
            // The name uses the size before adding, giving ExecThread#0, ExecThread#1 and so on.
            ExecutionThread t = new ExecutionThread("ExecThread#" + mThreads.size());
            mThreads.add(t);
            t.start();

        }
    }


    public final synchronized boolean isIdle() {
        return mGroupsInProgress.isEmpty() && mTasks.isEmpty();
    }

    private class ExecutionThread extends Thread {
        private volatile boolean mInterrupted = false;

        public ExecutionThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            while (!isInterrupted() && !mInterrupted) {
                final Task task = getNextTask();
                if (task != null) {
                    try {
                        task.run();
                    } finally {
                        // Completion is reported even if run throws, so the group is released.
                        handleTaskCompleted(task);
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            // The flag stops the loop even if task code clears the thread's interrupt status.
            mInterrupted = true;
            super.interrupt();
        }
    }

    public synchronized void shutdown() {
        for (Thread t: mThreads) {
            t.interrupt();
        }
    }

    /**
     * Runs with the lock held once no key is running and the queue is empty.
     */
    protected void handleAllJobsDone() {
    }

    /**
     * A freed key can make a queued task eligible: with A1 and A2 sharing key A, A2 waits until A1
     * completes, so waiters are woken.
     */
    protected final synchronized void handleTaskCompleted(Task task) {
        mGroupsInProgress.remove(task.getKey());
        if (isIdle()) {
            handleAllJobsDone();
        } else {
            notifyAll();
        }
    }

    protected synchronized Task getNextTask() {
        while (!Thread.currentThread().isInterrupted()) {
            // take the first task whose group is not being executed yet
            for (Iterator<Task> iter = mTasks.iterator(); iter.hasNext();) {
                final Task task = iter.next();
                final Object group = task.getKey();
                final boolean alreadyInProgress = mGroupsInProgress.contains(group);
                if (!alreadyInProgress) {
                    mGroupsInProgress.add(group);
                    iter.remove();
                    return task;
                }
            }
            try {
                mIdleThreadsCount++;
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt status so the run loop sees it and exits.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // Done in finally so the idle count stays right whether wait returns or throws.
                mIdleThreadsCount--;
            }
        }
        return null;
    }
}
