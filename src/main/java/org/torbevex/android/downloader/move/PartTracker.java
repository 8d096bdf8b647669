/*
 * Tracks which byte ranges of a download remain to be moved and what percent is done. It saves the
 * list to a .move file beside the part-info file, so an interrupted move can resume. The
 * constructor loads that file first. When none is usable, it builds ranges from the download and
 * counts bytes outside them as done: one range for a completed download, otherwise the loaded
 * prefix of each part. advance shrinks the first range and removeFirstPart drops it.
 */
package org.torbevex.android.downloader.move;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.part.Part;
import org.torbevex.android.downloader.part.PartManager;

public class PartTracker {

    private LinkedList parts;
    private File stateFile;

    private long bytesDone;
    private float percentPerByte;

    public PartTracker(DownloadInfo info) {
        long sizeAccounted = 0;
        long totalSize = info.alreadyLoaded;
        // Percent is measured against alreadyLoaded.
        percentPerByte = 100 / (float) totalSize;

        stateFile = new File(info.getPartInfoFile().getAbsolutePath() + ".move");
        loadState();

        // When state was loaded, bytesDone is not recomputed and starts at 0.
        if (parts == null) {
            parts = new LinkedList();
            if (info.isCompleted()) {
                parts.add(new MovePart(0, info.alreadyLoaded));
            } else {
                for (Part part : (Iterable<Part>) new PartManager(info)) {
                    if (part.loaded > 0) {
                        MovePart movePart = MovePart.fromRange(part);
                        parts.add(movePart);
                    }
                }
            }

            for (MovePart p : (Iterable<MovePart>) parts) {
                sizeAccounted += (p.end - p.start);
            }

            // With 1000 bytes loaded and ranges totalling 800, bytesDone is 200, so getPercent
            // starts at 20.
            bytesDone = (totalSize - sizeAccounted);
        }
    }

    private int changesSinceSave = 0;

    public MovePart getNextPart() {
        return parts.isEmpty()
                ? null
                : (MovePart) parts.getFirst();
    }

    public long advance(MovePart part, long by) {
        try {
            bytesDone += by;
            part.start += by;
            return part.end - part.start;
        } finally {
            // The counter is never reset, so state is saved on the 150th advance call and on every
            // call after it.
            if (++changesSinceSave >= 150) {
                saveState();
            }
        }
    }

    public void removeFirstPart() {
        parts.removeFirst();
        // Saves at once, so a finished range is not copied again after a restart.
        saveState();
    }

    private void loadState() {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(stateFile)));
            // Any failure, including a missing file, leaves parts null, and the constructor
            // rebuilds them.
            parts = (LinkedList) ois.readObject();
        } catch (Exception e) {
            // no usable saved state, parts are rebuilt from the download
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void saveState() {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(stateFile)));
            oos.writeObject(parts);
        } catch (Exception e) {
            // saving progress is best effort
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public int getPercent() {
        // The cast truncates, so 99.9 percent reports 99.
        return (int) (bytesDone * percentPerByte);
    }

    public void deleteStateFile() {
        stateFile.delete();
    }
}
