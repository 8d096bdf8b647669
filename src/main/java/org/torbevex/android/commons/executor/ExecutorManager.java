package org.torbevex.android.commons.executor;

/**
 * This interface should be implemented when someone wants to implement task
 * execution service, that is independant of particular task type, task source
 * etc.
 * 
 */
public interface ExecutorManager {
    /**
     * Allows you to initialize something. For example, we can connect to remote
     * DB to get tasks. Called before the first task is executed.
     */
    void initialize();

    /**
     * Release resources allowed during {@link #initialize()}. If there are no
     * tasks left to execute much earlier than execution ends, we first release
     * hard resources (that are initialized on call {@link #initialize()}) and
     * after that release soft resources (like tasks children threads).
     */
    void deinitalize();

    /**
     * Get next task to execute.
     */
    Task getNextTask();

    /**
     * This method will be executed whenever task is started.
     * 
     * @param task
     *            task currently started
     */
    void onTaskStarted(Task task);

    /**
     * This method will be executed whenever task is successfully done.
     * 
     * @param task
     *            task completed
     */
    void onTaskCompleted(Task task);

    /**
     * This method will be executed whenever task is failed.
     * 
     * @param task
     *            failed task
     * @param e
     *            throwable raised from task
     */
    void onTaskFailed(Task task, Throwable e);

    /**
     * This method will be executed after total task queue is completed. So
     * obviously this method will be completed after all onTaskCompleted and
     * after {@link #deinitalize()} call too.
     */
    void onStop();
}
