/*
 * Holds one smart-home device as it moves between app components: its model type, name, MAC and
 * network address, switch channel, room, current state and extra payloads, and it implements the
 * SuperDevice contract on top of these fields. writeToParcel flattens an object into an Android
 * Parcel, and the Parcel constructor rebuilds it through CREATOR, so the two must keep the same
 * field order. copyDevices builds a new instance field by field and gives it fresh state, study
 * and sensor objects. equals picks a different key combination depending on the kind of device,
 * and the SuperDevice state getters read through the Dev_state, which can be null.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.smarthome.AT_DevUpTypeFinalManager;

/**
 * sensor, dev_lock and isCollect are declared further down the class but belong to the same Parcel
 * layout as the fields listed here.
 */
public class Devices extends SuperDevice {
    private int dev_uptype; // 设备型号类型
    private String device_name; // 设备名称
    private String dev_mac_addr; // 设备mac地址
    private String dev_net_addr; // 设备IP地址
    private String command; // 功能指令
    private int dev_key; // 第几路开关
    /**
     * Unlike dev_key, curr_key plays no part in equals; it is only carried through the Parcel and
     * copyDevices.
     */
    private int curr_key; // 第几路开关
    private String dev_class_type; // 设备类型 eg：window
    private String room_name; // 房间名字
    private String music_play_value; // 网络云的音乐播放
    private Dev_state dev_state; // 设备状态
    private int inter_time; // 间隔几秒

    private int dev_seq;

    private StudyState study_state;
    private String func_command; // 自定义的字段
    // 用户选择的一些标致
    private boolean mcChoiseFlag = false;
    private String inside_addr;
    private String dev_base_type;

    public void setDev_uptype(int dev_uptype) {
        this.dev_uptype = dev_uptype;
    }

    public int getDev_uptype() {
        return dev_uptype;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDev_mac_addr(String dev_mac_addr) {
        this.dev_mac_addr = dev_mac_addr;
    }

    public String getDev_mac_addr() {
        return dev_mac_addr;
    }

    public void setDev_net_addr(String dev_net_addr) {
        this.dev_net_addr = dev_net_addr;
    }

    public String getDev_net_addr() {
        return dev_net_addr;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setDev_key(int dev_key) {
        this.dev_key = dev_key;
    }

    public int getDev_key() {
        return dev_key;
    }

    public void setDev_class_type(String dev_class_type) {
        this.dev_class_type = dev_class_type;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setDev_state(Dev_state dev_state) {
        this.dev_state = dev_state;
    }

    public Dev_state getDev_state() {
        return dev_state;
    }

    /**
     * Used by copyDevices, which then fills the new object through its setters.
     */
    public Devices() {
    }

    @Override
    public int getInter_time() {
        return inter_time;
    }

    @Override
    public void setInter_time(int inter_time) {
        this.inter_time = inter_time;
    }

    public int getDev_seq() {
        return dev_seq;
    }

    @Override
    public void setDev_seq(int dev_seq) {
        this.dev_seq = dev_seq;
    }

    public String getFunc_command() {
        return func_command;
    }

    public void setFunc_command(String func_command) {
        this.func_command = func_command;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * inserting or reordering a single read shifts every later value. Nested Parcelables that were
     * written as null come back null.
     */
    public Devices(Parcel source) {
        dev_uptype = source.readInt();
        device_name = source.readString();
        dev_mac_addr = source.readString();
        dev_net_addr = source.readString();
        command = source.readString();
        dev_key = source.readInt();
        dev_class_type = source.readString();
        curr_key = source.readInt();
        room_name = source.readString();
        dev_state = source.readParcelable(Dev_state.class.getClassLoader());
        inter_time = source.readInt();
        dev_seq = source.readInt();
        study_state = source.readParcelable(StudyState.class.getClassLoader());
        sensor = source.readParcelable(Sensor.class.getClassLoader());
        func_command = source.readString();

        // func_value is inherited from SuperDevice and is restored here, between func_command and
        // the choice flag, matching the write order.
        func_value = source.readParcelable(DeviceValue.class.getClassLoader());
        // Only a byte of 1 gives true; any other byte gives false.
        mcChoiseFlag = source.readByte() == 1 ? true : false;
        inside_addr = source.readString();
        dev_base_type = source.readString();
        dev_lock = source.readInt();
        isCollect = source.readByte() == 1;
        music_play_value = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to this class must be written here and read in the Parcel constructor at the
     * same position; flags is passed on unchanged to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dev_uptype);
        dest.writeString(device_name);
        dest.writeString(dev_mac_addr);
        dest.writeString(dev_net_addr);
        dest.writeString(command);
        dest.writeInt(dev_key);
        dest.writeString(dev_class_type);
        dest.writeInt(curr_key);
        dest.writeString(room_name);
        dest.writeParcelable(dev_state, flags);
        dest.writeInt(inter_time);
        dest.writeInt(dev_seq);
        dest.writeParcelable(study_state, flags);
        dest.writeParcelable(sensor, flags);
        dest.writeString(func_command);
        dest.writeParcelable(func_value, flags);
        dest.writeByte((byte) (mcChoiseFlag ? 1 : 0));
        dest.writeString(inside_addr);
        dest.writeString(dev_base_type);
        dest.writeInt(dev_lock);
        dest.writeByte((byte) (isCollect ? 1 : 0));
        dest.writeString(music_play_value);
    }

    // 夜灯红外
    private Sensor sensor;

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public StudyState getStudy_state() {
        return study_state;
    }

    public void setStudy_state(StudyState study_state) {
        this.study_state = study_state;
    }

    @Override
    public boolean isMcChoiseFlag() {
        return mcChoiseFlag;
    }

    @Override
    public void setMcChoiseFlag(boolean mcChoiseFlag) {
        this.mcChoiseFlag = mcChoiseFlag;
    }

    public int getCurr_key() {
        return curr_key;
    }

    public void setCurr_key(int curr_key) {
        this.curr_key = curr_key;
    }

    /**
     * Written to the Parcel as a byte after dev_lock, and carried over by copyDevices.
     */
    private boolean isCollect;

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getMusic_play_value() {
        return music_play_value;
    }

    public void setMusic_play_value(String music_play_value) {
        this.music_play_value = music_play_value;
    }

    /**
     * An ONVIF camera is compared by MAC alone, and no other test is tried for it. Other devices
     * match on device name plus room when this object has both non-empty and they are equal.
     * Failing that, they match on MAC, channel and model type. For example, two entries with MAC
     * "A", dev_key 2 and dev_uptype 5 but different names skip the second test and match on the
     * third. A DeviceCollect matches on room name and device name.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else {
                if (obj instanceof Devices) {
                    Devices newDev = (Devices) obj;
                    if ("camera_onvif".equals(dev_class_type)) {// 特指兼容onvif协议摄像头
                        if (dev_mac_addr.equals(newDev.getDev_mac_addr())) {
                            result = true;
                        }
                    } else if (!TextUtils.isEmpty(device_name) && !TextUtils.isEmpty(room_name) && device_name.equals(newDev.getDevice_name()) && room_name.equals(newDev.getRoom_name())) {
                        result = true;
                    } else if (dev_mac_addr != null && dev_mac_addr.equals(newDev.getDev_mac_addr()) && dev_key == newDev.getDev_key() && dev_uptype == newDev.getDev_uptype()) {// 同一个设备不同类型存储显示不同
                        result = true;
                    }
                } else if (obj instanceof DeviceCollect) {
                    DeviceCollect newDev = (DeviceCollect) obj;
                    if (room_name.equals(newDev.getRoomName()) && device_name.equals(newDev.getDevicesName())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public String getDev_class_type() {
        return dev_class_type;
    }

    /**
     * Returns null when no Dev_state is set, so callers get no power value rather than an
     * exception.
     */
    @Override
    public String getPower() {
        String power = null;
        Dev_state state = getDev_state();
        if (state != null) {
            power = getDev_state().getPower();
        }
        return power;
    }

    /**
     * Returns 0 when there is no state; setStateValue below does nothing in that case.
     */
    @Override
    public int getStateValue() {
        int value = 0;
        Dev_state state = getDev_state();
        if (state != null) {
            value = getDev_state().getValue();
        }
        return value;
    }

    @Override
    public void setStateValue(int value) {
        Dev_state state = getDev_state();
        if (state != null) {
            state.setValue(value);
        }
    }

    /**
     * Android looks up this static field by name to rebuild a Devices from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Devices> CREATOR = new Parcelable.Creator<Devices>() {

        @Override
        public Devices[] newArray(int size) {
            return new Devices[size];
        }

        @Override
        public Devices createFromParcel(Parcel source) {
            return new Devices(source);
        }
    };

    public String getInside_addr() {
        return inside_addr;
    }

    public void setInside_addr(String inside_addr) {
        this.inside_addr = inside_addr;
    }

    @Override
    public String getDevicesName() {
        return device_name;
    }

    @Override
    public SuperState getMyState() {
        return dev_state;
    }

    /**
     * The class name derived from the model type takes priority. The stored dev_class_type is used
     * when that lookup gives an empty name, and also for the repeater, ir_dev and zigbee_to_485
     * kinds when it is non-empty. For example, a lookup of "repeater" with dev_class_type "light"
     * returns "light", while an empty dev_class_type leaves "repeater".
     */
    @Override
    public String getDevClassType() {
        // 由设备类型值转换成的名字
        String str_dev_class = AT_DevUpTypeFinalManager.getDevClass(getDev_uptype());
        if (TextUtils.isEmpty(str_dev_class)) {
            str_dev_class = dev_class_type;
        } else if (str_dev_class.equals("repeater") || str_dev_class.equals("ir_dev") || str_dev_class.equals("zigbee_to_485")) {// 一些特殊情况需要修正
            if (!TextUtils.isEmpty(dev_class_type)) {
                str_dev_class = dev_class_type;
            }
        }
        return str_dev_class;
    }

    @Override
    public String getRoomName() {
        return room_name;
    }

    public String getDev_base_type() {
        return dev_base_type;
    }

    public void setDev_base_type(String dev_base_type) {
        this.dev_base_type = dev_base_type;
    }

    private int dev_lock;

    @Override
    public int getDev_lock() {
        return dev_lock;
    }

    public void setDev_lock(int dev_lock) {
        this.dev_lock = dev_lock;
    }

    /**
     * Lists identity fields only; state, sensor and the other payloads are left out.
     */
    @Override
    public String toString() {
        return "Devices [dev_uptype=" + dev_uptype + ", device_name="
                + device_name + ", dev_mac_addr=" + dev_mac_addr
                + ", dev_net_addr=" + dev_net_addr + ", command=" + command
                + ", dev_key=" + dev_key + ", dev_class_type=" + dev_class_type
                + ", room_name=" + room_name + "]";
    }

    /**
     * Dev_state, StudyState and Sensor are rebuilt from their getters, so changing those objects
     * on the copy does not touch the original. func_value is handed to the copy exactly as
     * getFunc_value returns it.
     */
    @Override
    public SuperDevice copyDevices() {
        Devices newDev = new Devices();
        newDev.setDev_uptype(getDev_uptype());
        newDev.setDevice_name(getDevice_name());
        newDev.setDev_mac_addr(getDev_mac_addr());
        newDev.setDev_net_addr(getDev_net_addr());
        newDev.setCommand(getCommand());
        newDev.setDev_key(getDev_key());
        newDev.setCurr_key(getCurr_key());
        newDev.setDev_class_type(getDev_class_type());
        newDev.setRoom_name(getRoom_name());
        newDev.setMusic_play_value(getMusic_play_value());
        // 状态、学习状态和传感器做深拷贝
        if (getDev_state() != null) {
            // Only power and value are transferred into the new Dev_state.
            Dev_state devState = new Dev_state();
            devState.setPower(getDev_state().getPower());
            devState.setValue(getDev_state().getValue());
            newDev.setDev_state(devState);
        }
        newDev.setInter_time(getInter_time());
        newDev.setDev_seq(getDev_seq());
        newDev.setFunc_command(getFunc_command());
        newDev.setFunc_value(getFunc_value());
        if (getStudy_state() != null) {
            StudyState studyState = new StudyState();
            studyState.setFunc_command(getStudy_state().getFunc_command());
            studyState.setStudy_code(getStudy_state().getStudy_code());
            newDev.setStudy_state(studyState);
        }
        if (getSensor() != null) {
            Sensor newSensor = new Sensor();
            newSensor.setClose(getSensor().getClose());
            newSensor.setOpen(getSensor().getOpen());
            newDev.setSensor(newSensor);
        }
        newDev.setMcChoiseFlag(isMcChoiseFlag());
        newDev.setDev_lock(getDev_lock());
        newDev.setCollect(isCollect());
        return newDev;
    }

}
