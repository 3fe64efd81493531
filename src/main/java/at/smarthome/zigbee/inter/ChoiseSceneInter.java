/*
 * Callback contract reporting a SuperScene, its position and a checked flag.
 */
package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperScene;

public interface ChoiseSceneInter {
    void choiseScene(int position, SuperScene scene, boolean isCheck);
}
