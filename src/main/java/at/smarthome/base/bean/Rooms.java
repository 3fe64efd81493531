/*
 * Holds a room's type, name and numeric id, and carries them between Android components as a
 * Parcelable. Equality looks only at the room name. It also accepts a RoomCount whose room name
 * matches, so rooms and room counts can be matched by name. Ordering is by id, largest first. The
 * Parcel constructor must read the fields in the order writeToParcel writes them: type, then name,
 * then id.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class Rooms implements Parcelable,Comparable<Rooms>{
	/**
	 * 房间类型
	 */
	private String room_class_type;
	/**
	 * 房间名称
	 */
	private String room_name;

	/**
	 * Neither public constructor sets this, so it stays 0 until setRoom_id is called or it is read
	 * from a Parcel.
	 */
	private int room_id;

	/**
	 * 构造函数
	 */
	public Rooms() {
		super();
	}

	/**
	 * 构造函数
	 * @param room_class_type 房间类型
	 * @param room_name 房间名称
	 */
	public Rooms(String room_class_type, String room_name) {
		super();
		this.room_class_type = room_class_type;
		this.room_name = room_name;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	/**
	 * 设置房间类型
	 * @param room_class_type 房间类型
	 */
	public void setRoom_class_type(String room_class_type) {
		this.room_class_type = room_class_type;
	}

	/**
	 * 获取房间类型
	 * @return 返回房间类型
	 */
	public String getRoom_class_type() {
		return room_class_type;
	}

	/**
	 * 设置房间名称
	 * @param room_name 房间名称
	 */
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	/**
	 * 获取房间名称
	 * @return 返回房间名称
	 */
	public String getRoom_name() {
		return room_name;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this) {
				result = true;
			} else {
				boolean iss=(o instanceof Rooms);
				if(iss){
					Rooms s = (Rooms) o;
					// An empty or null name on the other side never matches, so two unnamed rooms
					// are equal only when they are the same object; type and id are ignored.
					if(!TextUtils.isEmpty(s.getRoom_name())&&s.getRoom_name().equals(this.room_name)) {
						result = true;
					}
				}else{
					boolean c=(o instanceof RoomCount);
					if(c){
						RoomCount count = (RoomCount) o;
						if(!TextUtils.isEmpty(count.getRoomName())&&count.getRoomName().equals(room_name)){
							result = true;
						}
					}
				}
			}
		}
		return result;
	}
	@Override
	public String toString() {
		return "Rooms [room_class_type=" + room_class_type + ", room_name="
				+ room_name+", room_id="
				+ room_id+ "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(room_class_type);
		dest.writeString(room_name);
		dest.writeInt(room_id);
	}
	public static final Creator<Rooms> CREATOR = new Creator<Rooms>() {
		public Rooms createFromParcel(Parcel in) {
			return new Rooms(in);
		}

		public Rooms[] newArray(int size) {
			return new Rooms[size];
		}

	};
	/**
	 * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
	 * every later field.
	 */
	protected Rooms(Parcel in) {
		this.room_class_type = in.readString();
		this.room_name = in.readString();
		this.room_id = in.readInt();
	}
	@Override
	public int compareTo(@NonNull Rooms another) {
		int result;
		// Higher ids sort first: with this id 5 and the other 3 the result is -1, so this room
		// goes before the other in an ascending sort.
		if(this.room_id > another.getRoom_id()) {
			result = -1;
		} else if(this.room_id < another.getRoom_id()) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}
}
