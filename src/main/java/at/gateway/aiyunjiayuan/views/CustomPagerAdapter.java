package at.gateway.aiyunjiayuan.views;

/**
 * The app's pager adapter of the device carousel: the device-adding module's CustomPagerAdapter.
 */
public abstract class CustomPagerAdapter extends at.gateway.phone.views.CustomPagerAdapter {
}
