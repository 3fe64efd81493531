/*
 * Carries a list of scenes across a Parcel; each element is written with writeList and read back
 * with the Scene class loader so that Scene.CREATOR rebuilds it.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SceneList implements Parcelable{

	/**
	 * Public and mutable; the Parcel constructor appends into this same instance.
	 */
	public List<Scene> list=new ArrayList<Scene>();
	
	public SceneList() {
		super();
	}
	
	public SceneList(Parcel in) {
		in.readList(this.list, Scene.class.getClassLoader());
	}
	
	@Override
	public String toString() {
		return "SceneList [list=" + list + "]";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeList(this.list);
	}
	public static final Creator<SceneList> CREATOR = new Creator<SceneList>() {
		@Override
		public SceneList[] newArray(int size) {
			return new SceneList[size];
		}
		@Override
		public SceneList createFromParcel(Parcel in) {
			return new SceneList(in);
		}
	};
	
}
