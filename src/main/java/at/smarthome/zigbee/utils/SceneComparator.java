/*
 * Orders scenes by their create time, oldest first, when used to sort.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.SuperScene;

import java.util.Comparator;

//定义比较器，按创建时间排列
public class SceneComparator implements Comparator<SuperScene> {

    @Override
    public int compare(SuperScene lhs, SuperScene rhs) {
        // Long.compare returns only the sign, so very large times cannot overflow.
        return Long.compare(lhs.getMyCreate_time(), rhs.getMyCreate_time());
    }
}
