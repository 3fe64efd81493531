package at.smarthome.shineiji.bean;

/**
 * The update server's answer to getversion: the newest firmware version, or result "failed".
 */
public class UpdateBean {
	private String result;
	private String version;

	public String getResult() {
		return result;
	}

	public String getVersion() {
		return version;
	}
}
