/*
 * Holds a public list of strings that starts empty, for direct access without getters.
 */
package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

public class CustomScenePicList
{
    public List<String> list = new ArrayList<>();
}
