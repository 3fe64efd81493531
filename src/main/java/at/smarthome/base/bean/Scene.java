/*
 * Describes a scene: its name, image resource, detail, owning room, the devices it drives,
 * security mode, creation time, duration and a display state. It fulfils the SuperScene contract
 * so callers can treat it like other scene kinds. Several SuperScene accessors are aliases:
 * control name maps to name, image source to resId, and the creation time getter to create_time.
 * Equality matches scenes by room name and scene name, and also matches MyScene and SceneCount
 * objects that name the same room and scene. Parceling writes ten values in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Scene extends SuperScene {
	/**
	 * Values for isShowing; a new Scene starts as NOTSHOW.
	 */
	public static final int NOTSHOW=1;
	public static final int SHOWING=2;
	public static final int SHOWSUCCESS=3;

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	private String resId;
	private String detail;
	@Expose
	private List<SuperDevice> listDevices=new ArrayList<>();
	private String name;
	private String security_mode;
	private long create_time;

	private int duration;
	private int isShowing=NOTSHOW;
	private String scene_image;
	/**
	 * Public, and read directly by SceneCount.equals as well as through the getter.
	 */
	public String room_name;
	@Override
	public String getRoom_name() {
		return room_name;
	}

	/**
	 * 构造函数
	 */
	public Scene() {
		super();
	}

	public Scene(Parcel in) {
		this.resId=in.readString();
		this.detail=in.readString();
		// Elements are loaded with the Devices class loader so each parcelled device is rebuilt by
		// its own Creator; every read here must mirror the order in writeToParcel.
		in.readList(this.listDevices, Devices.class.getClassLoader());
		this.name = in.readString();
		this.security_mode = in.readString();
		this.create_time = in.readLong();
		this.duration = in.readInt();
		this.isShowing=in.readInt();
		this.scene_image = in.readString();
		this.room_name = in.readString();
	}

	public Scene(String resId,String name) {
		super();
		this.resId = resId;
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeString(this.resId);
		o.writeString(this.detail);
		o.writeList(listDevices);
		o.writeString(this.name);
		o.writeString(this.security_mode);
		o.writeLong(this.create_time);
		o.writeInt(this.duration);
		o.writeInt(this.isShowing);
		o.writeString(this.scene_image);
		o.writeString(room_name);
	}

	@Override
	public int getIsShowing() {
		return this.isShowing;
	}

	@Override
	public void setIsShowing(int isShowing) {
		this.isShowing = isShowing;
	}

	@Override
	public int getDuration() {
		return duration;
	}
	
	@Override
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	@Override
	public String getSecurity_mode() {
		return security_mode;
	}

	public void setSecurity_mode(String security_mode) {
		this.security_mode = security_mode;
	}

	@Override
	public String getScene_image() {
		return scene_image;
	}

	public void setScene_image(String scene_image) {
		this.scene_image = scene_image;
	}
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != this) {
			boolean iss=(o instanceof Scene);
			if(iss){
				Scene s = (Scene) o;
				//判断房间
				if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(s.room_name)){
					//判断场景名称
					if(s.getName().equals(getName())) {
						if(TextUtils.isEmpty(s.room_name)){
							result = true;
						}
					}
				}else if(!TextUtils.isEmpty(room_name)&&room_name.equals(s.room_name)){
					//判断场景名称
					if(!TextUtils.isEmpty(name)&&name.equals(s.getName())){
						result = true;
					}
				}
			}else{
				boolean mc=(o instanceof MyScene);
				if(mc){
					// A MyScene is compared by its room name and its control name against this
					// scene's room and name.
					MyScene ms = (MyScene) o;
					if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(ms.getRoom_name())){
						if(name.equals(ms.getControl_name())) {
							result = true;
						}
					}else if(!TextUtils.isEmpty(room_name)&&room_name.equals(ms.getRoom_name())){
						if(name.equals(ms.getControl_name())){
							result = true;
						}
					}
				}else{
					boolean iSceneCount=(o instanceof SceneCount);
					if(iSceneCount){
						SceneCount count = (SceneCount) o;
						// Against a usage record the room rule is the same, and the record's
						// non-empty scene name must equal this name; mac and count are ignored.
						// For example, a scene with a null room named Movie matches a SceneCount
						// with an empty room and sceneName Movie.
						if(TextUtils.isEmpty(room_name)&&TextUtils.isEmpty(count.getRoom_name())){
							if(!TextUtils.isEmpty(count.getSceneName())&&count.getSceneName().equals(getName())) {
								result = true;
							}
						}else if(!TextUtils.isEmpty(room_name)&&room_name.equals(count.getRoom_name())){
							if(!TextUtils.isEmpty(count.getSceneName())&&count.getSceneName().equals(getName())) {
								result = true;
							}
						}
					}
				}
			}
		} else {
			result = true;
		}
		return result;
	}
	@Override
	public List<SuperDevice> getListDevices() {
		return this.listDevices;
	}

	@Override
	public void setListDevices(List<? extends SuperDevice> listDevices) {
		// Clears before copying so the caller's list is not shared; passing null leaves the scene
		// with no devices.
		this.listDevices.clear();
		if(listDevices!=null){
			this.listDevices.addAll(listDevices);
		}
	}

	@Override
	public String getControl_name() {
		return name;
	}

	/**
	 * 获取场景名称
	 * @return 返回场景名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置场景名称
	 * @param name 场景名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public long getMyCreate_time() {
		return create_time;
	}
	@Override
	public String toString() {
		return "Scene [name=" + name+"]";
	}

	public static final Creator<Scene> CREATOR = new Creator<Scene>() {
		@Override
		public Scene[] newArray(int size) {
			return new Scene[size];
		}

		@Override
		public Scene createFromParcel(Parcel in) {
			return new Scene(in);
		}

	};

	@Override
	public String getImageSrc() {
		return resId;
	}

	@Override
	public void setImageSrc(String imageSrc) {
		// Delegating keeps getImageSrc and getResId on the same field.
		this.setResId(imageSrc);
	}

	@Override
	public void setControl_name(String name) {
		this.setName(name);
	}

	@Override
	public void setRoom_name(String room_name) {
		this.room_name=room_name;
	}
}
