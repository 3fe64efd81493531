/*
 * Carries a device's system report as plain fields: the message header (command, message type,
 * sender role, account and connection id), a reply state, version strings, Wi-Fi and Ethernet
 * addresses and states, date, volume and time zone. Each getter and setter reads or writes one
 * field with no checks or conversion, so values come back exactly as set.
 */
package at.smarthome.shineiji.bean;

public class DeviceSysInfo
{
	private String command;// 命令码
	private String msg_type;// 消息类型
	private String from_role;// 角色
	private String from_account;// 发送者
	/**
	 * Kept as a long, unlike the string header fields, so ids beyond the int range fit.
	 */
	private long from_connect_id;// 连接ID
	/**
	 * Held as text, so test it against "0" and "1" as strings, not numbers.
	 */
	private String state;// 0 成功 1 失败
	private String sn;// 设备SN
	private String soft_version;// 软件版本
	private String sys_version;// 系统版本
	private String version_type;// 版本类型
	private String hard_version;// 硬件版本
	private String wifi_ssid;
	private String wifi_ip;
	/**
	 * Also a string, so compare it with "0" or "1" as text.
	 */
	private String wifi_state;// 0 WIFI未连接 1 WIFI 连接
	private String ethernet_ip;
	private String ethernet_state;
	/**
	 * Stored as text with no parsing here, so any date format passes through unchanged.
	 */
	private String date;
	/**
	 * Defaults to 0 when never set, the same as a real volume of 0.
	 */
	private int volume;// 音量
	/**
	 * The time zone id and name are set separately and never checked against each other.
	 */
	private String tzone_id;// 时区ID
	private String tzone_name;// 时区名称
	private String ip_type;// dhcp/static

	public String getIp_type()
	{
		return ip_type;
	}

	public void setIp_type(String ip_type)
	{
		this.ip_type = ip_type;
	}

	public String getEthernet_ip()
	{
		return ethernet_ip;
	}

	public void setEthernet_ip(String ethernet_ip)
	{
		this.ethernet_ip = ethernet_ip;
	}

	public String getWifi_state()
	{
		return wifi_state;
	}

	public void setWifi_state(String wifi_state)
	{
		this.wifi_state = wifi_state;
	}

	public String getMsg_type()
	{
		return msg_type;
	}

	public void setMsg_type(String msg_type)
	{
		this.msg_type = msg_type;
	}

	public String getEthernet_state()
	{
		return ethernet_state;
	}

	public void setEthernet_state(String ethernet_state)
	{
		this.ethernet_state = ethernet_state;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getFrom_account()
	{
		return from_account;
	}

	public void setFrom_account(String from_account)
	{
		this.from_account = from_account;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getWifi_ip()
	{
		return wifi_ip;
	}

	public void setWifi_ip(String wifi_ip)
	{
		this.wifi_ip = wifi_ip;
	}

	public String getWifi_ssid()
	{
		return wifi_ssid;
	}

	public void setWifi_ssid(String wifi_ssid)
	{
		this.wifi_ssid = wifi_ssid;
	}

	public int getVolume()
	{
		return volume;
	}

	public void setVolume(int volume)
	{
		this.volume = volume;
	}

	public String getFrom_role()
	{
		return from_role;
	}

	public void setFrom_role(String from_role)
	{
		this.from_role = from_role;
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public long getFrom_connect_id()
	{
		return from_connect_id;
	}

	public void setFrom_connect_id(long from_connect_id)
	{
		this.from_connect_id = from_connect_id;
	}

	public String getTzone_name()
	{
		return tzone_name;
	}

	public void setTzone_name(String tzone_name)
	{
		this.tzone_name = tzone_name;
	}

	public String getSn()
	{
		return sn;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	public String getTzone_id()
	{
		return tzone_id;
	}

	public void setTzone_id(String tzone_id)
	{
		this.tzone_id = tzone_id;
	}

	public String getSoft_version()
	{
		return soft_version;
	}

	public void setSoft_version(String soft_version)
	{
		this.soft_version = soft_version;
	}

	public String getSys_version()
	{
		return sys_version;
	}

	public void setSys_version(String sys_version)
	{
		this.sys_version = sys_version;
	}

	public String getVersion_type()
	{
		return version_type;
	}

	public void setVersion_type(String version_type)
	{
		this.version_type = version_type;
	}

	public String getHard_version()
	{
		return hard_version;
	}

	public void setHard_version(String hard_version)
	{
		this.hard_version = hard_version;
	}

}
