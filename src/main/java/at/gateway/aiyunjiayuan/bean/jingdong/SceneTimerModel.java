/*
 * Holds a scene timer as one time string, stored unparsed; it is null until setTime is called.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 场景定时.
 */
public class SceneTimerModel implements Serializable {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
