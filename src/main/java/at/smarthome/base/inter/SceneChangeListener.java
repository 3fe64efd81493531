/*
 * Single no-argument callback, sceneChange, for notifying listeners that scenes changed.
 */
package at.smarthome.base.inter;

public interface SceneChangeListener {
    public void sceneChange();
}
