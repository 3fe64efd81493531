/*
 * Plain holder that pairs a time zone's display name with its id string.
 */
package at.smarthome.shineiji.bean;

public class TimeZoneBean {
    private String timeZoneName;
	private String tzone_id;

	public String getTzone_id() {
		return tzone_id;
	}

	public void setTzone_id(String tzone_id) {
		this.tzone_id = tzone_id;
	}

	public TimeZoneBean() {
		super();
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}

}
