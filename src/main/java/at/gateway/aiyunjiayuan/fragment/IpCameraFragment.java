/*
 * Gives empty bodies for four ICameraControl methods, with audio_send_start returning 0, so camera
 * fragments override only what they use.
 */
package at.gateway.aiyunjiayuan.fragment;

import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.smarthome.camera.utils.manager.ICameraControl;

public abstract class IpCameraFragment extends ATFragment implements ICameraControl {

    @Override
    public void playSound(boolean enable) {
    }

    @Override
    public void screenShot() {

    }


    @Override
    public int audio_send_start() {
        return 0;
    }

    @Override
    public void audio_send_stop() {

    }


}
