/*
 * Closes the HTTP backend that the service held when this thread was constructed, off the calling
 * thread.
 */
package org.torbevex.android.commons.downloader;

class ClientShutdownThread extends Thread {

    final DownloaderService service ;
    HttpBackend client;

    ClientShutdownThread(DownloaderService service) {
        this.service = service;
        this.client = service.httpClient;
    }

    @Override
    public void run() {
        client.close();
    }
}
