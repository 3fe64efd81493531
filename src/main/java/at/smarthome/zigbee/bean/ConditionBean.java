/*
 * Pairs a display text with the command string it stands for, and lets either one identify the
 * pair in equals.
 */
package at.smarthome.zigbee.bean;

public class ConditionBean {
	
	private String conditionCommand;
	private String conditionShow;
	
	public ConditionBean(String conditionShow, String conditionCommand) {
		this.conditionCommand = conditionCommand;
		this.conditionShow = conditionShow;
	}

	public String getConditionShow() {
		return conditionShow;
	}

	public void setConditionShow(String conditionShow) {
		this.conditionShow = conditionShow;
	}

	public String getConditionCommand() {
		return conditionCommand;
	}

	public void setConditionCommand(String conditionCommand) {
		this.conditionCommand = conditionCommand;
	}

	@Override
	public String toString() {
		return "ConditionBean [conditionShow=" + conditionShow
				+ ", conditionCommand=" + conditionCommand + "]";
	}
	
	/**
	 * Returns true for a bean whose command or shown text matches, or for a String equal to either
	 * field. Example: ("On", "turn_on").equals("On") is true. A null command or null shown text on
	 * the other bean makes the getter call throw.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isequal = false;
		if (o != null) {
			if (o == this) {
				isequal = true;
			} else {
				if (o instanceof ConditionBean) {
					ConditionBean cb = (ConditionBean) o;
					// One matching field is enough, so ("On", "turn_on") and ("Open", "turn_on")
					// are equal because their commands agree.
					if(cb.getConditionCommand().equals(conditionCommand) || 
							cb.getConditionShow().equals(conditionShow)){
						isequal = true;
						return isequal;
					}
				} 
				if (o instanceof String) {
					String str = (String) o;
					if (str.equals(conditionCommand)
							|| str.equals(conditionShow))
						isequal = true;
				}
			}
		}
		return isequal;
	}
}
