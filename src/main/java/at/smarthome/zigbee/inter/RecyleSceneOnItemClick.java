/*
 * Callback contract reporting the position of a clicked scene item.
 */
package at.smarthome.zigbee.inter;

public interface RecyleSceneOnItemClick {
    void itemClick(int position);
}
