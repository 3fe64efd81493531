/*
 * Describes a linkage rule: a control name, a trigger room and device, start and stop times, a
 * list of DefendAction steps and a security mode. isCanSave checks these fields in a fixed order
 * and returns the string resource id of the first missing item, or -1 when nothing is missing, so
 * a form can show one hint at a time. EnvironmentBean extends this class and replaces that check
 * with its own.
 */
package at.smarthome.shineiji.bean;

import android.text.TextUtils;

import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

public class DefendLinkageBean
{
	public final static String SINGLETYPE = "single";
	public final static String COMBTYPE = "comb";

	private int security_control_id;
	private String control_name;// 控制名称
	private Rooms roomTriggerSrc;// 触发源
	private SuperDevice devTriggerSrc;// 设备
	/**
	 * -1 marks a time not yet chosen; any other value, including 0, passes the save check.
	 */
	private int start_time = -1;// 开始时间
	private int stop_time = -1;// 结束时间
	/**
	 * Starts empty rather than null so isCanSave can call isEmpty on it; passing null to
	 * setActions would make that call throw.
	 */
	private List<DefendAction> actions = new ArrayList<>();// 执行动作
	private int security_mode;// 安防模式


	public int getSecurity_control_id()
	{
		return security_control_id;
	}

	public void setSecurity_control_id(int security_control_id)
	{
		this.security_control_id = security_control_id;
	}

	/**
	 * 
	 * @param roomTriggerSrc
	 *            触发源
	 */
	public void setRoomTriggerSrc(Rooms roomTriggerSrc)
	{
		this.roomTriggerSrc = roomTriggerSrc;
	}

	public List<DefendAction> getActions()
	{
		return actions;
	}

	public void setActions(List<DefendAction> actions)
	{
		this.actions = actions;
	}

	public Rooms getRoomTriggerSrc()
	{
		return roomTriggerSrc;
	}

	/**
	 * 安防模式结果
	 */
	public int getModeResult()
	{
		return security_mode;
	}

	public void setModeResult(int modeResult)
	{
		this.security_mode = modeResult;
	}

	/**
	 * 开始时间
	 */
	public int getStartTime()
	{
		return start_time;
	}

	/**
	 * 开始时间
	 */
	public void setStartTime(int startTime)
	{
		this.start_time = startTime;
	}

	/**
	 * 结束时间
	 */
	public int getStopTime()
	{
		return stop_time;
	}

	/**
	 * 结束时间
	 */
	public void setStopTime(int stopTime)
	{
		this.stop_time = stopTime;
	}

	/**
	 * 获取控制名称
	 */
	public String getControlName()
	{
		return control_name;
	}

	/**
	 * 设置控制名称
	 */
	public void setControlName(String controlName)
	{
		this.control_name = controlName;
	}

	/**
	 * 获取设备
	 */
	public SuperDevice getDevTriggerSrc()
	{
		return devTriggerSrc;
	}

	/**
	 * 设置设备
	 */
	public void setDevTriggerSrc(SuperDevice devTriggerSrc)
	{
		this.devTriggerSrc = devTriggerSrc;
	}
	
	
	/**
	 * 获取是否能保存状态
	 * @return result
	 * <li>result = -1  已符合保存状态
	 * <li>result = R.string.please_input_control_name: 先输入控制名称
	 * <li>result = R.string.please_select_start_time: 请先选择开始时间
	 * <li>result = R.string.please_select_stop_time: 请先选择结束时间
	 * <li>result = R.string.please_select_exe_action: 请先选择执行动作
	 * <li>result = R.string.please_select_defend_mode: 请先选择安防模式
	 * 
	 */
	public int isCanSave()
	{
		// Only the first failing check sets the result. Example: name "Door", trigger device set,
		// start_time 480 and stop_time -1 returns please_select_stop_time even when actions is
		// still empty.
		int result = -1;
		// TextUtils.isEmpty treats both null and "" as a missing name.
		if (TextUtils.isEmpty(this.control_name))
		{
			result = R.string.please_input_control_name;
		}else if(devTriggerSrc == null){
			result = R.string.please_input_control_name;
		}else if (start_time == -1)
		{
			result = R.string.please_select_start_time;
		} else if (stop_time == -1)
		{
			result = R.string.please_select_stop_time;
		} else if (actions.isEmpty())
		{
			result = R.string.please_select_exe_action;
		} else if (security_mode == -1 || security_mode == 0)
		{
			result = R.string.please_select_defend_mode;
		} 
		return result;
	}

}
