/*
 * Single-method callback that takes the list position of the scene to remove.
 */
package at.smarthome.shineiji.inter;

/**
 * 删除本地场景
 */
public interface DeleteNativeSceneInter {
	void deleteNativeScene(int position);
}
