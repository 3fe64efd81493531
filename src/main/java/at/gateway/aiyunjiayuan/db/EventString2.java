/*
 * Immutable event carrying a class-name string and two string values. The values keep their
 * constructor order, string first and string2 second, and have getters only.
 */
package at.gateway.aiyunjiayuan.db;

/**
 *公共两个 String 值
 */
public class EventString2 {

    private String className;
    private String string;
    private String string2;

    public EventString2(String className, String string, String string2) {
        this.className = className;
        this.string = string;
        this.string2 = string2;
    }



    public String getString() {
        return string;
    }
    public String getString2() {
        return string2;
    }

    public String getClassName() {
        return className;
    }
}
