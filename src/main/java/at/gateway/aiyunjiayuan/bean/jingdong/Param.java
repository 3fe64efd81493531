/*
 * Pairs a parameter name with its value, both strings, for one device action in an execution
 * record; SceneRecordDetail keeps a list of these.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 执行记录里动作的参数.
 */
public class Param implements Serializable {
    private String param;
    private String value;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
