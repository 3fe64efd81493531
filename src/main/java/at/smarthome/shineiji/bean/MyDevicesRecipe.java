/*
 * Groups a parent MyDevices with its MyDevicesIngredient children for an expandable list, and
 * hands the children out through Parent's getChildList.
 */
package at.smarthome.shineiji.bean;

import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**   
 * 实现Parent<MyDevicesIngredient>的类
 */
public class MyDevicesRecipe implements Parent<MyDevicesIngredient>{
	private MyDevices parentDevice;
    private List<MyDevicesIngredient> mIngredients;

    public MyDevicesRecipe(MyDevices parentDevice, List<MyDevicesIngredient> ingredients) {
        this.parentDevice = parentDevice;
        this.mIngredients = ingredients;
    }
    
    /**
     * Starts with an empty mutable list so children can be added after construction. The
     * two-argument constructor instead keeps whatever list it is given, including null.
     */
    public MyDevicesRecipe(MyDevices devs) {
        this.parentDevice = devs;
        this.mIngredients = new ArrayList<MyDevicesIngredient>();
    }

    public MyDevices getParentDevice() {
        return parentDevice;
    }

    public void setParentDevice(MyDevices parentDevice) {
        this.parentDevice = parentDevice;
    }

    public List<MyDevicesIngredient> getmIngredients() {
        return mIngredients;
    }

    public void setmIngredients(List<MyDevicesIngredient> mIngredients) {
        this.mIngredients = mIngredients;
    }

    @Override
    public List<MyDevicesIngredient> getChildList() {
        // Returns the same list object that getmIngredients returns, so a change made through
        // either getter shows up in the other.
        return mIngredients;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed.
        return false;
    }
}
