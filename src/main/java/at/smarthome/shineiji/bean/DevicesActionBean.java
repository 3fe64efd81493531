/*
 * Describes one device action by command and display text, plus a temperature type and child type
 * used only when asking ActionUtils about values. Range, step, hint and validity queries all
 * forward commnad, and for ranges and validity also tempType and childType, to ActionUtils, so the
 * bean itself holds no value rules.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.infraredcontrol.utils.ActionUtils;

public class DevicesActionBean
{
	private String commnad;
	private String showCommand;
	/**
	 * tempType has no setter, so only the four-argument constructor sets it; both fields default
	 * to 0.
	 */
	private int tempType,childType;

	public int getChildType() {
		return childType;
	}

	public void setChildType(int childType) {
		this.childType = childType;
	}

	public DevicesActionBean()
	{

	}

	public DevicesActionBean(String com, String showCom)
	{
		this.commnad = com;
		this.showCommand = showCom;
	}

	public DevicesActionBean(String com, String showCom,int tempType,int childType)
	{
		this.commnad = com;
		this.showCommand = showCom;
		this.tempType = tempType;
		this.childType = childType;
	}

	public boolean isNeedValue()
	{
		boolean result = false;
		// Scans ActionUtils.needValueArray and stops at the first entry equal to commnad; a null
		// commnad never matches.
		for (String str : ActionUtils.needValueArray)
		{
			if (str.equals(commnad))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isNeedShowHint()
	{
		boolean result = false;
		// Only entries 5 and 8 of needValueArray count here, so that array needs at least nine
		// entries.
		if (ActionUtils.needValueArray[5].equals(commnad) || ActionUtils.needValueArray[8].equals(commnad))
		{
			result = true;
		}
		return result;
	}

	/**
	 * 获取有效数据范围
	 */
	public String getValidNumberRange()
	{
		return ActionUtils.getValidNumberRange(commnad, tempType,childType);
	}

	/**
	 * 获取dialogpicker的步长
	 */
	public int getStep()
	{
		return ActionUtils.getStep(commnad);
	}

	/**
	 * 获取值的提示
	 */
	public String getValueHint()
	{
		return ActionUtils.getValueHint(commnad);
	}

	/**
	 * 获取有效数据范围
	 */
	public int[] getValidNumberRangeInt()
	{
		return ActionUtils.getValidNumberRangeInt(commnad, tempType,childType);
	}

	/**
	 * 校验值是否为有效数值
	 */
	public boolean isValidNumber(int number)
	{
		return ActionUtils.isValidNumber(commnad,  number, tempType,childType);
	}

	public String getCommnad()
	{
		return commnad;
	}

	public void setCommnad(String commnad)
	{
		this.commnad = commnad;
	}

	public String getShowCommand()
	{
		return showCommand;
	}

	public void setShowCommand(String showCommand)
	{
		this.showCommand = showCommand;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = true;
		if (o == null)
		{
			result = false;
		} else if (o == this)
		{
			result = true;
		} else if (o instanceof DevicesActionBean)
		{
			DevicesActionBean dab = (DevicesActionBean) o;
			// Both the command and the show text must match, and the other bean's two fields must
			// be non-null for these calls.
			if (dab.getCommnad().equals(this.commnad) && dab.getShowCommand().equals(this.showCommand))
			{
				result = true;
			} else
			{
				result = false;
			}
		} else
		{
			// For any other type this is Object.equals, which is false here since o is not this.
			result = super.equals(o);
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "DevicesActionBean [commnad=" + commnad + ", showCommand=" + showCommand + "]";
	}
}
