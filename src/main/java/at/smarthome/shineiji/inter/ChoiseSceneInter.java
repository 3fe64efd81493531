/*
 * Callback reporting a scene, its is_native flag, and whether it is chosen.
 */
package at.smarthome.shineiji.inter;

import at.smarthome.base.bean.SuperScene;

public interface ChoiseSceneInter {
void choiseScene(int is_native, SuperScene scene, boolean isChoise);
}
