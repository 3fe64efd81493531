/*
 * Describes one trigger condition as strings: the compared attribute's name and type, an operator,
 * the value to compare against, and a location with its display name. Nothing here evaluates the
 * condition; operator and value are kept exactly as set.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 事件的触发条件.
 */
public class EventConditionModel implements Serializable {
    private String name;
    private String type;
    private String operator;
    private String value;
    /**
     * location and locationName are separate fields, so setting one leaves the other unchanged.
     */
    private String location;
    private String locationName;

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

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
