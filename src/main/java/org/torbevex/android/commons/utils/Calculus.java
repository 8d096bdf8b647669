/*
 * Formats byte counts as human-readable sizes and computes integer percentages; each method is a
 * stateless static helper.
 */
package org.torbevex.android.commons.utils;

public class Calculus {

    public static String sizeToString(long size, boolean byteIsValid) {
        // Zero gives "0 bytes" only when byteIsValid is set; negative sizes always give null.
        if (size < 0 || (size == 0 && !byteIsValid))
            return null;
        // Picks the largest unit the size reaches, so 1536 becomes "1.50 Kb".
        if (size >= 0x40000000L)
            return String.format("%.2f Gb", (float) size / 0x40000000);
        if (size >= 0x100000)
            return String.format("%.2f Mb", (float) size / 0x100000);
        if (size >= 0x400)
            return String.format("%.2f Kb", (float) size / 0x400);
        return String.format("%d bytes", size);
    }

    public static int countPercent(long total, long part) {
        // Integer division truncates, so part 1 of total 3 gives 33.
        return (int) (((long) 100) * part / total);
    }

    public static String stringPercent(long total, long part) {
        // Guards the division in countPercent against a zero or negative total.
        if (total <= 0)
            return null;
        return countPercent(total, part) + "%";
    }

}
