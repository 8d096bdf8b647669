/*
 * Rebuilds DownloaderTaskInfo objects from a Parcel for Android's Parcelable machinery; the
 * untyped Creator methods forward to typed helpers.
 */
package org.torbevex.android.downloader.services;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloaderTaskInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel p) {
        return readTaskInfo(p);
    }

    @Override
    public Object[] newArray(int length) {
        return newTaskInfoArray(length);
    }

    /**
     * Fields are read in a fixed order: long priority, int state, long retryAt, int taskId. Parcel
     * reads are positional, so the writing side must write them in exactly this order and width.
     */
    public DownloaderTaskInfo readTaskInfo(Parcel p) {
        DownloaderTaskInfo result = new DownloaderTaskInfo();
        result.priority = p.readLong();
        result.state = p.readInt();
        result.retryAt = p.readLong();
        result.taskId = p.readInt();
        return result;
    }

    public DownloaderTaskInfo[] newTaskInfoArray(int size) {
        return new DownloaderTaskInfo[size];
    }
}
