/*
 * Describes one device action within a scene run: the device name, its parameters as Param pairs,
 * an int status and a long start time.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 一次场景执行中的一个设备动作.
 */
public class SceneRecordDetail implements Serializable {
    private String device_name;
    /**
     * params is this stored list itself and is null until setParams is called.
     */
    private List<Param> params;
    /**
     * status is a raw int that nothing here interprets; it is 0 until set.
     */
    private int status;
    private long start_time;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public List<Param> getParams() {
        return params;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
