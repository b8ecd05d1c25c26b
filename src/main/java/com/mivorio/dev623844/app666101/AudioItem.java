/*
 * Parcelable marker with no fields. Nothing is written to the parcel, and the creator builds a
 * fresh empty instance on read, so every round trip yields an equivalent object.
 */
package com.mivorio.dev623844.app666101;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable item that carries no data.
 */
public final class AudioItem implements Parcelable {
    private AudioItem() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
