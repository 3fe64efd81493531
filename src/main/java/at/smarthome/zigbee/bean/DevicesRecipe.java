package at.smarthome.zigbee.bean;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * One group (a room, or the devices not yet edited) of the device-editing list; its children are
 * the device rows. Groups are equal when their names are.
 */
public class DevicesRecipe implements Parent<Ingredient> {
    private String mName;
    private List<Ingredient> mIngredients = new ArrayList<>();

    public DevicesRecipe(String name) {
        this.mName = name;
    }

    public String getmName() {
        return mName;
    }

    public List<Ingredient> getmIngredients() {
        return mIngredients;
    }

    @Override
    public List<Ingredient> getChildList() {
        return mIngredients;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DevicesRecipe && ((DevicesRecipe) other).mName.equals(mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
