/*
 * Abstract base for devices that scenes and lists handle without knowing the concrete type.
 * Subclasses must supply addresses, state, keys, interval, collect and choice flags, and a copy of
 * themselves. The other getters return empty strings, 0 or null until overridden. The shared
 * func_value is created on demand when a brightness is set.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

/**
 * 设备管理虚类
 */
public abstract class SuperDevice implements Parcelable {

	protected DeviceValue func_value;

	public abstract String getDev_net_addr();

	public abstract SuperState getDev_state();

	public abstract int getDev_uptype();

	public abstract void setDev_seq(int seq);

	public abstract void setCollect(boolean enable);

	public abstract boolean isCollect();

	public abstract String getDev_mac_addr();

	public abstract int getDev_key();

	public String getDevClassType() {
		return "";
	}

	public int getStateValue() {
		return 0;
	}

	public String getPower() {
		return "";
	}

	public String getDevicesName() {
		return "";
	}

	public String getRoomName() {
		return "";
	}

	public SuperState getMyState() {
		return null;
	}

	public int getDev_id() {
		return 0;
	}

	/**
	 * Ignores the value unless a subclass overrides it.
	 */
	public void setDev_id(int dev_id) {

	}

	public abstract int getInter_time();

	public abstract void setInter_time(int inter_time);

	public int getDev_base_id() {
		return 0;
	}

	public DeviceValue getFunc_value() {
		return func_value;
	}

	public void setFunc_value(DeviceValue func_value) {
		this.func_value = func_value;
	}

	public void setFunValueBrightness(int brightness) {
		// Creates a DeviceValue on first use so a brightness can be set before any other function
		// value exists.
		if (func_value == null) {
			func_value = new DeviceValue();
		}
		func_value.setBrightness(brightness);
	}

	public abstract void setStateValue(int stateValue);

	public int getFunValueBrightness() {
		// Reports 0 when no function value has been set.
		int value = 0;
		if (func_value != null) {
			value = func_value.getBrightness();
		}
		return value;
	}

	public abstract SuperDevice copyDevices();

	public String getMusic_play_value() {
		return "";
	}

	public void setMusic_play_value(String value) {}

	public abstract boolean isMcChoiseFlag();

	public abstract void setMcChoiseFlag(boolean enable);

	public int getDev_lock() {
		return 0;
	}

}
