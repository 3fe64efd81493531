/*
 * Holds one action chosen for a defence linkage: the room, the device or scene it targets, the
 * device action and its DeviceValue, and the inter_time, dev_seq and object_id numbers. The class
 * only stores and returns these values and does no checking. toString prints every field except
 * funcValue and object_id.
 */
package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;

public class DefendAction {
	public DefendAction() {
	}

	private Rooms rooms;
	private SuperDevice dev;
	private SuperScene scene;
	private DevicesActionBean action;
	
	/**
	 * This is the only named value for choiseType; setChoiseType accepts any other string.
	 */
	public static final String SINGLETYPE = "single";
	
	/**
	 * Starts as SINGLETYPE, so a new action reports "single" until setChoiseType is called.
	 */
	private String choiseType = SINGLETYPE;
	
	/**
	 * These ints, and object_id below, stay 0 until their setters are called; nothing here checks
	 * their range.
	 */
	private int inter_time;
	private int dev_seq;
	private DeviceValue funcValue;
	private int object_id;

	public Rooms getRooms() {
		return rooms;
	}

	public void setRooms(Rooms rooms) {
		this.rooms = rooms;
	}

	public SuperDevice getDev() {
		return dev;
	}

	public void setDev(SuperDevice dev) {
		this.dev = dev;
	}

	public SuperScene getScene() {
		return scene;
	}

	public void setScene(SuperScene scene) {
		this.scene = scene;
	}

	public DevicesActionBean getAction() {
		return action;
	}

	public void setAction(DevicesActionBean action) {
		this.action = action;
	}
	
	public String getChoiseType() {
		return choiseType;
	}

	public void setChoiseType(String choiseType) {
		this.choiseType = choiseType;
	}

	public int getInter_time() {
		return inter_time;
	}

	public void setInter_time(int inter_time) {
		this.inter_time = inter_time;
	}
	
	

	public int getDev_seq() {
		return dev_seq;
	}

	public void setDev_seq(int dev_seq) {
		this.dev_seq = dev_seq;
	}

	public DeviceValue getFuncValue() {
		return funcValue;
	}

	public void setFuncValue(DeviceValue funcValue) {
		this.funcValue = funcValue;
	}

	public int getObject_id() {
		return object_id;
	}

	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}

	@Override
	public String toString() {
		return "DefendAction [rooms=" + rooms + ", dev=" + dev + ", scene="
				+ scene + ", action=" + action + ", choiseType=" + choiseType
				+ ", inter_time=" + inter_time + ", dev_seq=" + dev_seq + "]";
	}
}
