/*
 * Builds the property payment screen out of two fragments paged by an IndicatorViewPager.
 * DataUpPretreatment holds the handlers that get the server's replies. hear() swaps which tab's
 * handler is registered there, and ask() makes the shown tab send its bill request. Fragment
 * lifecycle callbacks and the page change listener call these two in turn, so that whichever tab
 * is on screen is registered and has asked last. Payment results are passed on to a tab by their
 * request code.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.fragment.AdvancePropertyPayFragment;
import at.gateway.aiyunjiayuan.fragment.CurrentPropertyPayFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.communication.DataUpPretreatment;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * 物业缴费: the property bills due now and the months paid in advance, in two tabs; the title's
 * button opens the property payment records. The cashier page reports back to the tab that opened
 * it (request 101 current, 102 advance). Both tabs are alive at once and ask for bills with the
 * same commands, while every reply reaches every listener: so only the shown tab hears the server's
 * replies, and it asks for its bills again when it is shown and after the other tab asked for its own.
 */
public class PropertyPaymentActivity extends ATActivityBase {
    /**
     * Tab titles: index 0 is the current bills and index 1 the advance payments, matching the page
     * positions used by getFragmentForPage, ask and hear.
     */
    private String[] versions;
    private ScrollIndicatorView mSivMyVisitors;
    private CurrentPropertyPayFragment mCurrentPropertyPayFragment;
    private AdvancePropertyPayFragment mAdvancePropertyPayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        versions = new String[]{getString(R.string.current_property_pay), getString(R.string.advance_property_pay)};
        // The two fragments are created once and kept in fields, so the pager, hear(), ask() and
        // onActivityResult all work on the same instances.
        mCurrentPropertyPayFragment = new CurrentPropertyPayFragment();
        mAdvancePropertyPayFragment = new AdvancePropertyPayFragment();

        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.property_pay));
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setRightButtonImage(R.drawable.property_record);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.records));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        myTitleBar.setClickListener(() -> startActivity(new Intent(this, PaymentRecordActivity.class)
                .putExtra("paid_type", "101")));

        mSivMyVisitors = findViewById(R.id.siv_my_visitors);
        ViewPager mVpMyVisitors = findViewById(R.id.vp_my_visitors);
        // Recolours each tab title while the pager moves: the title at the indicator's current
        // item gets the highlight colour, and every other title gets the plain one.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) ->
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(
                        position == mSivMyVisitors.getCurrentItem() ? R.color._5F7EE1 : R.color._162136)));
        ColorBar colorBar = new ColorBar(this, 0xFF9AAFF2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        // The false argument means only the activity's own fragments are reported, not their child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Each time either fragment is created, the handler registration is reset to the
                // tab shown at that moment. A fragment created off screen therefore does not take
                // over the replies.
                hear(mVpMyVisitors.getCurrentItem());
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                // the other tab asked for its bills on resuming: the shown tab's own answer comes last
                if (f != (mVpMyVisitors.getCurrentItem() == 0 ? mCurrentPropertyPayFragment : mAdvancePropertyPayFragment)) {
                    ask(mVpMyVisitors.getCurrentItem());
                }
            }
        }, false);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // hear runs before ask, so the newly shown tab is already listening when its own request's
        // reply comes back.
        indicatorViewPager.setOnIndicatorPageChangeListener((preItem, currentItem) -> {
            hear(currentItem);
            ask(currentItem);
        });
    }

    /**
     * Position 0 asks for the current bills and any other position asks for the prepay list.
     */
    private void ask(int shown) {
        if (shown == 0) {
            mCurrentPropertyPayFragment.getBillListMsg();
        } else {
            mAdvancePropertyPayFragment.getPrepayListMsg();
        }
    }

    /** Only the fragment of the tab shown gets the server's replies. */
    private void hear(int shown) {
        // The other tab's handler is removed before the shown tab's handler is added. For example,
        // with shown 1 the current tab's handler goes and the advance tab's handler comes in, so
        // at most one of them hears replies.
        DataUpPretreatment.removeDataUPAndCallBack((shown == 0 ? mAdvancePropertyPayFragment : mCurrentPropertyPayFragment).handler);
        DataUpPretreatment.setDataUPAndCallBack((shown == 0 ? mCurrentPropertyPayFragment : mAdvancePropertyPayFragment).handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 101 and 102 are forwarded, each to its own tab. Any other code
        // reaches neither fragment.
        if (requestCode == 101) {
            mCurrentPropertyPayFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 102) {
            mAdvancePropertyPayFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Two pages, one for each title in versions.
            return versions.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(versions[position]);
            // Scales the inflated tab view by the auto-layout rules after its text is set.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return position == 0 ? mCurrentPropertyPayFragment : mAdvancePropertyPayFragment;
        }
    }
}
