package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's header pager: the base library's HeaderViewPager.
 */
public class HeaderViewPager extends at.smarthome.base.views.HeaderViewPager {

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
