/*
 * Runs an add-download command for a link with no file name against a local server whose reply
 * names the file in a Content-Disposition header. It then waits until an item with that name
 * exists and completes.
 */
package org.torbevex.android.downloader.command;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.commons.services.command.CommandService;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ServiceLoop;

@RunWith(RobolectricTestRunner.class)
public class AddDownloadCommandTest {
	/**
	 * Holds the server, app and download directory for the test, and is stopped after each test.
	 */
	private final ServiceLoop loop = new ServiceLoop();

	@After
	public void tearDown() {
		loop.stop();
	}

	@Test
	public void linkWithoutNameIsAddedUnderTheServersName() throws Exception {
		String url = loop.serve("/get", 4000, null);
		loop.dispositions.put("/get", "attachment; filename=\"report 1.pdf\"");
		CommandService.execute(loop.app, new AddDownloadCommand(Uri.parse(url), loop.dir().getPath(),
				NetworkPolicy.ROAMING, false));
		// Polls for up to 20000 ms. The item is looked up by the quoted header name with its space
		// kept, so a name taken from the link path would never match.
		loop.runUntil(() -> loop.item("report 1.pdf") != null && loop.item("report 1.pdf").isCompleted(), 20000);
	}
}
