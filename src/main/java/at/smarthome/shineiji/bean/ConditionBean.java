/*
 * Pairs a display text with a command string; equals treats two beans as equal when either field
 * matches, and also accepts a plain String.
 */
package at.smarthome.shineiji.bean;

public class ConditionBean
{

	private String conditionShow;
	private String conditionCommand;

	public ConditionBean(String conditionShow, String conditionCommand)
	{
		super();
		this.conditionCommand = conditionCommand;
		this.conditionShow = conditionShow;
	}

	public String getConditionShow()
	{
		return conditionShow;
	}

	public void setConditionShow(String conditionShow)
	{
		this.conditionShow = conditionShow;
	}

	public String getConditionCommand()
	{
		return conditionCommand;
	}

	public void setConditionCommand(String conditionCommand)
	{
		this.conditionCommand = conditionCommand;
	}

	@Override
	public String toString()
	{
		return "ConditionBean [conditionShow=" + conditionShow + ", conditionCommand=" + conditionCommand + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		if (o == null)
		{
			result = false;
		} else if (o == this)
		{
			result = true;
		} else
		{
			// A bean matches when the commands are equal or, failing that, when the show texts are
			// equal, so ("Open","1") equals ("Close","1"); the other bean's fields are expected to
			// be non-null for these calls.
			if (o instanceof ConditionBean)
			{
				ConditionBean c = (ConditionBean) o;
				if (c.getConditionCommand().equals(conditionCommand))
				{
					return result = true;
				}
				if (c.getConditionShow().equals(conditionShow))
				{
					return result = true;
				}

			}
			// A String matches if it equals either field, so "1" and "Open" both equal the bean
			// ("Open","1").
			if (o instanceof String)
			{
				String str = (String) o;
				if (str.equals(conditionCommand) || str.equals(conditionShow))
				{
					return result = true;
				}
			}

		}
		return result;

	}

}
