/*
 * Wraps a public list of NewScene entries, created empty, so callers can add to combs without a
 * null check.
 */
package at.smarthome.zigbee.bean;

import java.util.ArrayList;
import java.util.List;

public class NewScenes {
	public List<NewScene> combs = new ArrayList<NewScene>();

	@Override
	public String toString() {
		return "NewScenes [combs=" + combs + "]";
	}
}
