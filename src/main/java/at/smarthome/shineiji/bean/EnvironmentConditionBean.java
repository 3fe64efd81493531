/*
 * Holds one environment condition: a type, a conditions string and an integer value; isCanAdd
 * reports whether all three have been set.
 */
package at.smarthome.shineiji.bean;

import android.text.TextUtils;

public class EnvironmentConditionBean
{
	private String envir_type;
	private String conditions;
	/**
	 * Integer.MAX_VALUE marks an unset value, so that exact number cannot serve as a real value.
	 */
	private int value = Integer.MAX_VALUE;

	public String getEnvir_type()
	{
		return envir_type;
	}

	public void setEnvir_type(String envir_type)
	{
		this.envir_type = envir_type;
	}

	public String getConditions()
	{
		return conditions;
	}

	public void setConditions(String conditions)
	{
		this.conditions = conditions;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public boolean isCanAdd()
	{
		boolean result = true;
		// Null or empty strings fail; e.g. a type set, conditions ">" and value 25 passes, but an
		// untouched value fails.
		if (TextUtils.isEmpty(envir_type) || TextUtils.isEmpty(conditions) || value == Integer.MAX_VALUE)
		{
			result = false;
		}

		return result;
	}

	@Override
	public String toString()
	{
		return "EnvironmentConditionBean [envir_type=" + envir_type + ", conditions=" + conditions + ", value=" + value
				+ "]";
	}

}
