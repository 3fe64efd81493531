package at.gateway.aiyunjiayuan.db;

/**
 * 标识符 + 1 个 int: a position chosen in a popup, tagged with the screen it was opened for.
 */
public class EventInteger {

    private String flag;
    private int count;

    public EventInteger(String flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public String getFlag() {
        return flag;
    }

    public int getCount() {
        return count;
    }
}
