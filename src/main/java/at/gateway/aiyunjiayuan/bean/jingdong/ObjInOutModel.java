/*
 * Names one input or output parameter of an event or action object by name and type, both plain
 * strings stored unchecked; ObjModel keeps a list of these.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 场景事件/动作对象的输入输出参数.
 */
public class ObjInOutModel implements Serializable {
    private String name;
    private String type;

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
}
