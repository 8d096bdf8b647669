/*
 * Orders cache entries by last-modified time, oldest first, so the size-based eviction loop can
 * walk from the oldest file forward.
 */
package org.torbevex.android.commons.downloader;

import java.util.Comparator;

final class AgeComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        CacheEntry lhsTime = (CacheEntry) lhs;
        CacheEntry rhsTime = (CacheEntry) rhs;
        return compareByTime(lhsTime, rhsTime);
    }

    public int compareByTime(CacheEntry lhsInfo, CacheEntry rhsInfo) {
        return ((Long) lhsInfo.lastModified).compareTo((Long) rhsInfo.lastModified);
    }
}
