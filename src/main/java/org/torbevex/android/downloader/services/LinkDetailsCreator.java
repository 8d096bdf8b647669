/*
 * Parcelable.Creator for NameDetectorService.LinkDetails. The raw-typed interface methods pass
 * through to typed helpers that rebuild one item from a Parcel or allocate an empty array of the
 * requested length.
 */
package org.torbevex.android.downloader.services;

import android.os.Parcel;
import android.os.Parcelable;

final class LinkDetailsCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLinkDetails(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createLinkDetailsArray(i);
    }

    public NameDetectorService.LinkDetails createLinkDetails(Parcel parcel) {
        return new NameDetectorService.LinkDetails(parcel);
    }

    public NameDetectorService.LinkDetails[] createLinkDetailsArray(int i) {
        return new NameDetectorService.LinkDetails[i];
    }
}
