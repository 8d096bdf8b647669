/*
 * Finishes the service's work off the main thread, clears the worker reference so new commands
 * stop waiting on it, then asks the service to stop itself if no tasks arrived meanwhile.
 */
package org.torbevex.android.commons.downloader;

import android.content.Intent;

class StopServiceThread extends Thread {
    final MultithreadingService service;

    StopServiceThread(MultithreadingService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.finishWork();
        service.workerThread = null;
        if(service.executor == null || service.executor.isIdle()) {
            Intent svc = new Intent(service, service.getClass());
            svc.putExtra("MultithreadingService.stopSelf", true);
            if(service.startService(svc) == null) {
                throw new IllegalStateException("Failed to start service using " + svc);
            }
        }
    }
}
