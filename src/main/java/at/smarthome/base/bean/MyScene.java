/*
 * Describes one scene and moves it between Android components as a Parcel, with writeToParcel and
 * the Parcel constructor using one shared field order. equals compares against a Scene, another
 * MyScene or a SceneCount, and each comparison uses a different key. isShowing tracks whether the
 * scene is on the home page through three constants. listDevices is an owned list whose contents
 * setListDevices replaces.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的情景;
 */
public class MyScene extends SuperScene{

	private String control_name;   //情景名称;
	private String scene_image;   //情景图片路径;
	private String security_mode;   //安保模式;
	private long create_time;   //添加时间;
	private int security_volume;   //数量;
	private int comb_control_id;   //id;
	private int dev_id;
	private String room_name;  //房间名称
	
	/**
	 * Starts at NOTSHOW. setIsShowing accepts any int, so the three constants are kept only by
	 * callers.
	 */
	private int isShowing = NOTSHOW;   //默认不显示在首页。
	private int duration;//定时器下的倒计时
	public static final int NOTSHOW = 1;   //不显示在首页。
	public static final int SHOWING = 2;   //正在显示在首页。
	public static final int SHOWSUCCESS = 3;   //显示在首页成功。
	
	public MyScene() {
	}
	/**
	 * Reads in the same order writeToParcel writes, so both must change together.
	 */
	public MyScene(Parcel in){
		this.control_name = in.readString();
		this.scene_image = in.readString();
		this.security_mode= in.readString();
		this.create_time = in.readLong();
		this.security_volume = in.readInt();
		this.comb_control_id = in.readInt();
		this.dev_id = in.readInt();
		this.room_name = in.readString();
		this.isShowing =in.readInt();
		this.duration = in.readInt();
	}
	
	
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public String getControl_name() {
		return control_name;
	}
	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}
	public String getScene_image() {
		return scene_image;
	}
	public void setScene_image(String scene_image) {
		this.scene_image = scene_image;
	}
	public String getSecurity_mode() {
		return security_mode;
	}
	public void setSecurity_mode(String security_mode) {
		this.security_mode = security_mode;
	}
	@Override
	public long getMyCreate_time() {
		return this.create_time;
	}
	
	public int getComb_control_id() {
		return comb_control_id;
	}
	public void setComb_control_id(int comb_control_id) {
		this.comb_control_id = comb_control_id;
	}
	public int getSecurity_volume() {
		return security_volume;
	}
	public void setSecurity_volume(int security_volume) {
		this.security_volume = security_volume;
	}
	 
	public int getDev_id() {
		return dev_id;
	}
	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
 
	@Override
	public String toString() {
		return "MyScene [control_name=" + control_name + ", create_time="
				+ create_time+"]\n";
	}
	
	
	@Override
	public boolean equals(Object o){
		boolean flag = false;
		if(o == this){
			flag = true;
		}else if(o instanceof Scene){
			Scene scene = (Scene)o;
			// With both rooms null or empty, the name alone decides. For example, "Away" with no
			// room equals a Scene named "Away" with no room.
			if(TextUtils.isEmpty(this.room_name) && TextUtils.isEmpty(scene.room_name)){
				if(scene.getName().equals(this.getControl_name())){
					flag = true;
				}
			}else{
				if(!TextUtils.isEmpty(this.room_name) && this.room_name.equals(scene.room_name) && this.getControl_name().equals(scene.getName())){
					flag = true;
				}
			}
		}else if(o instanceof MyScene){
			MyScene ms = (MyScene)o;
			// Names and rooms are ignored here, so two scenes that both keep the default id 0
			// compare equal.
			if(this.getComb_control_id() == ms.getComb_control_id()){
				flag = true;
			}
		}else if(o instanceof SceneCount){
			SceneCount sc = (SceneCount)o;
			if( TextUtils.isEmpty(this.room_name) && TextUtils.isEmpty(sc.getRoom_name())){
				if(!TextUtils.isEmpty(sc.getSceneName()) && sc.getSceneName().equals(this.getControl_name())){
					flag = true;
				}
			}else{
				if(!TextUtils.isEmpty(this.room_name) && this.room_name.equals(sc.getRoom_name()) && !TextUtils.isEmpty(sc.getSceneName()) && sc.getSceneName().equals(this.getControl_name())){
					flag = true;
				}
			}
		}
		return flag;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(control_name);
		out.writeString(scene_image);
		out.writeString(security_mode);
		out.writeLong(create_time);
		out.writeInt(security_volume);
		out.writeInt(comb_control_id);
		out.writeInt(dev_id);
		out.writeString(room_name);
		out.writeInt(isShowing);
		out.writeInt(duration);
	}
	public static final Parcelable.Creator<MyScene> CREATOR = new Parcelable.Creator<MyScene>() {
		public MyScene[] newArray(int size) {
			return new MyScene[size];
		}
 
		public MyScene createFromParcel(Parcel in) {
			return new MyScene(in);
		}
	};
	
	
	@Expose
	private List<SuperDevice> listDevices = new ArrayList<SuperDevice>();
	public List<SuperDevice> getListDevices() {
		return listDevices;
	}
	
	@Override
	public String getImageSrc() {
		return this.scene_image;
	}
	public void setImageSrc(String imageSrc) {
		this.scene_image = imageSrc;
	}
	/**
	 * Clears and refills the owned list instead of storing the caller's list, so later changes to
	 * the argument don't show here. A null argument leaves the list empty, and getListDevices
	 * returns the live owned list.
	 */
	public void setListDevices(List<? extends SuperDevice> listDevices) {
		this.listDevices.clear();
		if(listDevices != null ){
			this.listDevices.addAll(listDevices);
		}
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	public int getIsShowing() {
		return isShowing;
	}
	public void setIsShowing(int isShowing) {
		this.isShowing = isShowing;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}


  
	
}
