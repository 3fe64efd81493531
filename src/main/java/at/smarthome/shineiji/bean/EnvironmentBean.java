/*
 * Extends the linkage rule with a list of environment conditions and a conditions joiner that
 * starts as ANYNOE. Its own isCanSave replaces the parent's: it checks the condition list first
 * and never looks at start or stop time, so a rule with both times still -1 can be saved.
 */
package at.smarthome.shineiji.bean;

import android.text.TextUtils;

import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentBean extends DefendLinkageBean
{

	/**
	 * The two joiner constants; conditions holds ANYNOE until setConditions changes it.
	 */
	public static final String ALL = "&&";
	public static final String ANYNOE = "||";

	private int envir_control_id;
	private String conditions = ANYNOE;
	private List<EnvironmentConditionBean> device_condition = new ArrayList<>();


	public int getEnvir_control_id()
	{
		return envir_control_id;
	}

	public void setEnvir_control_id(int envir_control_id)
	{
		this.envir_control_id = envir_control_id;
	}

	public String getConditions()
	{
		return conditions;
	}

	public void setConditions(String conditions)
	{
		this.conditions = conditions;
	}

	public List<EnvironmentConditionBean> getDevice_condition()
	{
		return device_condition;
	}

	public void setDevice_condition(List<EnvironmentConditionBean> device_condition)
	{
		this.device_condition = device_condition;
	}

	/**
	 * 获取是否能保存状态
	 * 
	 * @return result
	 *         <li>result = -1 已符合保存状态
	 *         <li>result = R.string.please_input_control_name: 先输入控制名称
	 *         <li>result = R.string.please_add_condition: 请添加条件
	 *         <li>result = R.string.please_select_exe_action: 请先选择执行动作
	 *         <li>result = R.string.please_select_defend_mode: 请先选择安防模式
	 * 
	 */
	@Override
	public int isCanSave()
	{
		int result = -1;
		// First failing check wins. Example: one condition, name "Hot", trigger set, two actions
		// and mode 0 returns please_select_defend_mode.
		if (device_condition.isEmpty())
		{
			result = R.string.please_add_condition;
		} else if (TextUtils.isEmpty(this.getControlName()))
		{
			result = R.string.please_input_control_name;
		} else if (this.getDevTriggerSrc() == null)
		{
			result = R.string.please_input_control_name;
		}else if (this.getActions().isEmpty())
		{
			result = R.string.please_select_exe_action;
		} else if (this.getModeResult() == -1 || this.getModeResult() == 0)
		{
			result = R.string.please_select_defend_mode;
		}

		return result;
	}

	@Override
	public String toString()
	{
		// envir_control_id, conditions and the two times are left out of this text.
		return "EnvironmentBean [device_condition=" + device_condition + ", getActions()=" + getActions()
				+ ", getRoomTriggerSrc()=" + getRoomTriggerSrc() + ", getModeResult()=" + getModeResult()
				+ ", getControlName()=" + getControlName() + ", getDevTriggerSrc()=" + getDevTriggerSrc() + "]";
	}

}
