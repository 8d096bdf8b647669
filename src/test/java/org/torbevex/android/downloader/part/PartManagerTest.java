/*
 * Checks how PartManager cuts a download into parts and joins them back together. The item helper
 * builds a DownloadInfo of a given size and creates its empty file on disk. Each test then calls
 * acquirePart, updatePart, releasePart and markPartComplete in order and asserts the part starts,
 * loaded counts and finished flags that result. A second PartManager built on the same item checks
 * that the progress the first one stored is read back.
 */
package org.torbevex.android.downloader.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.NetworkPolicy;

@RunWith(RobolectricTestRunner.class)
public class PartManagerTest {
	private static final long MIB = 1024 * 1024;

	/**
	 * Builds the item in the app's files directory and creates its backing file with
	 * RandomAccessFile in "rw" mode, closing it at once so the file exists before any part writes
	 * to it; the size argument goes straight to restoreState, and the second test passes -1.
	 */
	private DownloadInfo item(long size) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		DownloadInfo item = new DownloadInfo(Uri.parse("http://127.0.0.1/f"), "f", "f.part",
				dir.getPath(), NetworkPolicy.ROAMING, null, 3, null, false);
		item.restoreState(size, true, 3);
		new RandomAccessFile(item.getFile(), "rw").close();
		return item;
	}

	@Test
	public void freePartsAreSplitAtTheLargestHalfAndFilledPartsMerge() throws Exception {
		DownloadInfo item = item(10 * MIB);
		PartManager parts = new PartManager(item);
		// With nothing taken yet, the first part covers the whole 10 MiB from offset 0.
		Part head = parts.acquirePart();
		assertEquals(0, head.start);
		// After 2 MiB the head has 8 MiB left, so its free range is 2 to 10 MiB, and halving it
		// puts the next start at 2 + 8 / 2 = 6 MiB.
		parts.updatePart(head, 2 * MIB);
		// 8 MiB left in the head: the new part takes the upper half
		Part second = parts.acquirePart();
		assertEquals(6 * MIB, second.start);
		// head and second both have 4 MiB left: the first one found is split
		Part third = parts.acquirePart();
		// The head's free range is now 2 to 6 MiB, so the split lands at 2 + 4 / 2 = 4 MiB; the
		// next call splits second's range of 6 to 10 MiB at 8 MiB.
		assertEquals(4 * MIB, third.start);
		assertEquals(8 * MIB, parts.acquirePart().start);
		// halves of 1 MiB are not worth a new connection
		assertNull(parts.acquirePart());

		// Two more MiB take the head from 2 to 4 MiB, where third begins, so the head is finished
		// and third is merged into it: it becomes the head, starting at 0 with 4 MiB loaded, and
		// the item counts 4 MiB done.
		parts.updatePart(head, 2 * MIB);
		assertTrue(head.finished);
		assertSame(third, parts.head);
		assertEquals(0, third.start);
		assertEquals(4 * MIB, third.loaded);
		assertEquals(4 * MIB, item.alreadyLoaded);

		// the chain survives a restart, and taken parts are free again
		parts.releasePart(second);
		// The new manager reads the chain stored through the item, so it sees the 4 MiB done, and
		// it hands out the merged part from offset 0 again.
		PartManager restored = new PartManager(item);
		assertEquals(4 * MIB, restored.computeBytesDone());
		Part again = restored.acquirePart();
		assertEquals(0, again.start);
		assertEquals(4 * MIB, again.loaded);
		assertFalse(restored.allPartsDone());
	}

	@Test
	public void unknownSizeIsOnePartFinishedByTheEndOfStream() throws Exception {
		PartManager parts = new PartManager(item(-1));
		Part only = parts.acquirePart();
		parts.updatePart(only, 5 * MIB);
		assertFalse(only.finished);
		// With an unknown size there is no remaining count, so -1 is returned, and the single part
		// is never split.
		assertEquals(-1, parts.getRemaining(only));
		assertNull(parts.acquirePart());
		// A part of unknown length only finishes when markPartComplete is called; loading 5 MiB
		// was not enough.
		parts.markPartComplete(only);
		assertTrue(parts.allPartsDone());
	}
}
