package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's gesture pad: the base library's GestureLockView.
 */
public class GestureLockView extends at.smarthome.base.views.GestureLockView {

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
