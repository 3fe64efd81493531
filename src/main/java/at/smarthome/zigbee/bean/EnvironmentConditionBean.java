/*
 * Holds one environment condition, made of a type string, a comparison string and an int
 * threshold. isCanAdd reports whether all three have been set.
 */
package at.smarthome.zigbee.bean;

import android.text.TextUtils;

public class EnvironmentConditionBean {
	private String envir_type;
	private String conditions;
	/**
	 * Integer.MAX_VALUE marks that no value has been entered. A condition holding exactly that
	 * number is never accepted by isCanAdd.
	 */
	private int value = Integer.MAX_VALUE;
	
	public String getEnvir_type() {
		return envir_type;
	}
	public void setEnvir_type(String envir_type) {
		this.envir_type = envir_type;
	}
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	public boolean isCanAdd(){
		return  !TextUtils.isEmpty(envir_type) 
			&& !TextUtils.isEmpty(conditions) 
			&& value != Integer.MAX_VALUE;
	}

	@Override
	public String toString() {
		return "EnvironmentConditionBean [envir_type=" + envir_type
				+ ", conditions=" + conditions + ", value=" + value + "]";
	}
	
}
