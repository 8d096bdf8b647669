/*
 * Runs on the pool's watchdog looper and closes a parked response when its delayed keep-alive
 * message arrives. Under the pool lock, it removes the response from idleResponses only if it is
 * still the entry stored for its request.
 */
package org.torbevex.android.downloader.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.torbevex.android.downloader.Logger;

class CloseHandler extends Handler {
        final ConnectionPool pool;

        CloseHandler(ConnectionPool pool, Looper looper) {
            super(looper);

            this.pool = pool;
        }

        @Override
        public void handleMessage(Message message) {
            AbstractResponse response = (AbstractResponse) message.obj;

            boolean idle;
            synchronized (pool) {
                // This is an identity check. If openResponse already took the response back, or
                // another response is now parked under an equal request, nothing is closed.
                idle = pool.idleResponses.get(response.getRequest()) == response;
                if (idle) {
                    pool.idleResponses.remove(response.getRequest());
                }
            }
            if (!idle) {
                return;
            }

            try {
				response.close();
			} catch (IOException e) {
				Logger.warn("ConnectionPool", "Failed to close connection", e);
			}

        }
}
