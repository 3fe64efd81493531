/*
 * Holds one page of execution records together with count, a separate int. count is not derived
 * from the records list and can differ from its size.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 场景执行记录的一页.
 */
public class SceneExecuteRecordModel implements Serializable {
    private int count;
    private List<Records> records;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Records> getRecords() {
        return records;
    }

    public void setRecords(List<Records> records) {
        this.records = records;
    }
}
