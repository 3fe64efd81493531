/*
 * Holds one device's record and lets it cross Android component boundaries as a Parcel.
 * writeToParcel and the Parcel constructor must visit the same fields in the same order, because
 * Parcel data carries no field names. The SuperDevice overrides answer power and state value
 * through the nested dev_state, and fall back to null or 0 when it is absent. dev_name and
 * device_name are mirrored by each other's setters. equals and copyDevices depend on that pairing
 * when they match or duplicate a device.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/*
 * 我的设备;
 */
public class MyDevices extends SuperDevice implements Parcelable{
	/**
	 * Holds power and value. getPower, getStateValue and setStateValue read or change it, and each
	 * of them tolerates it being null.
	 */
	private MyDevState dev_state;
	private String dev_name;   //设备名称;
	private String room_name;   //设备所在房间名称;
	private String dev_class_type;   //设备类型;
	private int inter_time;   //是否是接口设备;
	private int dev_seq;   //设备顺序:01
	/**
	 * Defaults to false and is not compared by equals. It travels through the Parcel as a single
	 * byte.
	 */
	private boolean mcChoiseFlag = false;
	private String dev_mac_addr; 
	/**
	 * equals treats 0 as "no id", so two devices with id 0 are matched by name and room instead.
	 */
	private int dev_id;
	private int dev_base_id;
	private int is_can_control;
	private int dev_scene;
	private int room_id;
	private String dev_class_name;
	private String dev_class_flag;
	private int dev_key; 
	private String dev_net_addr; 
	private int dev_lock; 
	private String dev_class_b_type;
	private DevRemarks dev_remarks ;
	private SensorMode sensor;
	private String  host_mac;
	private int dev_uptype;
	
	public String getHost_mac() {
		return host_mac;
	}
	public void setHost_mac(String host_mac) {
		this.host_mac = host_mac;
	}
	public int getDev_uptype() {
		return dev_uptype;
	}
	public void setDev_uptype(int dev_uptype) {
		this.dev_uptype = dev_uptype;
	}
	public DevRemarks getDev_remarks() {
		return dev_remarks;
	}
	public SensorMode getSensor() {
		return sensor;
	}
	public void setSensor(SensorMode sensor) {
		this.sensor = sensor;
	}
	public void setDev_remarks(DevRemarks dev_remarks) {
		this.dev_remarks = dev_remarks;
	}
	public String getDev_class_b_type() {
		return dev_class_b_type;
	}
	public void setDev_class_b_type(String dev_class_b_type) {
		this.dev_class_b_type = dev_class_b_type;
	}
	public int getDev_lock() {
		return dev_lock;
	}
	public void setDev_lock(int dev_lock) {
		this.dev_lock = dev_lock;
	}
	public String getDev_net_addr() {
		return dev_net_addr;
	}
	public void setDev_net_addr(String dev_net_addr) {
		this.dev_net_addr = dev_net_addr;
	}
	public int getDev_key() {
		return dev_key;
	}
	public void setDev_key(int dev_key) {
		this.dev_key = dev_key;
	}
	public String getDev_mac_addr() {
		return dev_mac_addr;
	}
	public void setDev_mac_addr(String dev_mac_addr) {
		this.dev_mac_addr = dev_mac_addr;
	}
	public boolean isMcChoiseFlag() {
		return mcChoiseFlag;
	}
	public void setMcChoiseFlag(boolean mcChoiseFlag) {
		this.mcChoiseFlag = mcChoiseFlag;
	}
	public int getDev_id() {
		return dev_id;
	}
	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
	public int getDev_base_id() {
		return dev_base_id;
	}
	public void setDev_base_id(int dev_base_id) {
		this.dev_base_id = dev_base_id;
	}
	public int getIs_can_control() {
		return is_can_control;
	}
	public void setIs_can_control(int is_can_control) {
		this.is_can_control = is_can_control;
	}
	public int getDev_scene() {
		return dev_scene;
	}
	public void setDev_scene(int dev_scene) {
		this.dev_scene = dev_scene;
	}
	public int getRoom_id() {
		return room_id;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public String getDev_class_name() {
		return dev_class_name;
	}
	public void setDev_class_name(String dev_class_name) {
		this.dev_class_name = dev_class_name;
	}
	public String getDev_class_flag() {
		return dev_class_flag;
	}
	public void setDev_class_flag(String dev_class_flag) {
		this.dev_class_flag = dev_class_flag;
	}
	private String device_name;
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		// Writes both name fields so either getter sees the new name. setDev_name does the same in
		// the other direction.
		this.device_name = device_name;
		this.dev_name =device_name;
	}
	//音乐播放状态;
	private String music_play_value;
	

	private boolean isCollect;
    public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Leaves every field at its Java default, so dev_state, dev_remarks and sensor stay null until
	 * they are set.
	 */
	public MyDevices() {
    	super();
    }
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(dev_state, flags);
		out.writeString(dev_name);
		out.writeString(room_name);
		out.writeString(dev_class_type);
		out.writeInt(inter_time);
		out.writeInt(dev_seq);
		// A boolean is written as one byte, 1 for true and 0 for false. The reader treats only 1
		// as true.
		out.writeByte((byte) (mcChoiseFlag ? 1 : 0));
		out.writeString(dev_mac_addr);
		out.writeInt(dev_id);
		out.writeInt(dev_base_id);
		out.writeInt(is_can_control);
		out.writeInt(dev_scene);
		out.writeInt(room_id);
		out.writeString(dev_class_name);
		out.writeString(dev_class_flag);
		out.writeInt(dev_key);
		out.writeString(dev_net_addr);
		out.writeInt(dev_lock);
		out.writeString(dev_class_b_type);
		out.writeParcelable(dev_remarks, flags);
		out.writeParcelable(sensor, flags);
		out.writeString(host_mac);
		out.writeInt(dev_uptype);
		out.writeString(device_name);
		out.writeByte((byte) (isCollect ? 1 : 0));
		out.writeString(music_play_value);
	}
	/**
	 * Required by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
	 * and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<MyDevices> CREATOR = new Parcelable.Creator<MyDevices>() {
		public MyDevices[] newArray(int size) {
			return new MyDevices[size];
		}
 
		public MyDevices createFromParcel(Parcel in) {
	    	return new MyDevices(in);
	    }
	};
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. A nested Parcelable
	 * needs a class loader so that readParcelable can locate its concrete type.
	 */
	public MyDevices(Parcel in) {
		// Passing MyDevState's own class loader lets the reader find that type's CREATOR, and a
		// null written on the other side comes back as null.
		this.dev_state = in.readParcelable(MyDevState.class.getClassLoader());
		this.dev_name = in.readString();
		this.room_name = in.readString();
		this.dev_class_type = in.readString();
		this.inter_time = in.readInt();
		this.dev_seq = in.readInt();
		this.mcChoiseFlag = in.readByte() == 1;
		this.dev_mac_addr = in.readString();
		this.dev_id = in.readInt();
		this.dev_base_id = in.readInt();
		this.is_can_control = in.readInt();
		this.dev_scene = in.readInt();
		this.room_id = in.readInt();
		this.dev_class_name = in.readString();
		this.dev_class_flag = in.readString();
		this.dev_key = in.readInt();
		this.dev_net_addr = in.readString();
		this.dev_lock = in.readInt();
		this.dev_class_b_type = in.readString();
		this.dev_remarks = in.readParcelable(DevRemarks.class.getClassLoader());
		this.sensor = in.readParcelable(SensorMode.class.getClassLoader());
		this.host_mac = in.readString();
		this.dev_uptype = in.readInt();
		this.device_name = in.readString();
		this.isCollect = in.readByte() == 1;
		this.music_play_value = in.readString();
	}
	
	
	public int getDev_seq() {
		return dev_seq;
	}
	public void setDev_seq(int dev_seq) {
		this.dev_seq = dev_seq;
	}
	public int getInter_time() {
		return inter_time;
	}
	public void setInter_time(int inter_time) {
		this.inter_time = inter_time;
	}
	public String getDev_class_type() {
		return dev_class_type;
	}
	public void setDev_class_type(String dev_class_type) {
		this.dev_class_type = dev_class_type;
	}
	
	public MyDevState getDev_state() {
		return dev_state;
	}
	public void setDev_state(MyDevState dev_state) {
		this.dev_state = dev_state;
	}
	public String getDev_name() {
		return dev_name;
	}
	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
		this.device_name = dev_name;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	@Override
	public String getDevClassType() {
		return this.dev_class_type;
	}
	@Override
	public String getPower() {
		// Null when no state has been attached, for example on an instance built with the no-arg
		// constructor.
		if(dev_state != null){
			return dev_state.getPower();
		}
		return null;
	}
	@Override
	public int getStateValue() {
		if(dev_state != null){
			return dev_state.getValue();
		}
		return 0;
	}
	@Override
	public String getDevicesName() {
		// Prefers dev_name and uses device_name only when dev_name is null or empty. For example,
		// dev_name "" and device_name "Lamp" gives "Lamp".
		return !TextUtils.isEmpty(this.dev_name)? this.dev_name:device_name;
	}
	@Override
	public SuperState getMyState() {
		return dev_state;
	}
	@Override
	public String getRoomName() {
		return this.room_name;
	}
	
	@Override
	public boolean equals(Object o){
		boolean flag = false;
		if(o != null){
			if(o == this){
				flag =true;
			}else if(o instanceof MyDevices){
				MyDevices md = (MyDevices)o;
				if(md.getDev_id() != 0 && this.dev_id!=0 && md.getDev_id() == this.dev_id){
					flag =true;
				}
				else if(md.getDevicesName() != null && md.getDevicesName().equals(this.getDevicesName()) && this.room_name != null && this.room_name.equals(md.getRoom_name())){
					flag = true;
				}else if(md.getDev_name() != null && md.getDev_name().equals(this.getDev_name()) &&this.room_name != null && this.room_name.equals(md.getRoom_name())){
					flag = true;
				}
			}else if(o instanceof DeviceCollect){
				DeviceCollect dc = (DeviceCollect)o;
				// Uses the raw dev_name here, not getDevicesName, so a device whose name is held
				// only in device_name cannot match a DeviceCollect.
				if(this.room_name != null && this.room_name.equals(dc.getRoomName()) && this.dev_name != null && this.dev_name.equals(dc.getDevicesName())){
					flag = true;
				}
			}
		}
		return flag;
	}
	@Override
	public String toString() {
		return "MyDevices [dev_name=" + dev_name + ", room_name=" + room_name
				+ ", dev_mac_addr=" + dev_mac_addr + ", dev_class_type="
				+ dev_class_type + "]";
	}
	@Override
	public void setStateValue(int value) {
		if(dev_state != null){
			dev_state.setValue(value);
		}
	}
	public String getMusic_play_value() {
		return music_play_value;
	}
	public void setMusic_play_value(String music_play_value) {
		this.music_play_value = music_play_value;
	}
	@Override
	public SuperDevice copyDevices() {
		MyDevices myDevices= new MyDevices();
		myDevices.setDev_class_type(dev_class_type);
		myDevices.setRoom_name(room_name);
		// Each name is copied only when non-empty. Each setter writes both name fields, so when
		// both are set the later device_name call wins. For example, dev_name "A" and device_name
		// "B" leave the copy with "B" in both.
		if(!TextUtils.isEmpty(dev_name)){
			myDevices.setDev_name(dev_name);
		}
		if(!TextUtils.isEmpty(device_name)){
			myDevices.setDevice_name(device_name);
		}
		myDevices.setInter_time(inter_time);
		myDevices.setDev_seq(dev_seq);
		// func_value belongs to SuperDevice and is carried over through its accessors.
		myDevices.setFunc_value(this.getFunc_value());
		if(dev_state!=null){
			// Only power and value are carried into the new state object.
			MyDevState myDevState = new MyDevState();
			myDevState.setPower(dev_state.getPower());
			myDevState.setValue(dev_state.getValue());
			myDevices.setDev_state(myDevState);
		}
		myDevices.setDev_mac_addr(dev_mac_addr);
		myDevices.setDev_id(dev_id);
		myDevices.setDev_base_id(dev_base_id);
		myDevices.setIs_can_control(is_can_control);
		myDevices.setDev_scene(dev_scene);
		myDevices.setRoom_id(room_id);
		myDevices.setDev_class_name(dev_class_name);
		myDevices.setDev_class_flag(dev_class_flag);
		myDevices.setDev_key(dev_key);
		myDevices.setDev_net_addr(dev_net_addr);
		myDevices.setDev_lock(dev_lock);
		myDevices.setDev_class_b_type(dev_class_b_type);
		myDevices.setCollect(isCollect);
		myDevices.setMusic_play_value(music_play_value);
		if(dev_remarks!=null){
			// Only the port is carried into the new remarks object.
			DevRemarks dr = new DevRemarks();
			dr.setPort(dev_remarks.getPort());
			myDevices.setDev_remarks(dr);
		}
		if(sensor!=null){
			// copy the sensor through a temporary parcel
			Parcel out = Parcel.obtain();
			sensor.writeToParcel(out, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			out.setDataPosition(0);
			SensorMode sen = new SensorMode(out);
			out.recycle();
			myDevices.setSensor(sen);
		}
		myDevices.setHost_mac(host_mac);
		myDevices.setDev_uptype(dev_uptype);
		return myDevices;
	}
	
	
}
