/*
 * Wraps a MyDevices with a boolean flag so it can serve as a child row, and orders wrappers by the
 * device's dev_id, so sorting a list of them gives ascending ids.
 */
package at.smarthome.shineiji.bean;

import android.support.annotation.NonNull;

import at.smarthome.base.bean.MyDevices;

/**   
 * 成分的类
 */
public class MyDevicesIngredient implements Comparable<MyDevicesIngredient>{
	private boolean mIsVegetarian;
    private MyDevices dev;

    public MyDevicesIngredient(boolean isVegetarian, MyDevices dev) {
        this.mIsVegetarian = isVegetarian;
        this.dev = dev;
    }

    public boolean ismIsVegetarian() {
        return mIsVegetarian;
    }

    public void setmIsVegetarian(boolean mIsVegetarian) {
        this.mIsVegetarian = mIsVegetarian;
    }

    public MyDevices getDev() {
        return dev;
    }

    public void setDev(MyDevices dev) {
        this.dev = dev;
    }

	@Override
	public int compareTo(@NonNull MyDevicesIngredient o) {
		// The ids are compared directly rather than subtracted, so large or negative ids cannot
		// overflow. For example, ids 4 and 9 give -1, and equal ids give 0. Both wrappers need a
		// non-null dev.
		return this.dev.getDev_id() > o.getDev().getDev_id() ? 1 : this.dev.getDev_id() < o.getDev().getDev_id() ? -1:0;
	}
}
