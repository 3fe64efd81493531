/*
 * Maps a study_state message. A main board is identified by MAC address, uptype and key and holds
 * a list of StudyDevices; each one names a sub board by the same three fields and carries its own
 * list of StudyState entries. There are only getters and setters; toString prints the nested lists
 * through their elements' toString.
 */
package at.smarthome.infraredcontrol.bean;

import at.smarthome.base.bean.StudyState;

import java.util.List;

/**
 * 和协议中的study_state对应
 *
 */
public class StudyedBean {

	/**
	 * 主板 mac 地址
	 */
	private String dev_mac_addr;
	
	/**
	 * 主板 flag
	 */
	private String dev_uptype;
	
	/**
	 * 主板 dev_key
	 */
	private int dev_key;
	
	/**
	 * Null until set; nothing here creates the list, so callers must check before iterating.
	 */
	private List<StudyDevices> devices;
	
	public String getDev_mac_addr() {
		return dev_mac_addr;
	}
	public void setDev_mac_addr(String dev_mac_addr) {
		this.dev_mac_addr = dev_mac_addr;
	}
	public String getDev_uptype() {
		return dev_uptype;
	}
	public void setDev_uptype(String dev_uptype) {
		this.dev_uptype = dev_uptype;
	}
	public int getDev_key() {
		return dev_key;
	}
	public void setDev_key(int dev_key) {
		this.dev_key = dev_key;
	}
	public List<StudyDevices> getDevices() {
		return devices;
	}
	public void setDevices(List<StudyDevices> devices) {
		this.devices = devices;
	}
	@Override
	public String toString() {
		return "StudyedBean [dev_mac_addr=" + dev_mac_addr + ", dev_uptype="
				+ dev_uptype + ", dev_key=" + dev_key + ", devices=" + devices
				+ "]";
	}
	/**
	 * Not static, so each instance belongs to an enclosing StudyedBean; outside code creates one
	 * as outer.new StudyDevices().
	 */
	public class StudyDevices{
		/**
		 * 具体对应那一从板
		 */
		private String dev_mac_addr;
		
		/**
		 * Same kinds of values as the outer bean's fields, but for this sub board.
		 */
		private String dev_uptype;
		
		private int dev_key;
		
		/**
		 * The StudyState entries reported for this sub board; null until set.
		 */
		private List<StudyState> study_state;
		
		public String getDev_mac_addr() {
			return dev_mac_addr;
		}
		public void setDev_mac_addr(String dev_mac_addr) {
			this.dev_mac_addr = dev_mac_addr;
		}
		public String getDev_uptype() {
			return dev_uptype;
		}
		public void setDev_uptype(String dev_uptype) {
			this.dev_uptype = dev_uptype;
		}
		public int getDev_key() {
			return dev_key;
		}
		public void setDev_key(int dev_key) {
			this.dev_key = dev_key;
		}
		public List<StudyState> getStudy_state() {
			return study_state;
		}
		public void setStudy_state(List<StudyState> study_state) {
			this.study_state = study_state;
		}
		@Override
		public String toString() {
			return "StudyDevices [dev_mac_addr=" + dev_mac_addr
					+ ", dev_uptype=" + dev_uptype + ", dev_key=" + dev_key
					+ ", study_state=" + study_state + "]";
		}
	}
}
