package at.smarthome.shineiji.bean;

/**
 * One picture of an alarm record (alarm_pics_info reply), by where it is kept.
 */
public class AlarmPic {
	private String remote_path;

	public String getRemote_path() {
		return remote_path;
	}
}
