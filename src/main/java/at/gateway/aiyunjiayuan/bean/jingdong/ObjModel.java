/*
 * Describes the object an event or action works on: its name, type and access as strings, and its
 * input parameters as a list of ObjInOutModel.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 场景事件/动作所作用的对象.
 */
public class ObjModel implements Serializable {
    private String name;
    private String type;
    private String access;
    /**
     * in is null until setIn; getIn returns this stored list itself, so edits to it change this
     * object.
     */
    private List<ObjInOutModel> in;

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

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public List<ObjInOutModel> getIn() {
        return in;
    }

    public void setIn(List<ObjInOutModel> in) {
        this.in = in;
    }
}
