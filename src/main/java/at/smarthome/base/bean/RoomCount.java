/*
 * An ORMLite-persisted record of a count kept per MAC, room name and account. equals matches
 * another RoomCount on MAC and room, or a Rooms entry on room name only.
 */
package at.smarthome.base.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

public class RoomCount {

	/**
	 * ORMLite assigns this key on insert, so new rows can leave it at 0.
	 */
	@DatabaseField(generatedId=true)
	private int		id;
	@DatabaseField
	private String	mac;
	@DatabaseField
	private int		count;
	@DatabaseField
	private String	roomName;
	@DatabaseField
	private String  account;//每个房间归属账号
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "SceneCount [mac=" + mac + ", count=" + count +", RoomName="+roomName+ "account"+account+ "]";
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
	public boolean equals(Object o){
		boolean flag = true;
		if(this == o){
			flag = true;
		}else if(o instanceof RoomCount){
			RoomCount sc = (RoomCount)o;
			if(TextUtils.isEmpty(sc.getMac()) || !sc.getMac().equals(this.mac) ){
				flag =false;
			}else if(TextUtils.isEmpty(sc.getRoomName()) || !sc.getRoomName().equals(this.roomName)){
				flag =false;
			}
		}else if(o instanceof Rooms){
			Rooms room = (Rooms)o;
			if(!TextUtils.isEmpty(room.getRoom_name()) && room.getRoom_name().equals(this.roomName)){
				flag = true;
			}else {
				flag = false;
			}
		}else{
			flag = false;
		}
		return flag;
	}

}
