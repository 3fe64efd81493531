package at.smarthome.camera.views;

import android.content.Context;

/**
 * The camera password dialog; it is the app's dialog of the same name.
 */
public class CameraInputPassDialog extends at.gateway.aiyunjiayuan.views.CameraInputPassDialog {

    public CameraInputPassDialog(Context context) {
        super(context);
    }
}
