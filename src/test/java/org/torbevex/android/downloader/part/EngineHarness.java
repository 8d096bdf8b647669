/*
 * Gives the engine tests a local HTTP server whose answers they shape through public fields, on
 * top of the service loop it inherits. A test sets those fields, calls startServer(), queues items
 * with add(), and then waits with runUntil() or runToCompletion(). handle() runs on server threads
 * and reads the fields while the test thread changes them, which is why the fields are volatile or
 * atomic. stop() shuts the loop down first and then the server.
 */
package org.torbevex.android.downloader.part;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.ServiceLoop;

/**
 * Test host for the engine: a local HTTP server and a loop that runs the services the app starts,
 * the way Android would (IntentServices one intent at a time, other services kept until they stop
 * themselves).
 */
public class EngineHarness extends ServiceLoop {
	private HttpServer server;
	/**
	 * The bytes served for every path, replaced by each call to startServer().
	 */
	public byte[] body;
	public volatile boolean honourRange = true;
	/** Number of next ranged requests that fail with rangeFailStatus. */
	public final AtomicInteger rangeFailures = new AtomicInteger();
	public volatile int rangeFailStatus = 503;
	/**
	 * Times in ms of the latest failed and the latest served ranged request, which the retry-delay
	 * test compares.
	 */
	public volatile long rangeFailedAt, lastRangedAt;
	public final AtomicInteger rangedRequests = new AtomicInteger();
	/** Start offset of every file request served. */
	public final List<Integer> offsets = new CopyOnWriteArrayList<>();
	public volatile String requiredAuth;
	/** Responses being sent now. */
	public final AtomicInteger active = new AtomicInteger();
	/** Bytes per second when positive. */
	public volatile int throttle;

	public String startServer(int size) throws IOException {
		body = new byte[size];
		// Seeded with the size, so the same size always gives the same bytes.
		new Random(size).nextBytes(body);
		// Port 0 lets the system pick a free port, which is read back when building the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		// Every path gets the same body; the returned URL just names data.bin.
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Without the expected Authorization header, the reply is 401 with no body.
			if (requiredAuth != null && !requiredAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(401, -1);
				return;
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			// getAndDecrement makes exactly the set number of ranged requests fail, after which
			// the counter goes below zero and nothing more fails. This check runs even when
			// honourRange is false.
			if (range != null && rangeFailures.getAndDecrement() > 0) {
				rangeFailedAt = System.currentTimeMillis();
				ex.sendResponseHeaders(rangeFailStatus, -1);
				return;
			}
			int from = 0;
			if (range != null && honourRange) {
				rangedRequests.incrementAndGet();
				lastRangedAt = System.currentTimeMillis();
				// The header looks like "bytes=1000-", so the number between the first six
				// characters and the dash is the start offset, here 1000.
				from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
				// The 206 length is what remains from the start: a start of 1000 in a 5000-byte
				// body gives 4000.
				ex.sendResponseHeaders(206, body.length - from);
			} else {
				ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, body.length);
			}
			// Logged only after headers are sent, so 401 and failed answers never appear in the
			// list, and an unranged answer logs 0.
			offsets.add(from);
			OutputStream out = ex.getResponseBody();
			active.incrementAndGet();
			try {
				for (int i = from; i < body.length; i += 4096) {
					out.write(body, i, Math.min(4096, body.length - i));
					if (throttle > 0) {
						// One sleep per 4096-byte chunk: at 256 KiB/s this is 4096000 / 262144 =
						// 15 ms after integer division.
						Thread.sleep(4096L * 1000 / throttle);
					}
				}
			} finally {
				// Decremented in finally, so a client that hangs up mid-body does not leave the
				// count raised.
				active.decrementAndGet();
			}
		} catch (Exception ignored) {
			// client went away
		} finally {
			ex.close();
		}
	}

	public boolean stoppedBySelf(Class<? extends Service> cls) {
		Service s = service(cls);
		// False when no instance of the service exists.
		return s != null && shadowOf(s).isStoppedBySelf();
	}

	@Override
	public void stop() {
		super.stop();
		if (server != null) {
			server.stop(0);
		}
	}

	public void add(String url, String name, int connections) {
		// Items always go in dir() with the roaming network policy.
		ManageItemService.startAdd(app, Uri.parse(url), name, dir().getPath(),
				NetworkPolicy.ROAMING, null, connections, null, null, false);
	}

	/** Runs the services until the item completes and checks its file against the served one. */
	public void runToCompletion(String name) throws Exception {
		runUntil(() -> item(name) != null && item(name).isCompleted(), 20000);
		assertArrayEquals(body, Files.readAllBytes(new File(dir(), name).toPath()));
	}
}
