package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.SuperScene;

import java.util.Comparator;

public class SceneComparator implements Comparator<SuperScene> {

    @Override
    public int compare(SuperScene lhs, SuperScene rhs) {
        // Ascending by creation time; the values are compared directly, so large gaps keep their
        // order.
        return Long.compare(lhs.getMyCreate_time(), rhs.getMyCreate_time());
    }
}
