/*
 * Scales each child to the current screen through AutoUtils.auto right after RelativeLayout adds
 * it, so children inflated from XML and children added in code are treated alike.
 */
package at.smarthome.base.views.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import at.smarthome.base.views.autolayout.util.AutoUtils;

/**
 * A RelativeLayout whose children are scaled to this screen (AutoUtils) as they are added.
 */
public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        // Runs after the superclass has attached the child, so the child's layout params exist to
        // be rescaled in place.
        AutoUtils.auto(child);
    }
}
