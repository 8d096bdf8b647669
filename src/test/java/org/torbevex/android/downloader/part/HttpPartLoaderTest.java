/*
 * Unit test of how HTTP status codes and loader exceptions are sorted into failures that are
 * retried and failures that end the item. statusError() calls HttpPartLoader.checkResponseCode and
 * returns what it throws, or null when it accepts the code. ItemLoader.isRetryable then judges
 * each thrown error, as well as exceptions built directly in the test.
 */
package org.torbevex.android.downloader.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.error.AllocationException;
import org.torbevex.android.downloader.error.FileException;
import org.torbevex.android.downloader.error.NetworkException;
import org.torbevex.android.downloader.error.ServerUnavailableException;
import org.torbevex.android.downloader.error.StopException;

@RunWith(RobolectricTestRunner.class)
public class HttpPartLoaderTest {
	/**
	 * The Robolectric application supplies the strings that the checks compare against.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private Throwable statusError(int code) {
		try {
			HttpPartLoader.checkResponseCode(app, code);
			return null;
		} catch (Throwable t) {
			return t;
		}
	}

	@Test
	public void statusCodesDecideBetweenRetryAndGivingUp() {
		// Both success codes pass without an exception.
		assertEquals(null, statusError(200));
		assertEquals(null, statusError(206));
		// login needed: ask the user, no retry
		assertTrue(statusError(401) instanceof PartLoadingException);
		assertFalse(ItemLoader.isRetryable(statusError(401)));
		// gone or forbidden: retried (the link may come back), with the expired-link message
		Throwable gone = statusError(404);
		assertEquals(app.getString(R.string.link_expired_error), gone.getMessage());
		assertTrue(gone instanceof FileException && ItemLoader.isRetryable(gone));
		// other client errors end the item
		assertTrue(statusError(410) instanceof FileNotFoundException);
		assertFalse(ItemLoader.isRetryable(statusError(410)));
		// 503 and 500 are both retried, and 503 maps to its own exception type.
		assertTrue(statusError(503) instanceof ServerUnavailableException);
		assertTrue(ItemLoader.isRetryable(statusError(503)));
		assertTrue(ItemLoader.isRetryable(statusError(500)));
		// read failures are retried, write failures and ignored ranges are not
		assertTrue(ItemLoader.isRetryable(new NetworkException(new IOException("reset"))));
		assertFalse(ItemLoader.isRetryable(new AllocationException(new IOException("disk full"))));
		assertFalse(ItemLoader.isRetryable(new StopException()));
	}
}
