/*
 * Adds status transitions and setters on top of the fields inherited from DownloadInfo2. Most
 * status changes also zero retries, and most set allocationState to -1; markScheduled and
 * markMoving change status alone. scheduleRetry counts attempts in priority and stores the next
 * retry time in retries, and it fails the item once the configured limit is reached. saveStatus,
 * restoreStatus and clearSavedStatus keep a single saved status slot.
 */
package org.torbevex.android.downloader.data;

import android.content.Context;

import org.torbevex.android.downloader.R;
import org.torbevex.android.downloader.settings.AppSettings;

public class DownloadItem extends DownloadInfo2 {
  public void markFailed(String errorReason) {
    // Unlike the other transitions, this leaves allocationState untouched.
    status = DownloadStatus.FAILED;
    this.errorReason = errorReason;
    retries = 0;
  }

  public void markFailedMove(String errorReason) {
    status = DownloadStatus.FAILED_MOVE;
    this.errorReason = errorReason;
    retries = 0;
    allocationState = -1;
  }

  public void scheduleRetry(Context context, String errorDetails) {
    int retriesCount = AppSettings.getRetriesCount(context);
    // priority serves as the attempt counter here. With a limit of 3, calls at priority 0, 1 and 2
    // schedule retries; the call at 3 resets priority to 0 and marks the item failed.
    if (priority >= retriesCount) {
      priority = 0;
      markFailed(context.getString(R.string.too_many_retries_error) + errorDetails);
    } else {
      status = DownloadStatus.RETRY;
      // Stores an absolute time in epoch milliseconds: now plus a timeout chosen by the current
      // attempt number, read before the counter is incremented.
      retries = System.currentTimeMillis() +  AppSettings.getTimeoutForRetry(context, priority);
      priority++;
      allocationState = -1;
    }
  }

  public void hasUpdatingParts() {
    status = DownloadStatus.IN_PROGRESS;
    retries = 0;
    allocationState = -1;
  }

  public void getAllocationResId() {
    status = DownloadStatus.PENDING;
    retries = 0;
    allocationState = -1;
  }

  public void markCompleted() {
    status = DownloadStatus.COMPLETED;
    retries = 0;
    allocationState = -1;
  }

  public boolean canBeStarted() {
    // Requires sourceName to be null, as well as the item being neither paused nor completed.
    return !isPaused() && !isCompleted() && sourceName == null;
  }

  public void setPath(String path) {
    this.fileName = path;
  }

  public void setPaused(boolean paused) {
    this.resumable = paused;
  }

  public void setNetworkPolicy(NetworkPolicy networkPolicy) {
    this.networkPolicy = networkPolicy;
  }

  @Override
  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void markJustIn() {
    status = DownloadStatus.JUST_IN;
    retries = 0;
    allocationState = -1;
  }

  public void setReferer(String referer) {
    this.cookie = referer;
  }

  public static DownloadItem create() {
    // Always creates 12 parts, matching the part1 through part12 column groups the database
    // upgrades add.
    DownloadItem result = new DownloadItem();
    result.parts = new DownloadPart[12];
    for (int i = 0; i < result.parts.length; i++) {
      result.parts[i] = new DownloadPart();
    }
    return result;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  @Override
  public void setContentType(String contentType) {
    this.contentType = contentType;
    // nameHash receives the MimeCategories code for the type, e.g. "video/mp4" gives 5 and null
    // gives 0.
    this.nameHash = MimeCategories.getCategory(contentType);
  }

  public void setHidden(boolean acceptRanges) {
    this.acceptsRange = acceptRanges;
  }

  public void reset() {
    // totalSize -1 and an empty contentType are assigned directly, so nameHash keeps its previous
    // value. The item goes back to JUST_IN, and every part's counters return to zero.
    totalSize = -1;
    contentType = "";
    resumable = false;
    markJustIn();
    for (DownloadPart part : getParts()) {
      part.downloaded.set(0L);
      part.size.set(0L);
      part.start.set(0L);
    }
  }

  public void setFileName(String refferer) {
    this.referrer = refferer;
  }

  public void markScheduled() {
    status = DownloadStatus.SHEDULED;
  }

  @Override
  public boolean isJustIn() {
    return status == DownloadStatus.JUST_IN;
  }

  public void setContentUrl(String contentUrl) {
    this.sourceName = contentUrl;
  }

  public void setNotifyUser(boolean notifyUser) {
    this.autoStart = notifyUser;
  }

  public void markMoving() {
    status = DownloadStatus.MOVING;
  }

  public void restoreStatus() {
    // savedStatus is not cleared here, so a following saveStatus keeps the old value. If nothing
    // was saved, status becomes null.
    allocationState = -1;
    status = savedStatus;
  }

  public void saveStatus() {
    // Only the first call records a status; later calls keep it until clearSavedStatus empties the
    // slot.
    if (savedStatus == null) {
      savedStatus = status;
    }
  }

  public void clearSavedStatus() {
    savedStatus = null;
  }

  public void setLocalPath(String name) {
    baseName = name;
  }
}
