/*
 * Network conditions for a download; fromOrdinal maps an ordinal back, so reordering constants
 * changes mappings.
 */
package org.torbevex.android.downloader.data;

public enum NetworkPolicy {
  NONE,
  WIFI_ONLY,
  WIFI_AND_MOBILE,
  ROAMING;

  private static NetworkPolicy[] ALL_VALUES = values();

  public static NetworkPolicy fromOrdinal(int ordinal) {
    return ALL_VALUES[ordinal];
  }
}
