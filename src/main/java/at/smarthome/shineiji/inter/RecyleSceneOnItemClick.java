/*
 * Callback reporting the position of a clicked scene item.
 */
package at.smarthome.shineiji.inter;

public interface RecyleSceneOnItemClick {
	void itemClick(int position);
}
