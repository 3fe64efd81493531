/*
 * Pairs a Devices object with a boolean flag, as one child item of a MonitorRecipe.
 */
package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Devices;

public class MonitorIngredient {
	private boolean mIsVegetarian;
	private Devices dev;
	
	public MonitorIngredient() {
	}
	
	public MonitorIngredient(boolean mIsVegetarian, Devices dev) {
		super();
		this.mIsVegetarian = mIsVegetarian;
		this.dev = dev;
	}

	public boolean ismIsVegetarian() {
		return mIsVegetarian;
	}

	public void setmIsVegetarian(boolean mIsVegetarian) {
		this.mIsVegetarian = mIsVegetarian;
	}

	public Devices getDev() {
		return dev;
	}

	public void setDev(Devices dev) {
		this.dev = dev;
	}
	
}
