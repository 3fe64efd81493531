/*
 * Pairs an operation label with its command string. Two beans are equal if either the command or
 * the label matches, so entries that share only one of the two still count as the same.
 */
package at.smarthome.shineiji.bean;

public class OperatorBean {
	private String oper;
	private String operCommand;
	
	//定时那边的当前操作，用来做Displau显示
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

	@Override
	public boolean equals(Object o) {
		boolean ret=false;
		if (o!=null){
			if (o == this){
				ret=true;
			}else if (o instanceof OperatorBean){
				OperatorBean ob = (OperatorBean) o;
				// equals is called on the other bean's fields, so both of those fields need to be
				// non-null. For example, a bean with label "on" and command "01" equals one with
				// label "open" and command "01" through the command.
				if (ob.operCommand.equals(operCommand) ||
						ob.oper.equals(oper)){
					ret=true;
				}
			}
		}
		return ret;
	}
}
