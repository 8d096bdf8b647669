/*
 * Plain holder of five public int counters, zero until set, which toString renders on one line.
 */
package org.torbevex.android.downloader.data;

public class StatusCounts {
  public int pending;
  public int paused;
  public int inProgress;
  public int completed;
  public int failed;

  @Override
  public String toString() {
    return "pending: " + pending +
            " paued: " + paused +
            " inProgress: " + inProgress +
            " completed: " + completed +
            " failed: " + failed;
  }
}
