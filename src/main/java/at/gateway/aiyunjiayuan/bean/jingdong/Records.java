/*
 * Holds one scene execution record: its id, the name of the logic that ran, script and trigger
 * types as ints, and a start time as a long.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 场景执行记录.
 */
public class Records implements Serializable {
    private String record_id;
    private String logic_name;
    /**
     * script_type and trigger_type are raw ints; nothing here maps them to meanings.
     */
    private int script_type;
    private int trigger_type;
    /**
     * start_time is a long with no unit fixed here, and it is 0 until set.
     */
    private long start_time;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getLogic_name() {
        return logic_name;
    }

    public void setLogic_name(String logic_name) {
        this.logic_name = logic_name;
    }

    public int getScript_type() {
        return script_type;
    }

    public void setScript_type(int script_type) {
        this.script_type = script_type;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(int trigger_type) {
        this.trigger_type = trigger_type;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
