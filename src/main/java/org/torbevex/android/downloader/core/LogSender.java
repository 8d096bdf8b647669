/*
 * Dumps the device log into a file in the app's cache directory and opens a mail app with that
 * file attached. collectLogs checks that the cache directory exists, traces basic device details
 * and runs logcat once. sendLogEmail builds a mailto intent that points to the file through a
 * content URI; it doesn't call collectLogs itself.
 */
package org.torbevex.android.downloader.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torbevex.android.downloader.Logger;

public class LogSender {

	public final static String LINE_SEPARATOR = System
			.getProperty("line.separator");
	private static final String LOG_FILE_NAME = "loader.droid.logcat";
	private Context context;
	// In the app's own cache directory, so that no other app can read the log; the mail app gets
	// it through the cached files provider.
	private final File logFile;

	public LogSender(Context context) {
		this.context = context;
		logFile = new File(context.getCacheDir(), LOG_FILE_NAME);
	}

	/**
	 * Runs "logcat -d -f file -v format", plus an optional "-b buffer" and filter specs, which
	 * writes the current log to the file and exits. A null format means "time". Returns true only
	 * when the process exits with 0; any exception, including an interrupt while waiting, is
	 * logged and gives false.
	 */
	private boolean runLogcat(String file, String format, String buffer,
			String[] filterSpec) {
		List<String> _args = new ArrayList<String>();

		if (format == null)
			format = "time";
		_args.add("-v");
		_args.add(format);
		if (buffer != null) {
			_args.add("-b");
			_args.add(buffer);
		}
		if (filterSpec != null)
			for (String q : filterSpec)
				_args.add(q);
		boolean ok = false;
		try {
			List<String> tmp = new ArrayList<String>();
			tmp.add("logcat");
			tmp.add("-d");
			tmp.add("-f");
			tmp.add(file);
			tmp.addAll(_args);

			Process p = Runtime.getRuntime().exec(tmp.toArray(new String[0]));
			// Blocks the calling thread until logcat exits.
			ok = p.waitFor() == 0;
		} catch (Exception e) {
			Logger.error(TAG, String.format(
					"collectAndSendLog failed - format:%s, buffer:%s, "
							+ "filterSpecs:%s", format, buffer, filterSpec), e);
		}
		return ok;
	}

	/**
	 * Three labelled lines with Build.BRAND, Build.MODEL and the Android release string.
	 */
	private String deviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("Carrier:");
		sb.append(Build.BRAND);
		sb.append("\n");

		sb.append("Model:");
		sb.append(Build.MODEL);
		sb.append("\n");

		sb.append("Firmware:");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\n");
		return sb.toString();
	}

	public boolean collectLogs() {
		// Nothing here creates the directory, so logcat runs only if the cache directory already
		// exists.
		boolean ok = logFile.getParentFile().exists();
		if (ok) {
			Logger.trace(TAG, "collecting logs... Phone info: \n", deviceInfo());
			ok = runLogcat(logFile.getPath(), null, null, null);
		}
		return ok;
	}

	private static final String TAG = LogSender.class.getSimpleName();

	public void sendLogEmail(String mailTo, String subject, String message) {
		// ACTION_SENDTO with a mailto URI targets mail apps, with mailTo as the recipient.
		Uri uri = Uri.parse("mailto:" + mailTo);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// Attaches the log even if collectLogs failed or never ran.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + ImageCache.IMAGES_NAME + "/" + LOG_FILE_NAME));
		// Lets the receiving app read the content URI placed in EXTRA_STREAM.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

}
