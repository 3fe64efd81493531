/*
 * Immutable event carrying a class-name string and two int positions, named group and child. All
 * three are set once in the constructor and only read through getters.
 */
package at.gateway.aiyunjiayuan.db;

/**公共两个 int 值
 */
public class EventInteger2 {

    private String className;
    private int groupPisition;
    private int childPisition;

    public EventInteger2(String className, int groupPisition, int childPisition) {
        this.className = className;
        this.groupPisition = groupPisition;
        this.childPisition = childPisition;
    }

    public String getClassName() {
        return className;
    }

    public int getGroupPisition() {
        return groupPisition;
    }

    public int getChildPisition() {
        return childPisition;
    }
}
