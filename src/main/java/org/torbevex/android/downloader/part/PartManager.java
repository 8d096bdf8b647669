/*
 * Keeps a linked chain of byte ranges (Parts) for one download and hands them out to loaders. A
 * part's length is the next part's start minus its own start, or the item's resume offset minus
 * its start for the last part. acquirePart hands out idle parts and splits large unfinished ones;
 * updatePart records progress and merges finished parts into their successor. The chain is saved
 * to a part-info file and restored from it when the manager is built. Changes to the chain lock on
 * the item object.
 */
package org.torbevex.android.downloader.part;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.DownloadInfo2;
import org.torbevex.android.downloader.data.DownloadPart;

public class PartManager implements Iterable {
	private static final String TAG = "PartManager";
	private File partFile;
	private File tempFile;
	private final DownloadInfo item;
	/**
	 * Smallest half-remaining size that still allows a split; the one-argument constructor uses
	 * 1048576 bytes.
	 */
	private final long minPartSize;
	Part head;
	/**
	 * True when the item's resume offset is 0 or below. The manager then reports -1 as remaining,
	 * never splits parts, and never marks a part finished in updatePart.
	 */
	private final boolean complete;
	/**
	 * Counts updates since the last successful save; saveParts resets it.
	 */
	private int saveCounter;

	public PartManager(DownloadInfo item) {
		this(item, 1048576L, true);
	}

	public PartManager(DownloadInfo item, long minPartSize, boolean releaseParts) {
		this.item = item;
		this.minPartSize = minPartSize;
		this.complete = (item.getResumeOffset() <= 0L);
		this.partFile = this.item.getPartInfoFile();
		this.tempFile = this.item.getPartInfoTmpFile();
		if (this.partFile.exists()) {
			loadParts(this.partFile);
		} else {
			this.item.alreadyLoaded = 0L;
		}
		// Clears every part's active flag, so acquirePart can hand out any unfinished part again.
		if (releaseParts) {
			releaseAllParts();
		}
	}

	public PartManager(DownloadInfo2 source, DownloadInfo item, long minPartSize, boolean releaseParts) {
		this.item = item;
		this.minPartSize = minPartSize;
		this.complete = (item.getResumeOffset() <= 0L);
		this.partFile = this.item.getPartInfoFile();
		this.tempFile = this.item.getPartInfoTmpFile();
		if (this.partFile.exists()) {
			loadParts(this.partFile);
		} else {
			// Without a saved part file, progress is taken from the source's parts only when it
			// reports downloaded bytes; otherwise every source part's start is set to -1.
			if (source.getDownloadedBytes() > 0L) {
				buildParts(source.getParts());
			} else {
				for (DownloadPart downloadPart : source.getParts()) {
					downloadPart.start.set(-1L);
				}
			}
		}
		if (releaseParts) {
			releaseAllParts();
		}
		this.item.alreadyLoaded = computeBytesDone();
	}

	private void releaseAllParts() {
		Part part = this.head;
		while (part != null) {
			part.active = false;
			part = part.next;
		}
	}

	private void buildParts(DownloadPart[] parts) {
		Part previous = null;
		for (DownloadPart downloadPart : parts) {
			Part current;
			// Only entries with downloaded bytes and a start of 0 or more become Parts. A skipped
			// entry leaves the previous part as the link point, so the next kept entry is chained
			// after it.
			if ((downloadPart.downloaded.get() > 0L) && (downloadPart.start.get() >= 0L)) {
				current = new Part(downloadPart.start.get(), null);
				current.loaded = downloadPart.downloaded.get();
				current.finished = (downloadPart.downloaded.get() == downloadPart.size.get());
				current.start = downloadPart.start.get();
				if (previous == null) {
					this.head = current;
				} else {
					previous.next = current;
				}
				// Each copied entry is cleared in the source (start -1, downloaded 0), so the same
				// progress is not carried over twice.
				downloadPart.start.set(-1L);
				downloadPart.downloaded.set(0L);
			} else {
				current = previous;
			}
			previous = current;
		}
	}

	private void loadParts(File file) {
		ObjectInputStream stream = null;
		try {
			stream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			this.head = Part.readChain(stream);
		} catch (Exception e) {
			Logger.warn(TAG, "failed to restore part info", e);
			this.item.alreadyLoaded = 0L;
		} finally {
			if (stream != null) try {
				stream.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	/**
	 * Writes the chain and the item state to the temp file and renames it over the part file, so a
	 * failed write never replaces the last good file. Failures are only logged.
	 */
	public void saveParts() {
		try {
			ObjectOutputStream stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(this.tempFile)));
			try {
				Part.writeChain(stream, this.head);
				this.item.writeState(stream);
			} finally {
				stream.close();
			}
			if (!this.tempFile.renameTo(this.partFile)) {
				throw new IOException("Failed to rename temp part file to part file");
			}
			this.saveCounter = 0;
		} catch (Exception e) {
			Logger.warn(TAG, "Failed to store part info file", e);
		} finally {
			this.tempFile.delete();
			// If the downloaded file no longer exists, the part file is deleted too, so progress
			// is not kept for data that is gone.
			if (!this.item.getFile().exists()) {
				this.partFile.delete();
			}
		}
	}

	/**
	 * Returns null when there is nothing left to load. With an empty chain it creates a head
	 * starting at 0. Otherwise it returns the first part that is neither active nor finished, and
	 * only when every part is taken does it split one.
	 */
	public Part acquirePart() {
		Part part = null;
		Part candidate = null;
		synchronized (this.item) {
			part = this.head;
			if (part == null) {
				part = new Part(0L, null);
				this.head = part;
			} else {
				for (; ((part != null) && ((part.active) || (part.finished))); part = part.next) {
					// skip parts that are taken or finished
				}
			}
			if (part == null) {
				if (this.complete) {
					part = null;
				} else {
					// split the unfinished part with the largest remaining half
					long splitSize = this.minPartSize;

					// Picks the unfinished part, active or not, with the largest half of unloaded
					// bytes above minPartSize. For example, a part at 0 with length 10 MiB and 2
					// MiB loaded has a half of 4 MiB. The new part then starts at 6 MiB, and the
					// old part shrinks to end there.
					for (candidate = this.head; candidate != null; candidate = candidate.next) {
						if (!candidate.finished) {
							long half = (getPartLength(candidate) - candidate.loaded) / 2L;
							if (half > splitSize) {
								splitSize = half;
								part = candidate;
							}
						}
					}
					if (part != null) {
						long start = part.start + part.loaded + splitSize;

						candidate = new Part(start, part.next);

						part.next = candidate;
						part = candidate;
					} else {
						part = null;
					}
				}
			}
			// Whatever part is returned is flagged active, so no other caller receives it until
			// releasePart runs.
			if ((part == null) || (part.finished)) {
				part = null;
			} else {
				part.active = true;
			}
			return part;
		}
	}

	/**
	 * Checks the resume offset directly, so it has an effect only when the total size is unknown.
	 */
	public void markPartComplete(Part part) {
		if (this.item.getResumeOffset() <= 0L)
			synchronized (this.item) {
				part.finished = true;
			}
	}

	public long getPartEnd(Part part) {
		synchronized (this.item) {
			return part.start + part.loaded;
		}
	}

	public void updatePart(Part part, long bytes) {
		synchronized (this.item) {
			long length = getPartLength(part);
			part.loaded += bytes;
			// The increase in the item's byte count is capped at the part length when that length
			// is non-negative.
			if ( (bytes > length) && (length >= 0L)) {
				this.item.alreadyLoaded += length;
			} else {
				this.item.alreadyLoaded += bytes;
			}
			// When a part of a known-size download is fully loaded, its loaded count is clamped to
			// its length and it is merged into the next part. The item's byte count is then
			// recomputed from the chain, which corrects any drift from the per-update sums.
			if ( (!this.complete) && (getRemaining(part) <= 0L)) {
				part.loaded = length;
				part.finished = true;
				Logger.trace("TAG", "updatePart with ", Long.valueOf(bytes));
				removePart(part);
				this.item.alreadyLoaded = computeBytesDone();
			} else {
				// The file is saved once every 150 updates. A failed save does not reset the
				// counter, so the save is tried again on each following update.
				this.saveCounter += 1;
				if (this.saveCounter >= 150) {
					saveParts();
				}
			}
		}
	}

	/**
	 * Folds a finished part into its successor: with part 0..6 MiB fully loaded and the next part
	 * at 6 MiB with 1 MiB loaded, the successor becomes start 0 with 7 MiB loaded. A last part has
	 * no successor and stays in the chain.
	 */
	private void removePart(Part part) {
		Part next = part.next;
		if (next != null) {
			Part previous = this.head;
			if (previous == part) {
				this.head = next;
			} else {
				for (; ((previous != null) && (previous.next != part)); previous = previous.next) {
					// find the part before the removed one
				}
				if (previous != null) {
					previous.next = next;
				}
			}
			next.start = part.start;
			next.loaded += part.loaded;
		}
	}

	public long getRemaining(Part part) {
		synchronized (this.item) {
			long remaining;
			if (this.complete) {
				remaining = -1L;
			} else {
				// Negative when more was loaded than the range holds, which updatePart treats as
				// finished.
				remaining = getPartLength(part) - part.loaded;
			}
			return remaining;
		}
	}

	public void releasePart(Part part) {
		synchronized (this.item) {
			part.active = false;
			saveParts();
		}
	}

	long getPartLength(Part part) {
		long length;
		if (part.next == null) {
			length = this.item.getResumeOffset() - part.start;
		} else {
			length = part.next.start - part.start;
		}
		return length;
	}

	/**
	 * Keeps the part's start and takes its bytes back out of the item total, so loading restarts
	 * at the beginning of the range.
	 */
	public void resetPart(Part part) {
		synchronized (this.item) {
			this.item.alreadyLoaded -= part.loaded;
			part.loaded = 0L;
		}
	}

	public boolean isHead(Part part) {
		synchronized (this.item) {
			return this.head == part;
		}
	}

	/**
	 * An empty chain counts as not done, and otherwise every part has to be finished.
	 */
	public boolean allPartsDone() {
		boolean done = false;
		if (this.head == null) {
			done = false;
		} else {
			Part part = this.head;
			while (part != null) {
				if (!part.finished) {
					return false;
				}
				part = part.next;
			}

			done = true;
		}

		return done;
	}

	public boolean isComplete(Part part) {
		return part.finished;
	}

	@Override
	public Iterator iterator() {
		return new PartIterator(this);
	}

	public boolean isEmpty() {
		return this.head == null;
	}

	public long computeBytesDone() {
		long bytesDone;
		if (this.head == null) {
			bytesDone = 0L;
		} else {
			bytesDone = this.head.totalLoaded();
		}
		return bytesDone;
	}

	/**
	 * Reads a part-info file on its own, without a manager, and builds the item state with the
	 * chain's total loaded bytes, or 0 for an empty chain. Returns null on any read failure.
	 */
	public static DownloadInfo loadFromFile( File file) {
		DownloadInfo result = null;
		ObjectInputStream stream = null;
		try {
			stream = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			Part head = Part.readChain(stream);
			result = DownloadInfo.readState(file, stream, head == null ? 0L : head
			    .totalLoaded());
		} catch (Exception e) {
			Logger.warn("PartManager", "failed to read partinfo", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
