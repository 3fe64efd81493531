/*
 * Carries the caller id string across binder calls. writeToParcel writes that one string, and
 * CREATOR reads it back from the same position. Any field added later must be written and read in
 * the same order.
 */
package com.braririo.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies the calling app to the robot service; parceled inside every IKiwiService call.
 */
public class IClientId implements Parcelable {
    private final String mCallerId;

    public IClientId(String callerId) {
        mCallerId = callerId;
    }

    public String getCallerId() {
        return mCallerId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCallerId);
    }

    public static final Creator<IClientId> CREATOR = new Creator<IClientId>() {
        @Override
        public IClientId createFromParcel(Parcel in) {
            return new IClientId(in.readString());
        }

        @Override
        public IClientId[] newArray(int size) {
            return new IClientId[size];
        }
    };
}
