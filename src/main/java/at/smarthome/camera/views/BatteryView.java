package at.smarthome.camera.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Battery gauge of the door lock; it is the gauge of the infrared remotes.
 */
public class BatteryView extends at.smarthome.infrared.views.BatteryView {

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
