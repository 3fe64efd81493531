/*
 * Carries one progress message while a scene runs: an int status and its text msg, stored as
 * given. status is 0 until set.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 场景执行进度消息.
 */
public class SceneExecuteProgressMsgModel implements Serializable {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
