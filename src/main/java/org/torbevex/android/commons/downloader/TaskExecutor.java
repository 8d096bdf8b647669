package org.torbevex.android.commons.downloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Simple pool executor ensuring that tasks with the same key wont run simultaneously.
 */
public class TaskExecutor {
    private static final String TAG = "TasksExecutor";
    private static final boolean DEBUG = false;
    private int idleThreads;
    private Set activeKeys = new HashSet();
    private List pendingTasks = new ArrayList();
    private List threads = new ArrayList();
    private int maxThreads;

    public TaskExecutor(int maxThreads) {
        this.maxThreads = maxThreads;
    }

    /**
     * Start command execution using thread pool ensuring that there wont be two
     * tasks with the same key running in same time.
     */
    public synchronized void submit(Task task) {
        // Wakes an idle thread if there is one, otherwise starts a new thread up to maxThreads. If
        // neither happens, the task waits until a busy thread finishes.
        pendingTasks.add(task);

        if (idleThreads > 0) {
            notifyAll(); //notify idle
        } else if (threads.size() < maxThreads) {
            WorkerThread thread = new WorkerThread(this, "ExecThread#" + threads.size());
            threads.add(thread);
            thread.start();
        }
    }

    /** @return true if no active and pending tasks are running. */
    public final synchronized boolean isIdle() {
        // A task counts as active from takeNextTask until onTaskFinished, so running tasks keep
        // the executor busy.
        return activeKeys.isEmpty() && pendingTasks.isEmpty();
    }

    public synchronized void interruptAll() {
        Iterator itr = threads.iterator();
        while (itr.hasNext()) {
            Thread thread = (Thread) itr.next();
            thread.interrupt();
        }
    }

    /**
     * Called with the executor lock held, from the thread that finished the last task.
     */
    protected void onIdle() { }

    /** Called when task is finished to notify its key is no longer active. */
    protected final synchronized void onTaskFinished(Task task) {
        activeKeys.remove(task.getKey());
        if (isIdle()) {
            onIdle();
        } else {
            // Waiting threads rescan the queue, because the finished key may unblock a pending
            // task.
            notifyAll(); //notify that task is done
        }
    }

    /**
     * Claims the earliest pending task whose key is not active. Tasks with busy keys stay queued
     * in their order. Returns null once the thread is interrupted.
     */
    protected synchronized Task takeNextTask() {
        PENDING_CHECK:
        while (!Thread.currentThread().isInterrupted()) {
            Iterator itr = pendingTasks.iterator();
            while (itr.hasNext()) {
                Task task = (Task) itr.next();
                Object key = task.getKey();
                if (!activeKeys.contains(key)) {
                    activeKeys.add(key);
                    itr.remove();
                    return task;
                }
            }
            try {
                idleThreads++;
                wait();
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so the worker loop sees it and exits.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                idleThreads--;
            }
        }
        return null;
    }
}
