/*
 * Holds one alarm record that ORMLite stores in tb_alaram and that Android can pass between
 * components as a Parcel. Fields marked @DatabaseField are persisted; httpList is a foreign
 * collection of HttpString rows linked back through their alarm_id column. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 * Equality and hashing use only dev_mac_addr.
 */
package at.smarthome.base.bean.ipcam;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "tb_alaram")
public class AlaramBean implements Parcelable {

	/**
	 * When ORMLite loads this record it fills this with the HttpString rows whose alarm_id points
	 * at it; the ArrayList is the starting value for records built in code or from a Parcel.
	 */
	@ForeignCollectionField
	private Collection<HttpString> httpList = new ArrayList<HttpString>();

	/**
	 * Android calls this to rebuild an AlaramBean from a Parcel; it delegates to the Parcel
	 * constructor, which fixes the field order.
	 */
	public static final Creator<AlaramBean> CREATOR = new Creator<AlaramBean>() {
		@Override
		public AlaramBean[] newArray(int size) {
			return new AlaramBean[size];
		}

		@Override
		public AlaramBean createFromParcel(Parcel source) {
			return new AlaramBean(source);
		}
	};
	/**
	 * Assigned by the database on insert; a bean not yet saved holds 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Not a column: pic_file, like from_username and is_head below, travels only in Parcels, so it
	 * is empty after a database load and lost when the record is saved.
	 */
	private List<String> pic_file = new ArrayList<String>();

	@DatabaseField
	private String room_name;

	@DatabaseField
	private long create_time;

	@DatabaseField
	private String dev_name;

	@DatabaseField
	private String voice_name;

	@DatabaseField
	private String dev_mac_addr;

	@DatabaseField
	private int log_id;

	@DatabaseField
	private int dev_id;

	@DatabaseField
	private String camera_addr;

	@DatabaseField
	private String voice_type;

	@DatabaseField
	private String alarm_delay;

	private String from_username;

	private boolean is_head;

	/**
	 * Field initializers run before this body, so httpList and pic_file are fresh ArrayLists that
	 * readList and readStringList append into; the raw List cast works because httpList is still
	 * that ArrayList.
	 */
	public AlaramBean(Parcel source) {
		id = source.readInt();
		room_name = source.readString();
		create_time = source.readLong();
		dev_name = source.readString();
		voice_name = source.readString();
		dev_mac_addr = source.readString();
		log_id = source.readInt();
		dev_id = source.readInt();
		camera_addr = source.readString();
		voice_type = source.readString();
		alarm_delay = source.readString();
		from_username = source.readString();
		source.readList((List) httpList, HttpString.class.getClassLoader());
		source.readStringList(pic_file);
		// is_head travels as an int: 1 means true, and any other value reads back as false.
		is_head = source.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(room_name);
		dest.writeLong(create_time);
		dest.writeString(dev_name);
		dest.writeString(voice_name);
		dest.writeString(dev_mac_addr);
		dest.writeInt(log_id);
		dest.writeInt(dev_id);
		dest.writeString(camera_addr);
		dest.writeString(voice_type);
		dest.writeString(alarm_delay);
		dest.writeString(from_username);
		// httpList must be a List at this point for the cast to succeed; each HttpString is
		// written through its own writeToParcel, which carries only id and http, so the link back
		// to this alarm is not in the Parcel.
		dest.writeList((List) httpList);
		dest.writeStringList(pic_file);
		dest.writeInt(is_head ? 1 : 0);

	}

	/**
	 * ORMLite builds instances through this no-arg constructor when it reads rows.
	 */
	public AlaramBean() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getVoice_name() {
		return voice_name;
	}

	public void setVoice_name(String voice_name) {
		this.voice_name = voice_name;
	}

	public String getDev_mac_addr() {
		return dev_mac_addr;
	}

	public void setDev_mac_addr(String dev_mac_addr) {
		this.dev_mac_addr = dev_mac_addr;
	}

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public int getDev_id() {
		return dev_id;
	}

	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}

	public String getCamera_addr() {
		return camera_addr;
	}

	public void setCamera_addr(String camera_addr) {
		this.camera_addr = camera_addr;
	}

	public String getVoice_type() {
		return voice_type;
	}

	public void setVoice_type(String voice_type) {
		this.voice_type = voice_type;
	}

	public String getAlarm_delay() {
		return alarm_delay;
	}

	public void setAlarm_delay(String alarm_delay) {
		this.alarm_delay = alarm_delay;
	}

	/**
	 * Returns the live list, so changes a caller makes show up in this bean and in its next
	 * Parcel.
	 */
	public List<String> getPic_file() {
		return pic_file;
	}

	public void setPic_file(List<String> pic_file) {
		this.pic_file = pic_file;
	}

	public Collection<HttpString> getHttpList() {
		return httpList;
	}

	public void setHttpList(Collection<HttpString> httpList) {
		this.httpList = httpList;
	}

	public String getFrom_username() {
		return from_username;
	}

	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}

	public boolean isIs_head() {
		return is_head;
	}

	public void setIs_head(boolean is_head) {
		this.is_head = is_head;
	}

	@Override
	public boolean equals(Object o) {

		// Equality depends only on dev_mac_addr; two null addresses are equal. hashCode uses the
		// same field, so hashed collections honour this equality.
		return o == this || (o instanceof AlaramBean && (this.dev_mac_addr == null
				? ((AlaramBean) o).getDev_mac_addr() == null
				: this.dev_mac_addr.equals(((AlaramBean) o).getDev_mac_addr())));
	}

	@Override
	public int hashCode() {
		return dev_mac_addr == null ? 0 : dev_mac_addr.hashCode();
	}

	@Override
	public String toString() {
		// toString leaves out from_username and is_head.
		return "AlaramBean [id=" + id + ", room_name=" + room_name + ", create_time=" + create_time + ", dev_name="
				+ dev_name + ", voice_name=" + voice_name + ", dev_mac_addr=" + dev_mac_addr + ", log_id=" + log_id
				+ ", dev_id=" + dev_id + ", camera_addr=" + camera_addr + ", voice_type=" + voice_type
				+ ", alarm_delay=" + alarm_delay + ", httpList=" + httpList + ", pic_file=" + pic_file + "]";
	}

}
