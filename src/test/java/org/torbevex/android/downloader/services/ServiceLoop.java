/*
 * Tests register response bodies with serve and get URLs back, start downloads with add, and then
 * call runUntil or drain, both of which call step in a loop. step takes one intent off the app's
 * started-service queue and runs it on a created or reused service instance. The HTTP handler runs
 * on server threads and reads files, dispositions and failures and appends to requests, hence the
 * concurrent collections; the services map is used only from the test thread. stop must run after
 * each test to destroy running services and shut the server down.
 */
package org.torbevex.android.downloader.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;

/**
 * Runs the services the app starts the way Android would (an IntentService one intent at a time,
 * other services until they stop themselves) and serves files from 127.0.0.1.
 */
public class ServiceLoop {
	public final Application app = RuntimeEnvironment.getApplication();
	public final LoadDataAccess db = new LoadDataAccess(app);
	/**
	 * Response bodies keyed by request path, such as "/a.bin".
	 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/**
	 * Optional Content-Disposition header values, keyed by the same paths as files.
	 */
	public final Map<String, String> dispositions = new ConcurrentHashMap<>();
	/** Paths requested, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** Number of next requests answered with 503. */
	public final AtomicInteger failures = new AtomicInteger();
	/**
	 * One live instance per full service class name, reused by later intents to the same class.
	 */
	private final Map<String, Service> services = new HashMap<>();
	private HttpServer server;

	/** Serves size random bytes (or text when given) at path and returns its URL. */
	public String serve(String path, int size, String text) throws IOException {
		// When text is given it is encoded as UTF-8 and size is ignored.
		byte[] body = text != null ? text.getBytes("UTF-8") : new byte[size];
		if (text == null) {
			// Seeding with the size makes bodies of the same size identical from run to run.
			new Random(size).nextBytes(body);
		}
		files.put(path, body);
		// The server is created on the first serve only; port 0 lets the system pick a free port,
		// and the cached pool serves parallel part connections at the same time.
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/", this::handle);
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			byte[] body = files.get(path);
			// The counter is decremented on every request, so with failures set to 1 only the
			// first request sees a value above zero; a missing body gives 404 even when a failure
			// was due.
			if (failures.getAndDecrement() > 0 || body == null) {
				// A length of -1 sends the status with no body.
				ex.sendResponseHeaders(body == null ? 404 : 503, -1);
				return;
			}
			ex.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : "application/octet-stream");
			if (dispositions.containsKey(path)) {
				ex.getResponseHeaders().add("Content-Disposition", dispositions.get(path));
			}
			String range = ex.getRequestHeaders().getFirst("Range");
			// Only the "bytes=N-" form is read: substring(6) skips "bytes=" and stops at the dash,
			// so "bytes=4096-" gives 4096; any end value is ignored and the reply always runs to
			// the end of the body.
			int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
			if (range != null) {
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
			}
			// A 5000-byte body requested from 4096 is answered with 206 and 904 bytes.
			ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
			ex.getResponseBody().write(body, from, body.length - from);
		} catch (IOException ignored) {
			// client went away
		} finally {
			// Closing in finally ends the exchange on every path, including the early return and
			// swallowed errors.
			ex.close();
		}
	}

	/** Adds a download the way the add dialog does. */
	public void add(String url, String name, boolean pauseAfterCheck) {
		// Adds with the ROAMING policy and 2 as the count argument, and always into the dl folder.
		ManageItemService.startAdd(app, Uri.parse(url), name, dir().getPath(), NetworkPolicy.ROAMING,
				null, 2, null, null, pauseAfterCheck);
	}

	public DownloadInfo item(String name) {
		return db.findByName(name);
	}

	/** Runs started services until done returns true; fails after timeoutMs. */
	public void runUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before each step, and the loop sleeps 20 ms only when no intent
		// was waiting, giving download threads time to progress.
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!step()) {
				Thread.sleep(20);
			}
		}
	}

	/** Runs every service intent started so far, and those they start. */
	public void drain() throws Exception {
		// Stops only when step finds the queue empty, so intents queued by handled services are
		// run too.
		while (step()) {
		}
	}

	/** Handles one started service intent; also lets the main looper run. */
	public boolean step() throws Exception {
		// Idling first lets work posted to the main looper queue its service intents before the
		// queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedService();
		if (intent == null) {
			return false;
		}
		String cls = intent.getComponent().getClassName();
		Service service = services.get(cls);
		// A non-IntentService that stopped itself is destroyed and replaced by a new instance, so
		// its next intent starts on a freshly created service; IntentService instances are kept.
		if (service != null && shadowOf(service).isStoppedBySelf() && !(service instanceof IntentService)) {
			service.onDestroy();
			service = null;
		}
		if (service == null) {
			service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class)).create().get();
			services.put(cls, service);
		}
		if (service instanceof IntentService) {
			// getDeclaredMethod on the concrete class requires that class to declare
			// onHandleIntent itself; the call runs synchronously on the test thread, not on the
			// IntentService worker thread.
			Method m = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
			m.setAccessible(true);
			m.invoke(service, intent);
		} else {
			// The start id is always 1.
			service.onStartCommand(intent, 0, 1);
		}
		// A second idle runs whatever the handled intent posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	public Service service(Class<? extends Service> cls) {
		return services.get(cls.getName());
	}

	public void stop() {
		// Only services that got onStartCommand are destroyed; IntentService instances were never
		// started through the normal path.
		for (Service s : services.values()) {
			if (!(s instanceof IntentService)) {
				s.onDestroy();
			}
		}
		if (server != null) {
			// A delay of 0 stops the server without waiting for open exchanges.
			server.stop(0);
		}
	}

	public File dir() {
		// The folder is created on each call, so callers can use it right away.
		File d = new File(app.getFilesDir(), "dl");
		d.mkdirs();
		return d;
	}
}
