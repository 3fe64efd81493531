/*
 * Wraps a package-private list of MyPanelScene keys that starts empty; toString labels it
 * ListScenesForPanel rather than this class name.
 */
package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

public class ListMyScenesForPanel {
    java.util.List<MyPanelScene> keys = new ArrayList<>();

    public List<MyPanelScene> getKeys() {
        return keys;
    }

    public void setKeys(List<MyPanelScene> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return "ListScenesForPanel [keys=" + keys + "]";
    }
}
