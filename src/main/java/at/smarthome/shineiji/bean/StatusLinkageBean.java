/*
 * Holds one security-zone linkage rule: the detector and arming mode that trigger it, a start and
 * stop time in milliseconds, and the object, command and value it executes, plus a device name and
 * room name for display. It moves between Android components as a Parcelable. writeToParcel
 * flattens thirteen fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The actions list is kept alongside and is reached through
 * its getter and setter.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StatusLinkageBean implements Parcelable{
	public StatusLinkageBean(){
		
	}
    /**
     * Rebuilds a bean from a Parcel. Each read must match the write in writeToParcel in both type
     * and position, because a Parcel stores no field names. Swapping two int reads would silently
     * put dev_id into state, for example.
     */
    protected StatusLinkageBean(Parcel in) {
        control_name = in.readString();
        state = in.readInt();
        dev_id = in.readInt();
        security_mode = in.readInt();
        start_time = in.readLong();
        stop_time = in.readLong();
        control_type = in.readString();
        object_id = in.readInt();
        func_command = in.readString();
        func_value = in.readString();
        security_control_id = in.readInt();
        device_name = in.readString();
        room_name = in.readString();
    }

    private String room_name;
    private String device_name;
	/**
	 * "control_name"//安防联动名称
	 */
	private String control_name;
	/**
	 * "state":0//状态（0为停用，1为启用）
	 */
	private int state;
	/**
	 * "dev_id":2,//防区探测器
	 */
	private int dev_id;
	/**
	 * "security_mode":2,//布防模式(1外出布防，2在家布防，3门磁联动，4全部设防)
	 */
	private int security_mode;
	/**
	 * "start_time":1462462800000,//避免布防时间开始时间（毫秒数）
	 */
	private long start_time;
	/**
	 * "stop_time":1464017400000//避免布防时间结束时间（毫秒数）
	 */
	private long stop_time;
	/**
	 * "control_type":"group" //联动设备类型
	 */
	private String control_type;
	/**
	 * "object_id":2,//执行对象ID
	 */
	private int object_id;
	/**
	 * "func_command":"Set Power",//执行动作命令
	 */
	private String func_command;
	/**
	 * "func_value":"on"//执行命令的值
	 */
	private String func_value;
	/**
	 * "security_control_id":1,//防区联动id
	 */
	private int security_control_id;
	/**
	 * Starts as an empty list, so getActions on a new bean returns a list rather than null.
	 * setActions replaces the reference; it does not copy the list.
	 */
	private List<DefendAction>actions=new ArrayList<>();
	public String getControl_name() {
		return control_name;
	}
	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getDev_id() {
		return dev_id;
	}
	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
	public int getSecurity_mode() {
		return security_mode;
	}
	public void setSecurity_mode(int security_mode) {
		this.security_mode = security_mode;
	}
	public long getStart_time() {
		return start_time;
	}
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}
	public long getStop_time() {
		return stop_time;
	}
	public void setStop_time(long stop_time) {
		this.stop_time = stop_time;
	}
	public String getControl_type() {
		return control_type;
	}
	public void setControl_type(String control_type) {
		this.control_type = control_type;
	}
	public int getObject_id() {
		return object_id;
	}
	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}
	public String getFunc_command() {
		return func_command;
	}
	public void setFunc_command(String func_command) {
		this.func_command = func_command;
	}
	public String getFunc_value() {
		return func_value;
	}
	public void setFunc_value(String func_value) {
		this.func_value = func_value;
	}
	public int getSecurity_control_id() {
		return security_control_id;
	}
	public void setSecurity_control_id(int security_control_id) {
		this.security_control_id = security_control_id;
	}
	public List<DefendAction> getActions() {
		return actions;
	}
	public void setActions(List<DefendAction> actions) {
		this.actions = actions;
	}
	
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	/**
	 * Android calls this to rebuild beans from a Parcel. newArray only allocates an array of the
	 * given size, filled with nulls.
	 */
	public static final Parcelable.Creator<StatusLinkageBean>CREATOR=new Parcelable.Creator<StatusLinkageBean>(){

		@Override
		public StatusLinkageBean createFromParcel(Parcel source) {
			return new StatusLinkageBean(source);
		}

		@Override
		public StatusLinkageBean[] newArray(int size) {
			return new StatusLinkageBean[size];
		}
		
	};
    /**
     * Returns 0, meaning the bean holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them, with strings, ints
     * and longs interleaved as listed. A new field must be added at the same position in both
     * methods.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(control_name);
        out.writeInt(state);
        out.writeInt(dev_id);
        out.writeInt(security_mode);
        out.writeLong(start_time);
        out.writeLong(stop_time);
        out.writeString(control_type);
        out.writeInt(object_id);
        out.writeString(func_command);
        out.writeString(func_value);
        out.writeInt(security_control_id);
        out.writeString(device_name);
        out.writeString(room_name);
    }
}
