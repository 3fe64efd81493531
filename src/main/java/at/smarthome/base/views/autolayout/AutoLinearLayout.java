/*
 * Scales each child to the current screen through AutoUtils.auto right after LinearLayout adds it,
 * so children inflated from XML and children added in code get the same treatment.
 */
package at.smarthome.base.views.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import at.smarthome.base.views.autolayout.util.AutoUtils;

/**
 * A LinearLayout whose children are scaled to this screen (AutoUtils) as they are added.
 */
public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(android.view.View child) {
        super.onViewAdded(child);
        // Runs after the superclass has attached the child and its layout params, which AutoUtils
        // rewrites in place.
        AutoUtils.auto(child);
    }
}
