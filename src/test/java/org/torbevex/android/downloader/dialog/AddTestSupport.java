package org.torbevex.android.downloader.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.services.ManageItemService;
import org.torbevex.android.downloader.services.NameDetectorService;

/** A 127.0.0.1 server and the services the add flow starts, run as the system would. */
public class AddTestSupport {

	/** /missing* answers 404, /secret* 401, /page* is HTML, anything else one byte of zip. */
	public static HttpServer startServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			exchange.getResponseHeaders().add("Content-Type", path.startsWith("/page") ? "text/html" : "application/zip");
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : path.startsWith("/secret") ? 401 : 200, 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Handles the started name checks and item changes, and whatever they start. */
	public static void runServices() throws Exception {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			handle(started);
		}
	}

	public static void handle(Intent started) throws Exception {
		Method onHandle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandle.setAccessible(true);
		String type = started.getComponent().getClassName();
		if (type.equals(NameDetectorService.class.getName())) {
			onHandle.invoke(Robolectric.buildService(NameDetectorService.class, started).create().get(), started);
		} else if (type.equals(ManageItemService.class.getName())) {
			onHandle.invoke(Robolectric.buildService(ManageItemService.class, started).create().get(), started);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (at most 5 s) for the next started intent of the given service, dropping others. */
	public static Intent nextStarted(Class<?> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started == null) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(25);
			} else if (type.getName().equals(started.getComponent().getClassName())) {
				return started;
			}
		}
		return null;
	}

	/** The stored rows' values of the given columns, ordered by name, one String per row and column. */
	public static String[][] rows(String... columns) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(LoadDataAccess.CONTENT_URI,
				columns, null, null, "name");
		String[][] rows = new String[c.getCount()][columns.length];
		for (int r = 0; c.moveToNext(); r++) {
			for (int i = 0; i < columns.length; i++) {
				rows[r][i] = c.getString(i);
			}
		}
		c.close();
		return rows;
	}
}
