package at.smarthome.shineiji.bean;

/**
 * One repair or complaint entry sent to the community: its type, title, time and text.
 */
public class FixBean {
	private String servicetype;
	private String servicetitle;
	private String servicetime;
	private String content;

	public String getServicetype() {
		return servicetype;
	}

	public String getServicetitle() {
		return servicetitle;
	}

	public String getServicetime() {
		return servicetime;
	}

	public String getContent() {
		return content;
	}
}
