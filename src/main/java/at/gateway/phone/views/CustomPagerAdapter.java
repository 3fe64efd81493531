package at.gateway.phone.views;

import android.support.v4.view.PagerAdapter;

/**
 * The pager adapter the device choice pages extend.
 */
public abstract class CustomPagerAdapter extends PagerAdapter {
}
