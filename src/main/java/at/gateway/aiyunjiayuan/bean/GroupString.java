/*
 * Holds the label of one group in an expandable list, together with a flag for whether that group
 * is currently expanded.
 */
package at.gateway.aiyunjiayuan.bean;

/**
 * 用途: 可扩展listview 组 数据类
 */
public class GroupString {
    private String groupString;
    /**
     * A new group starts with this flag false and stays collapsed until setExpand(true) is called.
     */
    private boolean expand = false;//是否展开

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getGroupString() {
        return groupString;
    }

    public void setGroupString(String groupString) {
        this.groupString = groupString;
    }

    @Override
    public String toString() {
        // Prints both fields for logging. A null label prints as null.
        return "GroupString [expand=" + expand + ", groupString=" + groupString + "]";
    }

}
