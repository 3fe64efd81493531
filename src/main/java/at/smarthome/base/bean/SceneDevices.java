/*
 * Wraps a scene's list of single-control devices so it can be passed as one Parcelable. The list
 * instance is created once and kept: setSingles replaces its contents, and the Parcel constructor
 * fills it through the Devices class loader.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SceneDevices implements Parcelable{
	/**
	 * 单控设备集合
	 */
	private List<SuperDevice> singles=new ArrayList<>();
	

	/**
	 * 构造函数
	 */
	public SceneDevices() {
		super();
	}

	public SceneDevices(Parcel in) {
		in.readList(this.singles, Devices.class.getClassLoader());
	}

	/**
	 * 获取单控设备集合
	 * @return 返回单控设备集合
	 */
	public List<SuperDevice> getSingles() {
		// Returns the live list, so changes the caller makes show up in this object.
		return singles;
	}

	/**
	 * 设置单控设备集合
	 * @param singles 单控设备集合
	 */
	public void setSingles(List<SuperDevice> singles) {
		// Copying keeps the caller's list separate; null leaves the list empty.
		this.singles.clear();
		if(singles!=null){
			this.singles.addAll(singles);
		}
	}
	@Override
	public String toString() {
		return "SceneDevices [singles=" + singles + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeList(this.singles);
	}
	public static final Creator<SceneDevices> CREATOR = new Creator<SceneDevices>() {
		@Override
		public SceneDevices[] newArray(int size) {
			return new SceneDevices[size];
		}

		@Override
		public SceneDevices createFromParcel(Parcel in) {
			return new SceneDevices(in);
		}
	};
}
