/*
 * Pairs a device command with its display text and, for the four commands that take a number,
 * knows the allowed range. isNeedValue says whether a value is needed, getValidNumberRange gives
 * the range as text, and isValidNumber checks a number against the same bounds. The bounds are
 * written out twice, so a change to one method must be copied to the other.
 */
package at.smarthome.zigbee.bean;

public class DevicesActionBean {

	private String commnad; // "turn_on",
	private String showCommand; // 开
	
	/**
	 * The range methods choose bounds by index in this array: index 0 is brightness and index 3 is
	 * speed. Reordering it changes which range each command gets.
	 */
	private String[] needValueArray = {"brightness", "volume", "temperature", "speed"}; 

	public DevicesActionBean() {
	}

	public DevicesActionBean(String com, String showCom) {
		this.commnad = com;
		this.showCommand = showCom;
	}
	
	public boolean isNeedValue(){
		boolean isNeed = false;
		for(String s : needValueArray){
			if(s.equals(commnad)){
				isNeed = true;
				break;
			}
		}
		return isNeed;
	}
	
	/**
	 * Returns an empty string for any command outside needValueArray, including a null command.
	 */
	public String getValidNumberRange(){
		String numberSting = "";
		if(needValueArray[0].equals(commnad)){//亮度1-100
			numberSting = "1 ~ 100";
		}else if(needValueArray[1].equals(commnad)){//音量1-15
			numberSting = "1 ~ 15";
		}else if(needValueArray[2].equals(commnad)){//温度17-31
			numberSting = "17 ~ 31";
		}else if(needValueArray[3].equals(commnad)){//风速1-100
			numberSting = "1 ~ 100";
		}
		return numberSting;
	}
	
	/**
	 * Bounds are inclusive. For "temperature", 17 and 31 pass while 16 and 32 fail. Any command
	 * outside needValueArray gives false.
	 */
	public boolean isValidNumber(int number){
		boolean isValid = false;
		if(needValueArray[0].equals(commnad)){
			isValid = 1 <= number && number <= 100;
		}else if(needValueArray[1].equals(commnad)){
			isValid = 1 <= number && number <= 15;
		}else if(needValueArray[2].equals(commnad)){
			isValid = 17 <= number && number <= 31;
		}else if(needValueArray[3].equals(commnad)){//风速1-100
			isValid = 1 <= number && number <= 100;
		}
		return isValid;
	}

	public String getCommnad() {
		return commnad;
	}

	public void setCommnad(String commnad) {
		this.commnad = commnad;
	}

	public String getShowCommand() {
		return showCommand;
	}

	public void setShowCommand(String showCommand) {
		this.showCommand = showCommand;
	}
	
	/**
	 * True for the same object, or for another bean whose command and shown text both match. In
	 * any other case the result is Object.equals, which is identity. A null command or null shown
	 * text on the other bean makes the getter call throw.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isequal = true;
		if (o == null) {
			isequal = false;
		} else if (o == this) {
			isequal = isequal && true;
		} else {
			if (o instanceof DevicesActionBean) {
				DevicesActionBean cb = (DevicesActionBean) o;
				if (cb.getCommnad().equals(this.commnad)
						&& cb.getShowCommand().equals(this.showCommand)) {
					isequal = isequal && true;
					return isequal;
				}
			}
			isequal = super.equals(o);
		}
		return isequal;
	}

	@Override
	public String toString() {
		return "DevicesActionBean [commnad=" + commnad
				+ ", showCommand=" + showCommand + "]";
	}

}
