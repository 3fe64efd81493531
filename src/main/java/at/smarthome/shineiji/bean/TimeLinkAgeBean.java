/*
 * Holds one timed linkage: an execution time, a weekday bitmask, a name, an on/off state, its id
 * and a list of actions to run. It crosses Android components as a Parcelable. The actions list is
 * written with writeList and read back using the class loader of DefendAction. isCanSave checks
 * the inputs a form needs before the linkage is saved.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

public class TimeLinkAgeBean implements Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them. The list read needs the class
     * loader of DefendAction so that its elements can be unmarshalled.
     */
    protected TimeLinkAgeBean(Parcel in) {
        exe_time = in.readInt();
        week = in.readInt();
        control_name = in.readString();
        actions = new ArrayList<DefendAction>();
        in.readList(actions, DefendAction.class.getClassLoader());
        state = in.readInt();
        timer_control_id = in.readInt();
    }

    public static final Creator<TimeLinkAgeBean> CREATOR = new Creator<TimeLinkAgeBean>() {
        @Override
        public TimeLinkAgeBean createFromParcel(Parcel in) {
            return new TimeLinkAgeBean(in);
        }

        @Override
        public TimeLinkAgeBean[] newArray(int size) {
            return new TimeLinkAgeBean[size];
        }
    };

    @Override
    public String toString() {
		return "TimeLinkAgeBean [exe_time=" + exe_time + ", week=" + week
				+ ", control_name=" + control_name + ", actions=" + actions
				+ "]";
	}
	/**
	 * "exe_time"// 执行时间
	 */
	private int exe_time;
	/**
	 * "week":1,// 重复周期1,2,4,8,16..(二进制转化，1为周日，2为周一，4为周二。。)
	 */
	private int week;
	/**
	 * "control_name":"xx",//联动名称
	 */
	private String control_name;
	/**
	 * "actions":[{
	 * "control_type":"scene",//动作类型
	 * "func_command":"xx",//动作命令或者场景ID
	 * "func_value":"xx",// 值或场景执行指令
	 * "object_id":1//对象ID
	 * }
	 * ]
	 */
	private List<DefendAction>actions=new ArrayList<>();
	/**
	 * state	Int	是	状态 0：暂停  1：执行
	 */
	private int state;

	/**
	 * timer_control_id 定时控制联动id
	 */
	private int timer_control_id;

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getExe_time() {
		return exe_time;
	}
	public void setExe_time(int exe_time) {
		this.exe_time = exe_time;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public String getControl_name() {
		return control_name;
	}
	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}
	public List<DefendAction> getActions() {
		return actions;
	}
	public void setActions(List<DefendAction> actions) {
		this.actions = actions;
	}
	/**
	 * Returns the string resource id of the first missing input, or -1 when all are present. The
	 * checks run in order: name, then time, then actions. Example: a named bean with exe_time 0
	 * returns need_choise_linkage_time, even if actions is also empty.
	 */
	public int isCanSave(){
		if(TextUtils.isEmpty(control_name)){
			return R.string.need_input_linkage_name;
		}
		if(exe_time<=0){
			return R.string.need_choise_linkage_time;
		}
		if((actions.isEmpty())){
			return R.string.please_select_exe_action;
		}
		if((week<=0)){

		}
		return -1;
	}
	public TimeLinkAgeBean(){
		
	}
	
	public int getTimer_control_id() {
		return timer_control_id;
	}

	public void setTimer_control_id(int timer_control_id) {
		this.timer_control_id = timer_control_id;
	}

	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor. DefendAction elements must be of a type
     * that Parcel.writeList accepts.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(exe_time);
        out.writeInt(week);
        out.writeString(control_name);
        out.writeList(actions);
        out.writeInt(state);
        out.writeInt(timer_control_id);
    }
}
