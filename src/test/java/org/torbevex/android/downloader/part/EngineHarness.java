package org.torbevex.android.downloader.part;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * Test host for the engine: a local HTTP server and a loop that runs the services the app starts,
 * the way Android would (IntentServices one intent at a time, other services kept until they stop
 * themselves).
 */
class EngineHarness {
	final Application app = RuntimeEnvironment.getApplication();
	final Map<String, Service> services = new HashMap<>();
	HttpServer server;
	byte[] body;
	volatile boolean honourRange = true;
	/** Status to send instead of the file, or 0. */
	volatile int forcedStatus;
	/** Number of next requests that fail with 503. */
	final AtomicInteger failures = new AtomicInteger();
	/** Number of next ranged requests that fail with 503. */
	final AtomicInteger rangeFailures = new AtomicInteger();
	volatile long rangeFailedAt, lastRangedAt;
	final AtomicInteger rangedRequests = new AtomicInteger();
	/** Start offset of every file request served. */
	final List<Integer> offsets = new CopyOnWriteArrayList<>();
	volatile String requiredAuth;
	/** Bytes per second when positive. */
	volatile int throttle;

	String startServer(int size) throws IOException {
		body = new byte[size];
		new Random(size).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (requiredAuth != null && !requiredAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(401, -1);
				return;
			}
			if (forcedStatus != 0) {
				ex.sendResponseHeaders(forcedStatus, -1);
				return;
			}
			if (failures.getAndDecrement() > 0) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && rangeFailures.getAndDecrement() > 0) {
				rangeFailedAt = System.currentTimeMillis();
				ex.sendResponseHeaders(503, -1);
				return;
			}
			int from = 0;
			if (range != null && honourRange) {
				rangedRequests.incrementAndGet();
				lastRangedAt = System.currentTimeMillis();
				from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(206, body.length - from);
			} else {
				ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, body.length);
			}
			offsets.add(from);
			OutputStream out = ex.getResponseBody();
			for (int i = from; i < body.length; i += 4096) {
				out.write(body, i, Math.min(4096, body.length - i));
				if (throttle > 0) {
					Thread.sleep(4096L * 1000 / throttle);
				}
			}
		} catch (Exception ignored) {
			// client went away
		} finally {
			ex.close();
		}
	}

	/** Runs started services until done returns true; fails after timeoutMs. */
	void runUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!step()) {
				Thread.sleep(20);
			}
		}
	}

	/** Handles one started service intent; also lets the main looper run. */
	boolean step() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			return false;
		}
		String cls = intent.getComponent().getClassName();
		System.out.println("DISPATCH " + System.currentTimeMillis() % 100000 + " " + intent);
		Service service = services.get(cls);
		if (service != null && shadowOf(service).isStoppedBySelf() && !(service instanceof IntentService)) {
			service.onDestroy();
			service = null;
		}
		if (service == null) {
			service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class)).create().get();
			services.put(cls, service);
		}
		if (service instanceof IntentService) {
			Method m = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(service, intent);
		} else {
			service.onStartCommand(intent, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	boolean stoppedBySelf(Class<? extends Service> cls) {
		Service s = services.get(cls.getName());
		return s != null && shadowOf(s).isStoppedBySelf();
	}

	void stop() {
		for (Service s : services.values()) {
			if (!(s instanceof IntentService)) {
				s.onDestroy();
			}
		}
		if (server != null) {
			server.stop(0);
		}
	}

	File dir() {
		File d = new File(app.getFilesDir(), "dl");
		d.mkdirs();
		return d;
	}
}
