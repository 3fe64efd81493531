/*
 * Holds one scanned BLE device, with fields decoded from its advertised manufacturer data plus
 * bind details set afterwards. It can be passed between Android components as a Parcelable, and it
 * also implements Serializable. Two devices are equal when their Bluetooth addresses match.
 */
package com.jd.smartcloudmobilesdk.confignet.ble.base;

import app.authorize.WifiPacketHelper;
import app.ble.config.BleDeviceCreator;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class BleDevice implements Serializable, Parcelable {

    /**
     * Parcelable creator used by the platform to rebuild instances; it pairs with writeToParcel
     * below.
     */
    public static final Parcelable.Creator<BleDevice> CREATOR = new BleDeviceCreator();
    public BluetoothDevice device;
    public int version;
    public int chipMode;
    public int reserved;
    public int security;
    public int chipType;
    public int wifiStatus;
    public int bindStatus;
    public String[] bindUsers;
    public String feedId;
    public String deviceName;
    public String accessKey;

    /**
     * Token and url start as empty strings rather than null, unlike the other string fields.
     */
    public String token = "";
    public String url = "";
    public String productUuid;
    public String deviceMac;
    public String device_id;

    /**
     * Any payload that is not exactly 14 bytes, or is null, leaves every decoded field at its
     * default: null strings and zero ints.
     */
    public BleDevice(BluetoothDevice device, byte[] manufacturerData) {
        this.device = device;
        // 14-byte payload: 6 bytes product UUID, 6 bytes MAC, then two status bytes
        if (manufacturerData != null && manufacturerData.length == 14) {
            // Each slice is byte-reversed before use, so the uuid and MAC are read in the reverse
            // of their on-air order.
            byte[] uuidBytes = WifiPacketHelper.reverseBytes(Arrays.copyOfRange(manufacturerData, 0, 6));
            byte[] macBytes = WifiPacketHelper.reverseBytes(Arrays.copyOfRange(manufacturerData, 6, 12));
            byte[] statusByte1 = WifiPacketHelper.reverseBytes(Arrays.copyOfRange(manufacturerData, 12, 13));
            byte[] statusByte2 = WifiPacketHelper.reverseBytes(Arrays.copyOfRange(manufacturerData, 13, 14));
            // Converted with the platform default charset.
            this.productUuid = new String(uuidBytes);
            String mac;
            if (macBytes == null) {
                mac = "";
            } else {
                int len = macBytes.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    // Each byte becomes two uppercase hex digits with no separator, so six bytes
                    // give a 12-character MAC such as "0A1B2C3D4E5F".
                    sb.append("0123456789ABCDEF".charAt((macBytes[i] & 0xFF) >> 4));
                    sb.append("0123456789ABCDEF".charAt(macBytes[i] & 15));
                }
                mac = sb.toString().trim().toUpperCase(Locale.US);
            }
            this.deviceMac = mac;
            // The first status byte packs four fields: bits 0-1 are security, bit 2 is reserved,
            // bit 3 is chip mode and bits 4-7 are version. For example, 0x5B gives security 3,
            // reserved 0, chipMode 1 and version 5. The masks keep each result non-negative even
            // for sign-extended bytes.
            this.security = statusByte1[0] & 3;
            this.reserved = (statusByte1[0] >> 2) & 1;
            this.chipMode = (statusByte1[0] >> 3) & 1;
            this.version = (statusByte1[0] >> 4) & 15;
            // The second status byte holds wifiStatus in its low nibble and chipType in its high
            // nibble, each in the range 0 to 15.
            this.wifiStatus = statusByte2[0] & 15;
            this.chipType = (statusByte2[0] >> 4) & 15;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together. Fields not read here, such as accessKey, token, url and device_id, keep their
     * initial values.
     */
    public BleDevice(Parcel parcel) {
        this.device = (BluetoothDevice) parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.productUuid = parcel.readString();
        this.deviceMac = parcel.readString();
        this.version = parcel.readInt();
        this.chipMode = parcel.readInt();
        this.reserved = parcel.readInt();
        this.security = parcel.readInt();
        this.chipType = parcel.readInt();
        this.wifiStatus = parcel.readInt();
        this.bindStatus = parcel.readInt();
        this.bindUsers = parcel.createStringArray();
        this.feedId = parcel.readString();
        this.deviceName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only Bluetooth addresses. A missing BluetoothDevice compares as "".
        return obj instanceof BleDevice ? getAddress().equals(((BleDevice) obj).getAddress()) : false;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public String getAddress() {
        BluetoothDevice bluetoothDevice = this.device;
        return bluetoothDevice != null ? bluetoothDevice.getAddress() : "";
    }

    public int getBindStatus() {
        return this.bindStatus;
    }

    public String[] getBindUsers() {
        return this.bindUsers;
    }

    public int getChipMode() {
        return this.chipMode;
    }

    public int getChipType() {
        return this.chipType;
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDevice_id() {
        return this.device_id;
    }

    public String getFeedId() {
        return this.feedId;
    }

    public String getProductUuid() {
        return this.productUuid;
    }

    public int getReserved() {
        return this.reserved;
    }

    public int getSecurity() {
        return this.security;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersion() {
        return this.version;
    }

    public int getWifiStatus() {
        return this.wifiStatus;
    }

    /**
     * For product uuid "8DB557" the result is true when chipType is at least 5. For every other
     * product the expression reduces to chipType being at least 4, so chipType 4 gives true and 3
     * gives false.
     */
    public boolean hasActiveAbility() {
        int i;
        return "8DB557".equals(this.productUuid) ? this.chipType >= 5 : !(((i = this.chipType) > 0 && i < 4) || i < 4);
    }

    @Override
    public int hashCode() {
        // Hashes the same address that equals compares, so devices that are equal share a hash.
        return this.device.getAddress().hashCode();
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindUsers(String[] bindUsers) {
        this.bindUsers = bindUsers;
    }

    public void setChipMode(int chipMode) {
        this.chipMode = chipMode;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWifiStatus(int wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    @Override
    public String toString() {
        // The device's Bluetooth name is printed under the label "sn".
        StringBuilder sb = new StringBuilder();
        sb.append("BleDevice{device=");
        sb.append(this.device);
        sb.append(", productUuid='");
        sb.append(this.productUuid);
        sb.append('\'');
        sb.append(", deviceMac='");
        sb.append(this.deviceMac);
        sb.append('\'');
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", chipMode=");
        sb.append(this.chipMode);
        sb.append(", reserved=");
        sb.append(this.reserved);
        sb.append(", security=");
        sb.append(this.security);
        sb.append(", chipType=");
        sb.append(this.chipType);
        sb.append(", wifiStatus=");
        sb.append(this.wifiStatus);
        sb.append(", sn=");
        sb.append(this.device.getName());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes fields in the order the Parcel constructor reads them.
        parcel.writeParcelable(this.device, flags);
        parcel.writeString(this.productUuid);
        parcel.writeString(this.deviceMac);
        parcel.writeInt(this.version);
        parcel.writeInt(this.chipMode);
        parcel.writeInt(this.reserved);
        parcel.writeInt(this.security);
        parcel.writeInt(this.chipType);
        parcel.writeInt(this.wifiStatus);
        parcel.writeInt(this.bindStatus);
        parcel.writeStringArray(this.bindUsers);
        parcel.writeString(this.feedId);
        parcel.writeString(this.deviceName);
    }
}
