/*
 * Checks when ConnectionPool hands back a released response instead of opening a new connection,
 * using a local HTTP server that counts the requests it gets. A response released unread is reused
 * by the next open of the same link and offset, while one that was read is closed.
 */
package org.torbevex.android.downloader.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionPoolTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Counts the requests that really reached the server, so reuse shows up as an open that does
	 * not raise the count.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void unreadResponseIsHandedToTheSameRequestOnly() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			// The fixed length of 3 matches the three-byte body.
			ex.sendResponseHeaders(200, 3);
			ex.getResponseBody().write("abc".getBytes());
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
		ConnectionPool pool = new ConnectionPool(60000);

		// the size check's response waits unread for the download of the same link
		Response probe = pool.openResponse(app, new RequestBuilder(url).build());
		pool.releaseResponse(probe);
		Response first = pool.openResponse(app, new RequestBuilder(url).build());
		assertSame(probe, first);
		// Still one request: the second open got the parked probe rather than a new connection.
		assertEquals(1, requests.get());
		assertEquals('a', first.openStream().read());
		// once read it is closed, not parked
		pool.releaseResponse(first);
		// This response is never released, so the next open cannot reuse it.
		assertNotSame(first, pool.openResponse(app, new RequestBuilder(url).build()));
		// another offset is another request
		pool.releaseResponse(pool.openResponse(app, new RequestBuilder(url).build()));
		assertNotSame(first, pool.openResponse(app, new RequestBuilder(url).setOffset(1).build()));
		// Trace: the probe (1), the open after the read response was closed (2), the next open
		// because the one before was never released (3), and the offset-1 open that cannot take
		// the parked unread response (4).
		assertEquals(4, requests.get());
	}
}
