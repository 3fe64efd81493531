/*
 * Abstract fragment base that gives every ICameraControl operation a no-op default, so subclasses
 * override only what they support; audio_send_start just returns 0.
 */
package at.smarthome.camera.ui.main;

import at.smarthome.base.ui.ATFragment;
import at.smarthome.camera.utils.manager.ICameraControl;

public abstract class IpCameraFragment extends ATFragment implements ICameraControl{

    public void updateWindowSize(int w,int h){}

    @Override
    public void screenShot() {

    }

    @Override
    public void playSound(boolean play) {

    }

    @Override
    public  int audio_send_start() {
        return 0;
    }

    @Override
    public  void audio_send_stop() {

    }
}
