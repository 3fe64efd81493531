package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's loading wheel: the base library's ProgressWheel.
 */
public class ProgressWheel extends at.smarthome.base.views.ProgressWheel {

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
