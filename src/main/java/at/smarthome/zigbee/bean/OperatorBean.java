/*
 * Pairs an operator string with its command string.
 */
package at.smarthome.zigbee.bean;

public class OperatorBean {
	private String oper;
	private String operCommand;
	public OperatorBean(String oper, String operCommand) {
		super();
		this.oper = oper;
		this.operCommand = operCommand;
	}
	public String getOper() {
		return oper;
	}
	public void setOper(String oper) {
		this.oper = oper;
	}
	public String getOperCommand() {
		return operCommand;
	}
	public void setOperCommand(String operCommand) {
		this.operCommand = operCommand;
	}
	
	@Override
	public String toString() {
		return "OperatorBean [oper=" + oper + ", operCommand=" + operCommand
				+ "]";
	}
	/**
	 * Matching either field is enough. For example, ("a", "x") equals ("b", "x") because the
	 * commands match, and ("a", "x") equals ("a", "y") because the operators match.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this) {
				result = true;
			}
			else if (o instanceof OperatorBean) {
				OperatorBean ob = (OperatorBean)o;
				if (ob.operCommand.equals(this.operCommand) || ob.oper.equals(this.oper)) {
					result = true;
				}
				
			}
		}
		
		return result;
	}
	
	
}
