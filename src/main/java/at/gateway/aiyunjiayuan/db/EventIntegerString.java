package at.gateway.aiyunjiayuan.db;

/**
 * 标识 + 1 个 int + 1 个 String: a search text for the tab at that index of the screen tagged.
 */
public class EventIntegerString {
    private String className;
    private int integer;
    private String string;

    public EventIntegerString(String className, int integer, String string) {
        this.className = className;
        this.integer = integer;
        this.string = string;
    }

    public String getClassName() {
        return className;
    }

    public int getInteger() {
        return integer;
    }

    public String getString() {
        return string;
    }
}
