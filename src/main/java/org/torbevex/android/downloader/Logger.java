/*
 * Static wrappers over android.util.Log, grouped into trace, info and debug levels, each gated by
 * a compile-time flag, plus warn, warn2 and error calls with no flag. Every gated level writes at
 * debug priority. Overloads add their extra values to the message by string concatenation with no
 * separators. A disabled call still evaluates its arguments at the call site but skips the
 * concatenation.
 */
package org.torbevex.android.downloader;

import android.util.Log;

public class Logger {

	/**
	 * Always false because of the literal false, so every trace overload logs nothing.
	 */
	private static final boolean VERBOSE = false && LoaderDroid.DEBUG;
	/**
	 * LoaderDroid.DEBUG is the constant true, so both INFO and DEBUG are true and info and debug
	 * output always reaches Log.d.
	 */
	private static final boolean INFO = true && LoaderDroid.DEBUG;
	private static final boolean DEBUG = true && LoaderDroid.DEBUG;

	public static void trace(String tag, String msg) {
		if (VERBOSE) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Values are appended with nothing between them: trace(tag, "n=", 5) would log "n=5" if
	 * enabled.
	 */
	public static void trace(String tag, String msg, int value) {
		if (VERBOSE) {
			Log.d(tag, msg + value);
		}
	}

	public static void trace(String tag, String msg, String value) {
		if (VERBOSE) {
			Log.d(tag, msg + value);
		}
	}

	public static void trace(String tag, String msg, String value1, int value2) {
		if (VERBOSE) {
			Log.d(tag, msg + value1 + value2);
		}
	}

	public static void trace(String tag, String msg, Object value) {
		if (VERBOSE) {
			Log.d(tag, msg + value);
		}
	}

	public static void trace(String tag, String msg, int value, String value2) {
		if (VERBOSE) {
			Log.d(tag, msg + value + value2);
		}
	}

	public static void trace(String tag, String msg, Object value,
			Object value2, Object value3) {
		if (VERBOSE) {
			Log.d(tag, msg + value + value2 + value3);
		}
	}

	public static void trace(String tag, String msg, boolean value) {
		if (VERBOSE) {
			Log.d(tag, msg + value);
		}
	}

	/**
	 * Arguments are joined in order; for example, "a", 1, "b", 2 appended to "x" gives "xa1b2".
	 */
	public static void trace(String tag, String msg, String value1, long value2,
			String value3, long value4) {
		if (VERBOSE) {
			Log.d(tag, msg + value1 + value2 + value3 + value4);
		}
	}

	public static void trace(String tag, String msg, Object value1,
			Object value2) {
		if (VERBOSE) {
			Log.d(tag, msg + value1 + value2);
		}
	}

	/**
	 * Logs at debug priority, like the others, not at info.
	 */
	public static void info(String tag, String msg) {
		if (INFO) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, String value) {
		if (DEBUG) {
			Log.d(tag, msg + value);
		}
	}

	public static void debug(String tag, String msg, int value) {
		if (DEBUG) {
			Log.d(tag, msg + value);
		}
	}

	public static void debug(String tag, String msg, boolean value) {
		if (DEBUG) {
			Log.d(tag, msg + value);
		}
	}

	public static void debug(String tag, String msg, String value1, int value2) {
		if (DEBUG) {
			Log.d(tag, msg + value1 + value2);
		}
	}

	/**
	 * A null value is appended as the text "null".
	 */
	public static void debug(String tag, String msg, Object value) {
		if (DEBUG) {
			Log.d(tag, msg + value);
		}
	}

	public static void debug(String tag, String msg, int value1, String value2) {
		if (DEBUG) {
			Log.d(tag, msg + value1 + value2);
		}
	}

	public static void debug(String tag, String msg, Object value1,
			Object value2, Object value3) {
		if (DEBUG) {
			Log.d(tag, msg + value1 + value2 + value3);
		}
	}

	public static void debug(String tag, String msg, String value1, long value2,
			String value3, long value4) {
		if (DEBUG) {
			Log.d(tag, msg + value1 + value2 + value3 + value4);
		}
	}

	/**
	 * warn, warn2 and error are not gated by any flag and always log the throwable with its stack
	 * trace.
	 */
	public static void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void warn2(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

}
