/*
 * A plain holder for one panel key's action: its control type, name, target object id, start and
 * stop times, function command and key address. It has only getters and setters, with no equality,
 * ordering or parcel logic. Each field keeps its Java default, null or 0, until it is set.
 */
package at.smarthome.shineiji.bean;

/**   
 * 面板跳转环境的bean
 */
public class MyPanelScene {
	private String control_type;//情景红外
	private int stop_time;
	private String key_name;
	private int object_id;
	private int start_time;
	private String func_command;//状态码
	private int key_addr;//地址
	public String getControl_type() {
		return control_type;
	}
	public void setControl_type(String control_type) {
		this.control_type = control_type;
	}
	public int getStop_time() {
		return stop_time;
	}
	public void setStop_time(int stop_time) {
		this.stop_time = stop_time;
	}
	public String getKey_name() {
		return key_name;
	}
	public void setKey_name(String key_name) {
		this.key_name = key_name;
	}
	public int getObject_id() {
		return object_id;
	}
	public void setObject_id(int object_id) {
		this.object_id = object_id;
	}
	public int getStart_time() {
		return start_time;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	
	public String getFunc_command() {
		return func_command;
	}
	public void setFunc_command(String func_command) {
		this.func_command = func_command;
	}
	public int getKey_addr() {
		return key_addr;
	}
	public void setKey_addr(int key_addr) {
		this.key_addr = key_addr;
	}
	
}
