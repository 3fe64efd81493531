/*
 * Holds the NewScene list named keys. The list starts empty, so getKeys returns a non-null list
 * unless setKeys is given null.
 */
package at.smarthome.zigbee.bean;

import java.util.ArrayList;
import java.util.List;

public class ListScenesForPanel {
	List<NewScene> keys = new ArrayList<NewScene>();

	public List<NewScene> getKeys() {
		return keys;
	}

	public void setKeys(List<NewScene> keys) {
		this.keys = keys;
	}

	@Override
	public String toString() {
		return "ListScenesForPanel [keys=" + keys + "]";
	}
	
}
