/*
 * Camera session controls for upper layers: calling, sound, two-way audio and screenshots.
 */
package at.smarthome.camera.utils.manager;

/**
 * 对接上层，上层可以调用
 */

public interface ICameraControl {
    void call();
    void hangup();
    void playSound(boolean flag);

    int audio_send_start();
    void audio_send_stop();

    void screenShot();

}
