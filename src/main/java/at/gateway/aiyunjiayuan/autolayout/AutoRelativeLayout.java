/*
 * Makes the base library's auto-scaling relative layout available under the app's own package for
 * use in its layouts.
 */
package at.gateway.aiyunjiayuan.autolayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's auto-scaled relative layout: the base library's AutoRelativeLayout.
 */
public class AutoRelativeLayout extends at.smarthome.base.views.autolayout.AutoRelativeLayout {

    /**
     * The constructor used when inflating from XML; it passes a default style attribute of 0.
     */
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
