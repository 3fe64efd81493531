/*
 * Callback asking for deletion of the scene at the given position.
 */
package at.gateway.aiyunjiayuan.inter;

public interface DeleteNativeSceneInter {
    void deleteNativeScene(int pos);
}
