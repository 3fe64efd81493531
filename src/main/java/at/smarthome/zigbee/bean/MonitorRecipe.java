/*
 * Groups MonitorIngredient items under a name, as a parent row in the expandable recycler view
 * model. getList and getChildList return the same list object, so items added through either show
 * up as this parent's children.
 */
package at.smarthome.zigbee.bean;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class MonitorRecipe implements Parent<MonitorIngredient> {
	private String name;
	private List<MonitorIngredient> list = new ArrayList<MonitorIngredient>();
	public MonitorRecipe() {
	}
	
	public MonitorRecipe(String name) {
		super();
		this.name = name;
	}

	/**
	 * Starts the group with one child, added to the list created by the field initializer.
	 */
	public MonitorRecipe(String name, MonitorIngredient mi) {
		super();
		this.name = name;
		list.add(mi);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<MonitorIngredient> getList() {
		return list;
	}
	public void setList(List<MonitorIngredient> list) {
		this.list = list;
	}
	@Override
	public List<MonitorIngredient> getChildList() {
		return list;
	}
	/**
	 * Returning false makes every group start collapsed.
	 */
	@Override
	public boolean isInitiallyExpanded() {
		return false;
	}
	/**
	 * Another MonitorRecipe is equal when its name matches this one's. The list contents play no
	 * part.
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (other == this) {
			
		}
		else if (other instanceof MonitorRecipe) {
			MonitorRecipe dr = (MonitorRecipe)other;
			if (dr.getName().equals(name)) {
				result = true;
			}else {
				result = false;
			}
		}else {
			result = false;
		}
		return result;
	}
	
	
}
