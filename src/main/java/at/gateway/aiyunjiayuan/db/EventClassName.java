/*
 * Immutable event carrying one class-name string, set once in the constructor.
 */
package at.gateway.aiyunjiayuan.db;

/**
 * 实体类名
 */

public class EventClassName {
    private String className;

    public EventClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
