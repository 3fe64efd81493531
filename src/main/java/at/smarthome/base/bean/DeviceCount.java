/*
 * ORMLite-mapped, Parcelable record of a device by mac, device name, room name and account, with a
 * generated row id and an int count. equals accepts another DeviceCount, a Devices or a MyDevices
 * and compares different fields per type. count plays no part in any of those comparisons.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_device_count")
public class DeviceCount implements Parcelable {
    public static final Parcelable.Creator<DeviceCount> CREATOR = new Parcelable.Creator<DeviceCount>() {
        @Override
        public DeviceCount[] newArray(int size) {
            return new DeviceCount[size];
        }

        @Override
        public DeviceCount createFromParcel(Parcel in) {
            return new DeviceCount(in);
        }
    };

    /**
     * ORMLite fills this on insert because generatedId is true. It also crosses the Parcel, so a
     * rebuilt object keeps its row id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String mac;
    @DatabaseField
    private String devicesName;
    @DatabaseField
    private String roomName;
    /**
     * A new object starts at 1, and the Parcel constructor overwrites it with the value that was
     * written.
     */
    @DatabaseField
    private int count = 1;
    @DatabaseField
    private String account;

    public DeviceCount() {

    }

    /**
     * Reads id, mac, devicesName, roomName, count, then account, the same order writeToParcel
     * uses. Reordering either side shifts every later field.
     */
    public DeviceCount(Parcel in) {
        id = in.readInt();
        mac = in.readString();
        devicesName = in.readString();
        roomName = in.readString();
        count = in.readInt();
        account = in.readString();
    }
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevicesName() {
        return devicesName;
    }

    public void setDevicesName(String devicesName) {
        this.devicesName = devicesName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "DeviceCount [mac=" + mac + ", devicesName=" + devicesName
                + ", roomName=" + roomName + ", count=" + count+"account="+account + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof DeviceCount) {
            DeviceCount dc = (DeviceCount) o;
            if (!TextUtils.isEmpty(mac) && mac.equals(dc.getMac())
                    && !TextUtils.isEmpty(dc.getRoomName())
                    && dc.getRoomName().equals(roomName)
                    && !TextUtils.isEmpty(dc.getDevicesName())
                    && dc.getDevicesName().equals(devicesName)) {

                return true;
            }
        } else if (o instanceof Devices) {
            Devices d = (Devices) o;
            if (roomName.equals(d.getRoomName()) && devicesName.equals(d.getDevicesName())) {
                return  true;
            }
        } else if (o instanceof MyDevices) {
            MyDevices md = (MyDevices) o;
            if (roomName.equals(md.getRoomName()) && devicesName.equals(md.getDevicesName())) {
                return  true;
            }
        }
            return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(mac);
        out.writeString(devicesName);
        out.writeString(roomName);
        out.writeInt(count);
        out.writeString(account);
    }
}
