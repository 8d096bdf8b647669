/*
 * Task pool that, once no tasks are active or pending, restarts its service with a final-check
 * flag so the service can confirm idleness and shut down.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;

final class IdleCheckExecutor extends TaskExecutor {
    final MultithreadingService service;

    IdleCheckExecutor(MultithreadingService service, int maxThreads) {
        super(maxThreads);
        this.service = service;
    }

    @Override
    protected void onIdle() {
        //ask the service to perform its final check before stopping
        Intent svc = new Intent(service, service.getClass());
        svc.putExtra("MultithreadingService.finalCheck", true);
        // startService returns null when no matching service is found.
        if(service.startService(svc) == null) {
            throw new IllegalStateException("Failed to start service using " + svc);
        }
    }
}
