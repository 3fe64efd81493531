/*
 * Plain holder for one scene entry: its name, image, panel key and creation time, plus start, stop
 * and duration values and the device fields for MAC address, type, key and room name. It has no
 * parceling or equality of its own, so two instances are equal only when they are the same object.
 */
package at.smarthome.zigbee.bean;

public class NewScene {
	private String control_name;
	private String scene_image;
	/**
	 * Defaults to 0, unlike MatchScenePanel, whose panel_key starts at 1.
	 */
	private int panel_key;
	public int getStart_time() {
		return start_time;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	public int getStop_time() {
		return stop_time;
	}
	public void setStop_time(int stop_time) {
		this.stop_time = stop_time;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * The only long among the time fields. start_time, stop_time and duration are ints.
	 */
	private long create_time;
	private int start_time;
	private int stop_time;
	private String dev_mac_addr;
	private int duration;
	private int dev_uptype;
	private int dev_key;
	private String room_name;
		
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
	public int getPanel_key() {
		return panel_key;
	}
	public void setPanel_key(int panel_key) {
		this.panel_key = panel_key;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public String getDev_mac_addr() {
		return dev_mac_addr;
	}
	public void setDev_mac_addr(String dev_mac_addr) {
		this.dev_mac_addr = dev_mac_addr;
	}
	public int getDev_uptype() {
		return dev_uptype;
	}
	public void setDev_uptype(int dev_uptype) {
		this.dev_uptype = dev_uptype;
	}
	public int getDev_key() {
		return dev_key;
	}
	public void setDev_key(int dev_key) {
		this.dev_key = dev_key;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	/**
	 * Prints only the name, image, panel key and creation time. The device, room and timing fields
	 * are left out of log output.
	 */
	@Override
	public String toString() {
		return "NewScene [control_name=" + control_name + ", scene_image="
				+ scene_image + ", panel_key=" + panel_key + ", create_time="
				+ create_time + "]";
	}
	
	
}
