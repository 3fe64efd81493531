/*
 * Holds a list of scene record details together with a count, trigger type, logic name and script
 * type.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

public class SceneRecordDetailsModel implements Serializable{
    private List<SceneRecordDetail> records;
    private int count;
    private int trigger_type; //触发类型
    private String logic_name;
    private int script_type; //智能模板类型

    public List<SceneRecordDetail> getRecords() {
        return records;
    }

    public void setRecords(List<SceneRecordDetail> records) {
        this.records = records;
    }

    /**
     * count, trigger_type, logic_name and script_type have getters only, and nothing in this class
     * assigns them, so they keep their defaults of 0 or null unless filled by direct field access.
     * count is stored on its own and is not derived from records.
     */
    public int getCount() {
        return count;
    }

    public int getTrigger_type() {
        return trigger_type;
    }

    public String getLogic_name() {
        return logic_name;
    }

    public int getScript_type() {
        return script_type;
    }
}
