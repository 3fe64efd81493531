/*
 * Parcelable creator that rebuilds a BleDevice from a Parcel and allocates BleDevice arrays of the
 * requested size.
 */
package app.ble.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jd.smartcloudmobilesdk.confignet.ble.base.BleDevice;

public final class BleDeviceCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new BleDevice(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new BleDevice[size];
    }
}
