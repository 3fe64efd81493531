/*
 * ORMLite-mapped, Parcelable record of a device identified by mac, device name, room name and
 * account, with a generated row id. equals accepts another DeviceCollect, a Devices or a
 * MyDevices, and compares different fields depending on the type.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_device_count")
public class DeviceCollect implements Parcelable {
    public static final Parcelable.Creator<DeviceCollect> CREATOR = new Parcelable.Creator<DeviceCollect>() {
        @Override
        public DeviceCollect[] newArray(int size) {
            return new DeviceCollect[size];
        }

        @Override
        public DeviceCollect createFromParcel(Parcel in) {
            return new DeviceCollect(in);
        }
    };
    /**
     * ORMLite assigns this on insert because generatedId is true. It is still carried through the
     * Parcel, so a rebuilt object keeps its row id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String devicesName;
    @DatabaseField
    private String roomName;
    @DatabaseField
    private String account;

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "DeviceCount [mac=" + mac + ", devicesName=" + devicesName
                + ", roomName=" + roomName + "account=" + account + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof DeviceCollect) {
            DeviceCollect dc = (DeviceCollect) o;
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
                return true;
            }
        } else if (o instanceof MyDevices) {
            MyDevices md = (MyDevices) o;
            if (roomName.equals(md.getRoomName()) && devicesName.equals(md.getDevicesName())) {
                return true;
            }
        }
        return false;
    }

    public DeviceCollect() {
        super();
    }

    /**
     * Reads in the order writeToParcel writes: id, mac, devicesName, roomName, account.
     */
    public DeviceCollect(Parcel in) {
        super();
        id = in.readInt();
        mac = in.readString();
        devicesName = in.readString();
        roomName = in.readString();
        account = in.readString();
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
        out.writeString(account);
    }
}
