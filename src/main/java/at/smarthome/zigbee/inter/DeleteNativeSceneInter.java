/*
 * Callback contract asking implementers to delete a scene at a position.
 */
package at.smarthome.zigbee.inter;

public interface DeleteNativeSceneInter {
    void deleteNativeScene(int pos);
}
