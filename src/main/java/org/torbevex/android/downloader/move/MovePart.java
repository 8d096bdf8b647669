/*
 * Serializable byte range from start to end that is still to be copied, persisted by PartTracker;
 * copying moves start toward end.
 */
package org.torbevex.android.downloader.move;

import java.io.Serializable;

import org.torbevex.android.downloader.part.Part;

public class MovePart implements Serializable {

    public MovePart(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public static MovePart fromRange(Part part) {
        // Covers the loaded prefix of a part; start 100 with 50 bytes loaded gives 100..150.
        return new MovePart(part.start, part.start+part.loaded);
    }

    private static final long serialVersionUID = 5347521154841730025L;
    long start;
    long end;

    public String toString() {
        return "MP ["+start+".."+end+"]";
    }

}
