/*
 * Represents an infrared-controlled device tied to a base station. It is stored through ORMLite in
 * tb_infrared_device and passed between components as a Parcelable. It fills the SuperDevice
 * contract from its own columns: name, room and class type back getDevicesName, getRoomName and
 * getDevClassType, and macAddress and ipAddress back getDev_mac_addr and getDev_net_addr. The
 * model type, key, state, interval, sequence and choice-flag members of SuperDevice keep no data
 * here and return 0, false or null. Two identifiers coexist: getDev_id returns the int table id,
 * while getDevId returns the backend dev_id string that equals compares.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_infrared_device")
public class InfraredDevice extends SuperDevice {
    /**
     * Generated by ORMLite on insert; this is the value getDev_id reports.
     */
    @DatabaseField(generatedId = true)
    private int id;// 表id
    @DatabaseField
    private String userName;// 用户账号
    @DatabaseField
    private String macAddress;// 基站mac
    @DatabaseField
    private String ipAddress;// ip
    @DatabaseField
    private String dev_class_type;// 设备类型
    @DatabaseField
    private String name;// 名称
    @DatabaseField
    private String room;// 房间
    @DatabaseField
    private String rid;// 设备对应码库指令集id
    @DatabaseField
    private int zip;// 组合码标识 0正常码 1组合码
    @DatabaseField
    private String rc_command;// 匹配码id
    /**
     * bid, rmodel, hwjl and dev_id are not columns. They survive only in memory and in the Parcel,
     * so objects loaded from the table have them null.
     */
    private String bid;// 品牌id
    private String rmodel;// 遥控型号 0为默认
    private String hwjl;// 自定义参数 发码参数集
    private String dev_id;// 红外后台id;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDev_class_type() {
        return dev_class_type;
    }

    public void setDev_class_type(String dev_class_type) {
        this.dev_class_type = dev_class_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public String getRc_command() {
        return rc_command;
    }

    public void setRc_command(String rc_command) {
        this.rc_command = rc_command;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public String getHwjl() {
        return hwjl;
    }

    public void setHwjl(String hwjl) {
        this.hwjl = hwjl;
    }

    /**
     * Not a column; written to the Parcel as a byte after dev_id.
     */
    private boolean isCollect;

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }


    @Override
    public void setInter_time(int value) {

    }

    @Override
    public int getInter_time() {
        return 0;
    }

    @Override
    public void setStateValue(int value) {

    }

    @Override
    public SuperDevice copyDevices() {
        return null;
    }

    @Override
    public void setDev_seq(int value) {

    }

    @Override
    public void setMcChoiseFlag(boolean flag) {

    }

    @Override
    public boolean isMcChoiseFlag() {
        return false;
    }

    /**
     * Returns the int table id, not the dev_id string; getDevId gives the backend identifier.
     */
    @Override
    public int getDev_id() {
        return this.id;
    }

    public String getDevId() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen values in the order the Parcel constructor reads them; any new field needs a
     * matching read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.macAddress);
        dest.writeString(this.ipAddress);
        dest.writeString(this.dev_class_type);
        dest.writeString(this.name);
        dest.writeString(this.room);
        dest.writeString(this.rid);
        dest.writeInt(this.zip);
        dest.writeString(this.rc_command);
        dest.writeString(this.bid);
        dest.writeString(this.rmodel);
        dest.writeString(this.hwjl);
        dest.writeString(this.dev_id);
        dest.writeByte((byte) (this.isCollect ? 1 : 0));
    }

    /**
     * ORMLite uses this no-argument constructor to build objects from rows.
     */
    public InfraredDevice() {
    }

    @Override
    public SuperState getDev_state() {
        return null;
    }

    @Override
    public int getDev_uptype() {
        return 0;
    }

    @Override
    public int getDev_key() {
        return 0;
    }

    @Override
    public String getDev_mac_addr() {
        return macAddress;
    }

    @Override
    public String getDev_net_addr() {
        return ipAddress;
    }

    /**
     * Mirrors writeToParcel field for field; isCollect is true only for a byte of 1.
     */
    protected InfraredDevice(Parcel in) {
        this.id = in.readInt();
        this.userName = in.readString();
        this.macAddress = in.readString();
        this.ipAddress = in.readString();
        this.dev_class_type = in.readString();
        this.name = in.readString();
        this.room = in.readString();
        this.rid = in.readString();
        this.zip = in.readInt();
        this.rc_command = in.readString();
        this.bid = in.readString();
        this.rmodel = in.readString();
        this.hwjl = in.readString();
        this.dev_id = in.readString();
        this.isCollect = in.readByte() == 1;
    }

    public static final Parcelable.Creator<InfraredDevice> CREATOR = new Parcelable.Creator<InfraredDevice>() {
        @Override
        public InfraredDevice createFromParcel(Parcel source) {
            return new InfraredDevice(source);
        }

        @Override
        public InfraredDevice[] newArray(int size) {
            return new InfraredDevice[size];
        }
    };

    @Override
    public String getDevClassType() {
        return dev_class_type;
    }

    @Override
    public String getDevicesName() {
        return name;
    }

    @Override
    public String getRoomName() {
        return room;
    }

    /**
     * Equality is by backend dev_id only; a null dev_id on either side never matches.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else {
                if (obj instanceof InfraredDevice) {
                    InfraredDevice info = (InfraredDevice) obj;
                    // The other object's dev_id is null-checked and used as the receiver, so a
                    // null dev_id on this side reaches String.equals as its argument and yields
                    // false instead of throwing.
                    result = info.getDevId() != null && info.getDevId().equals(dev_id);
                }
            }
        }
        return result;
    }
}
