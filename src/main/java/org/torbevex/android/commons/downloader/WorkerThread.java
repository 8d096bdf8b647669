/*
 * Pool thread that repeatedly takes a task whose key is free, runs it, and always reports it
 * finished, so its key is released even if the task throws.
 */
package org.torbevex.android.commons.downloader;

class WorkerThread extends Thread {
    final TaskExecutor executor;
    private volatile boolean stopRequested = false;

    public WorkerThread(TaskExecutor executor, String name) {
        super(name);
        this.executor = executor;
    }

    @Override
    public void run() {
        while (!isInterrupted() && !stopRequested) {
            Task task = executor.takeNextTask();
            if (task != null) {
                try {
                    task.run();
                } finally {
                    executor.onTaskFinished(task);
                }
            }
        }
    }

    @Override
    public void interrupt() {
        // The flag ends the loop even if task code clears the thread's interrupt status.
        stopRequested = true;
        super.interrupt();
    }

}
