/*
 * Immutable event holding an identifying string, one int count and a boolean flag. All are fixed
 * at construction and exposed only through getters.
 */
package at.gateway.aiyunjiayuan.db;

/**
 * 标识符 + 1 个 int
 */
public class EventInteger1 {

    private String clazz;
    private int count;
    private boolean flag;

    public EventInteger1(String clazz, int count, boolean flag) {
        this.clazz = clazz;
        this.count = count;
        this.flag = flag;
    }

    public String getClazz() {
        return clazz;
    }

    public int getCount() {
        return count;
    }

    public boolean isFlag() {
        return flag;
    }
}
