/*
 * Immutable event carrying a class-name string and one string value, both set in the constructor
 * and exposed only through getters.
 */
package at.gateway.aiyunjiayuan.db;

/**
 * 标识 + 1 个 String
 */

public class EventString {
    private String className;
    private String string;

    public EventString(String className, String string) {
        this.className = className;
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public String getClassName() {
        return className;
    }
}
