/*
 * A plain holder for the five int security settings listed below, each 0 until its setter runs. It
 * has no logic beyond getters and setters, and nothing here fixes their units or ranges.
 */
package at.smarthome.shineiji.bean;

public class SecuritySettingBean {
	//rm_security_delay  撤防延时
	//alarm_between  触发间隔
	//alarm_volume 音量
	//set_security_delay 布防延时
	//alarm_duration 触发时间
	private int rm_security_delay;
	private int alarm_between;
	private int alarm_volume;
	private int set_security_delay;
	private int alarm_duration;
	public int getRm_security_delay() {
		return rm_security_delay;
	}
	public void setRm_security_delay(int rm_security_delay) {
		this.rm_security_delay = rm_security_delay;
	}
	public int getAlarm_between() {
		return alarm_between;
	}
	public void setAlarm_between(int alarm_between) {
		this.alarm_between = alarm_between;
	}
	public int getAlarm_volume() {
		return alarm_volume;
	}
	public void setAlarm_volume(int alarm_volume) {
		this.alarm_volume = alarm_volume;
	}
	public int getSet_security_delay() {
		return set_security_delay;
	}
	public void setSet_security_delay(int set_security_delay) {
		this.set_security_delay = set_security_delay;
	}
	public int getAlarm_duration() {
		return alarm_duration;
	}
	public void setAlarm_duration(int alarm_duration) {
		this.alarm_duration = alarm_duration;
	}
	
}
