/*
 * Event pairing a flag with a list of strings. The constructor copies the given list into a new
 * ArrayList, and a null list throws there. getList hands out that inner list, so it can be
 * changed.
 */
package at.gateway.aiyunjiayuan.db;

import java.util.ArrayList;
import java.util.List;

/**EventList
 */

public class EventList {
    private String flag;
    private List<String> list = new ArrayList<>();

    public EventList(String flag, List<String> list) {
        this.flag = flag;
        this.list.clear();
        this.list.addAll(list);
    }

    public String getFlag() {
        return flag;
    }

    public List<String> getList() {
        return list;
    }
}
