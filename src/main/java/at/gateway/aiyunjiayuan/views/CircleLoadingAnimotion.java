package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the ring drawn round a scene while it runs (at.smarthome.shineiji.views.CircleLoadingAnimotion).
 */
public class CircleLoadingAnimotion extends at.smarthome.shineiji.views.CircleLoadingAnimotion {
    public CircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
