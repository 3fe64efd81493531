/*
 * Pairs a display name with an int key and a selection flag; the constructor sets name and key,
 * and selected starts false until setSelected is called.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

public class ChildItem {
    private String childName;
    private int childKey;
    private boolean selected = false;

    public ChildItem(String childName, int childKey) {
        this.childName = childName;
        this.childKey = childKey;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getChildKey() {
        return childKey;
    }

    public void setChildKey(int childKey) {
        this.childKey = childKey;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
