/*
 * Carries when a scene may run: a list of day numbers, an all_day flag and start and end times as
 * strings. Nothing here parses or checks any field.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;
import java.util.List;

/**
 * 场景的有效时间.
 */
public class EffectiveTimeModel implements Serializable {
    private List<Integer> days;
    /**
     * all_day is an int rather than a boolean and stays 0 until it is set.
     */
    private int all_day;
    private String start;
    private String end;

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public int getAll_day() {
        return all_day;
    }

    public void setAll_day(int all_day) {
        this.all_day = all_day;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
