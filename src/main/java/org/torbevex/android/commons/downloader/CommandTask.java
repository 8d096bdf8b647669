/*
 * Runs one service command from an intent on a TaskExecutor thread and, when it throws, schedules
 * a later redelivery through AlarmManager using the intent's retries pattern.
 */
package org.torbevex.android.commons.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

final class CommandTask implements Task {
    /**
     * Shared counter that gives every retry PendingIntent its own request code, so one pending
     * retry never replaces another.
     */
    private static final AtomicInteger retryRequestCode = new AtomicInteger();
    final MultithreadingService service;
    private final Intent intent;
    private int attemptNumber;

    CommandTask(MultithreadingService service, Intent intent, int attemptNumber) {
        this.service = service;
        this.intent = intent;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public void run() {
        try {
            // Blocks while a stop thread from a final check is still running; an interruption here
            // also counts as a failure and is retried.
            service.awaitWorker();
            service.handleCommand(intent, attemptNumber);
        } catch (Exception ex) {
            scheduleRetry();
        }
    }


    @Override
    public Object getKey() {
        return service.getTaskKey(intent);
    }

    /**
     * Schedules next attempt of the command if the retries pattern allows it.
     */
    private void scheduleRetry() {
        if(intent.hasExtra(MultithreadingService.RETRIES_PATTERN_KEY)) {
            long[] delays = intent.getLongArrayExtra(MultithreadingService.RETRIES_PATTERN_KEY);
            // Attempt n waits delays[n-1]: with {1000, 5000}, attempt 1 retries in 1000 ms as
            // attempt 2, attempt 2 in 5000 ms as attempt 3, and attempt 3 gets none.
            if(delays != null && delays.length >= attemptNumber) {
                long newTime = System.currentTimeMillis() + delays[attemptNumber - 1];
                PendingIntent pi = buildRetryIntent(attemptNumber + 1);
                service.alarmManager.set(AlarmManager.RTC,  newTime, pi);
            }
        }
    }

    private PendingIntent buildRetryIntent(int attemptNumber) {
        Intent svc = new Intent(service, service.getClass());
        // Copies the command's action, data and extras; the attempt extra below then overrides the
        // old count.
        svc.fillIn(intent, 0);
        svc.putExtra("MultithreadingService.attemptNumber", attemptNumber);
        PendingIntent pi = PendingIntent.getService(service, retryRequestCode.incrementAndGet(), svc,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

}
