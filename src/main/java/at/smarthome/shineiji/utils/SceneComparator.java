package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.SuperScene;

import java.util.Comparator;

public class SceneComparator implements Comparator<SuperScene> {

    @Override
    public int compare(SuperScene lhs, SuperScene rhs) {
        // Ascending by creation time; the long difference is cast to int, so very large gaps can
        // flip the order.
        return (int) (lhs.getMyCreate_time() - rhs.getMyCreate_time());
    }
}
