package org.torbevex.android.commons.downloader;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Generic implementation of a service performing multi-threaded tasks using commands specified as intents,
 * and using {@link AlarmManager} for scheduling retries.
 */
public abstract class MultithreadingService extends Service {
    /** Intent extra holding the attempt number. */
    private static final String ATTEMPT_NUMBER_KEY = "MultithreadingService.attemptNumber";

    /** Internal flag used to stop service */
    private static final String STOP_SELF_KEY = "MultithreadingService.stopSelf";
    /** Internal flag used to verify service is idle and perform service shutdown */
    private static final String FINAL_CHECK_KEY = "MultithreadingService.finalCheck";

    private static final String TAG = "MultithreadingService";
    private static final boolean DEBUG = false;

    TaskExecutor executor;
    /** When started with "finalCheck" we create a worker thread for stop itself */
    volatile Thread workerThread;
    AlarmManager alarmManager;


    @Override
    public IBinder onBind(Intent intent) {
        throw new IllegalStateException("biding is not supported");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    @Override
    @SuppressLint("NewApi")
    public void onStart(Intent intent, int startId) {
        if(Build.VERSION.SDK_INT <= 4) {
            onStartCommand(intent, 0, startId);
        }
        super.onStart(intent, startId);
    }

    /**
     * A null intent returns START_NOT_STICKY so that an empty restart is not repeated. Real
     * commands return START_REDELIVER_INTENT so the platform delivers the intent again if the
     * process dies mid-work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = START_NOT_STICKY;
        if(intent != null) {
            result = START_REDELIVER_INTENT;

            if(executor == null) {
                executor = new IdleCheckExecutor(this, getMaxThreads());
            }
            // The final-check intent comes from IdleCheckExecutor.onIdle. Idleness is checked
            // again here because a command may have been queued after it was sent.
            if(intent.hasExtra(FINAL_CHECK_KEY)) {
                //extra stop condition check when service is scheduled as a result of idle state
                if(executor.isIdle()) {
                    startStopThread();

                    //we will stop service in the started thread
                    result = START_STICKY;
                }
            } else if(intent.hasExtra(STOP_SELF_KEY)) {
                // The stop intent is sent by StopServiceThread only after it clears workerThread.
                // Any command queued since then keeps the service alive.
                if(executor.isIdle() && workerThread == null) {
                    stopSelf(startId);
                    result = START_NOT_STICKY;
                }
            } else {
                enqueueCommand(intent);
            }
        }
        return result;
    }

    private void startStopThread() {
        workerThread = new StopServiceThread(this);
        workerThread.start();
    }


    private void interruptWorker() {
        Thread worker = workerThread;
        if(worker != null) {
            worker.interrupt();
        }
    } 

    /**
     * Blocks command threads until the stop thread's finishWork returns, so new work never
     * overlaps the release of resources.
     */
    final void awaitWorker() throws InterruptedException {
        Thread worker = workerThread;
        if(worker != null) worker.join();
    }

    private void enqueueCommand(Intent intent) {
        try {
            // A new command interrupts a pending stop thread before queuing its own task.
            interruptWorker();
            // A fresh command has no attempt extra and counts as attempt 1. Retries carry the next
            // number.
            executor.submit(new CommandTask(this, intent, intent.getIntExtra(ATTEMPT_NUMBER_KEY, 1)));

        } catch (Exception ex) { // ignore wrong commands
            Log.w(TAG, "failed to load command", ex);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts every worker thread. The next start command creates a new executor.
        if(executor != null) {
            executor.interruptAll();
            executor = null;
        }
    }


    protected abstract int getMaxThreads();

    /**
     * Commands whose keys are equal never run at the same time.
     */
    protected abstract Object getTaskKey(Intent intent);

    protected abstract void handleCommand(Intent intent, int attemptNumber)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, InterruptedException;


    /**
     * Attempt n may be retried while the pattern holds at least n delays. For example, three
     * delays allow up to four attempts.
     */
    protected boolean hasRetriesLeft(Intent intent, int attemptNumber) {
        if(intent.hasExtra(RETRIES_PATTERN_KEY)) {
            long[] delays = intent.getLongArrayExtra(RETRIES_PATTERN_KEY);
            if(delays != null && delays.length >= attemptNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Release all pending resources here.
     */
    protected abstract void finishWork();

    public static final String RETRIES_PATTERN_KEY = "MultithreadingService.retriesPattern";
}
