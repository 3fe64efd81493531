/*
 * Carries the connection details of a server endpoint: address, ports, MAC values and device type,
 * passed between components as a Parcel. The writer and the Parcel constructor share one field
 * order. Identity rests only on server_mac, and getMac, getServerIp and getEquipType are aliases
 * for their fields. The Parcel constructor is the only constructor.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewCoordin implements Parcelable {
	// 服务器ip
	private String server_ip;
	// 服务器端口
	private int server_port;
	// 服务器mac
	private String server_mac;

	private String device_type;

	private String post_all;

	private String from;
	// 端口mac
	private String hcomm_mac;

	private String dev_uptype;
	
	private int data_length;

	private int udp_port;
	
	private String sip_addr;//sip设备地址
	
	
	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(server_ip);
		out.writeInt(server_port);
		out.writeString(server_mac);
		out.writeString(device_type);
		out.writeString(post_all);
		out.writeString(from);
		out.writeString(hcomm_mac);
		out.writeString(dev_uptype);
		out.writeInt(data_length);
		out.writeInt(udp_port);

	}

	/**
	 * Reads strings and ints back in the exact order writeToParcel wrote them.
	 */
	public NewCoordin(Parcel in) {
		this.server_ip = in.readString();
		this.server_port = in.readInt();
		this.server_mac = in.readString();
		this.device_type = in.readString();
		this.post_all = in.readString();
		this.from = in.readString();
		this.hcomm_mac = in.readString();
		this.dev_uptype = in.readString();
		this.data_length = in.readInt();
		this.udp_port = in.readInt();
	}

	public String getDev_uptype() {
		return dev_uptype;
	}

	public void setDev_uptype(String dev_uptype) {
		this.dev_uptype = dev_uptype;
	}

	public String getServer_ip() {
		return server_ip;
	}

	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}

	public int getServer_port() {
		return server_port;
	}

	public void setServer_port(int server_port) {
		this.server_port = server_port;
	}

	public String getServer_mac() {
		return server_mac;
	}

	public void setServer_mac(String server_mac) {
		this.server_mac = server_mac;
	}

	public String getDevice_type() {
		return device_type;
	}

	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}

	public String getPost_all() {
		return post_all;
	}

	public void setPost_all(String post_all) {
		this.post_all = post_all;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getHcomm_mac() {
		return hcomm_mac;
	}

	public void setHcomm_mac(String hcomm_mac) {
		this.hcomm_mac = hcomm_mac;
	}

	public int getUdp_port() {
		return udp_port;
	}

	public void setUdp_port(int udp_port) {
		this.udp_port = udp_port;
	}

	public static final Parcelable.Creator<NewCoordin> CREATOR = new Parcelable.Creator<NewCoordin>() {
		public NewCoordin[] newArray(int size) {
			return new NewCoordin[size];
		}

		public NewCoordin createFromParcel(Parcel in) {
			return new NewCoordin(in);
		}
	};
	@Override
	public String toString(){
		return "NewCoordin [server_ip=" + server_ip + ", server_port="
				+ server_port + ", server_mac=" + server_mac + ", "
				+ "device_type=" + device_type + ", post_all="
				+ post_all + ", from=" + from + ", hcomm_mac="+hcomm_mac+"]";
	}
	
	@Override
	public boolean equals(Object o){
		boolean flag = false;
		if(o != null){
			if(o == this){
				flag = true;
			}else if(o instanceof NewCoordin){
				NewCoordin nc = (NewCoordin)o;
				if(nc.server_mac.equals(this.server_mac)){
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Same value as getServer_mac.
	 */
	public String getMac() {

		return server_mac;
	}

	public String getServerIp() {

		return server_ip;
	}

	public String getName() {

		return "";
	}

	/**
	 * Same value as getDevice_type.
	 */
	public String getEquipType() {

		return device_type;
	}

	public String getSip_addr() {
		return sip_addr;
	}

	public void setSip_addr(String sip_addr) {
		this.sip_addr = sip_addr;
	}

	public int getData_length() {
		return data_length;
	}

	public void setData_length(int data_length) {
		this.data_length = data_length;
	}
	
	

}
