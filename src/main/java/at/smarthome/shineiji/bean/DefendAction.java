/*
 * Describes one action step in a linkage rule: a room, device or scene target, the action to run
 * with its value, an interval, a sequence number and an object id. DefendLinkageBean keeps a list
 * of these as its actions. Nothing is computed here; each getter and setter reads or writes one
 * field directly.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;

public class DefendAction
{
	public final static String SINGLETYPE = "single";

	private Rooms rooms;
	private SuperDevice dev;
	private SuperScene scene;
	private DevicesActionBean action;
	/**
	 * choiseType holds SINGLETYPE until setChoiseType replaces it.
	 */
	private String choiseType = SINGLETYPE;

	/**
	 * inter_time, dev_seq and object_id are 0 when never set.
	 */
	private int inter_time;
	private int dev_seq;

	private DeviceValue funcValue;

	private int object_id;

	public int getObject_id()
	{
		return object_id;
	}

	public void setObject_id(int object_id)
	{
		this.object_id = object_id;
	}

	public Rooms getRooms()
	{
		return rooms;
	}

	public void setRooms(Rooms rooms)
	{
		this.rooms = rooms;
	}

	public SuperDevice getDev()
	{
		return dev;
	}

	public void setDev(SuperDevice dev)
	{
		this.dev = dev;
	}

	public SuperScene getScene()
	{
		return scene;
	}

	public void setScene(SuperScene scene)
	{
		this.scene = scene;
	}

	public DevicesActionBean getAction()
	{
		return action;
	}

	public void setAction(DevicesActionBean action)
	{
		this.action = action;
	}

	public String getChoiseType()
	{
		return choiseType;
	}

	public void setChoiseType(String choiseType)
	{
		this.choiseType = choiseType;
	}

	public int getInter_time()
	{
		return inter_time;
	}

	public void setInter_time(int inter_time)
	{
		this.inter_time = inter_time;
	}

	public int getDev_seq()
	{
		return dev_seq;
	}

	public void setDev_seq(int dev_seq)
	{
		this.dev_seq = dev_seq;
	}

	public DeviceValue getFuncValue()
	{
		return funcValue;
	}

	public void setFuncValue(DeviceValue funcValue)
	{
		this.funcValue = funcValue;
	}

	@Override
	public String toString()
	{
		// funcValue and object_id are not part of this text, so two actions that differ only in
		// those print the same.
		return "DefendAction [rooms=" + rooms + ", dev=" + dev + ", scene=" + scene + ", action=" + action
				+ ", choiseType=" + choiseType + ", inter_time=" + inter_time + ", dev_seq=" + dev_seq + "]";
	}

}
