/*
 * Holds one parameter of a scene action as three plain strings (name, type and value), stored as
 * given with no checks. Being Serializable, it can be put into an Intent or Bundle as an extra.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 动作参数.
 */
public class ActionParamModel implements Serializable {
    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
