/*
 * Describes one data stream of a device: id, name, symbol, value type, the named values it can
 * take, a min, a max and its current value, with all values as strings. getValue_des hands out the
 * named-value list typed as List<Object>, while setValue_des takes List<LinkedHashMap<String,
 * String>>, so readers cast each element back to a map.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设备数据流(属性).
 */
public class Stream implements Serializable {
    private String stream_id;
    private String stream_name;
    private String symbol;
    private String value_type;
    /** The named values, one {value: name} map each, as LinkedHashMap so that its users' casts hold. */
    private List<LinkedHashMap<String, String>> value_des;
    private String min_value;
    /**
     * min_value and max_value are strings; nothing here parses them or compares them with
     * current_value.
     */
    private String max_value;
    private String current_value;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getValue_type() {
        return value_type;
    }

    public void setValue_type(String value_type) {
        this.value_type = value_type;
    }

    /**
     * The cast goes through List<?> because Java forbids a direct cast from
     * List<LinkedHashMap<String, String>> to List<Object>. No copy is made, so the caller gets the
     * stored list, and anything other than a LinkedHashMap added through it would make later casts
     * of its elements fail.
     */
    @SuppressWarnings("unchecked")
    public List<Object> getValue_des() {
        return (List<Object>) (List<?>) value_des;
    }

    public void setValue_des(List<LinkedHashMap<String, String>> value_des) {
        this.value_des = value_des;
    }

    public String getMin_value() {
        return min_value;
    }

    public void setMin_value(String min_value) {
        this.min_value = min_value;
    }

    public String getMax_value() {
        return max_value;
    }

    public void setMax_value(String max_value) {
        this.max_value = max_value;
    }

    public String getCurrent_value() {
        return current_value;
    }

    public void setCurrent_value(String current_value) {
        this.current_value = current_value;
    }
}
