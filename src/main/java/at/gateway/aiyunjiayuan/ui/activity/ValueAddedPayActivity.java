/*
 * Presents a two-tab service payment screen, with service bills and payment records, whose tabs
 * IndicatorViewPager links to a ViewPager. onCreate creates both fragments. After recreation it
 * replaces the bills fragment with the one the fragment manager already holds. That way, results
 * forwarded in onActivityResult for request codes 101 and 102 reach the attached instance. The
 * adapter returns the two stored fragments: bills at position 0 and records at every other
 * position.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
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
import at.gateway.aiyunjiayuan.fragment.PayRecordFragment;
import at.gateway.aiyunjiayuan.fragment.ValueAddedPaymentFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class ValueAddedPayActivity extends ATActivityBase {

    private ViewPager mVpMyVisitors;
    private ScrollIndicatorView mSivMyVisitors;
    private Context mContext;
    private MyTitleBar myTitleBar;
    /**
     * Tab labels; a length of 2 sets the page count.
     */
    private String[] versions;

    private ValueAddedPaymentFragment mValueAddedPaymentFragment;
    private PayRecordFragment mPayRecordFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mContext = this;
        versions = new String[]{getString(R.string.service_bills), getString(R.string.pay_record)};

        // Created before findView and init because the adapter built in init hands these out.
        mValueAddedPaymentFragment = new ValueAddedPaymentFragment();
        mPayRecordFragment = new PayRecordFragment();
        // savedInstanceState is non-null only after recreation, when the fragment manager may
        // already hold restored fragments; the last ValueAddedPaymentFragment found replaces the
        // new one. PayRecordFragment is not looked up and stays the new instance.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ValueAddedPaymentFragment) {
                    mValueAddedPaymentFragment = (ValueAddedPaymentFragment) fragment;
                }
            }
        }

        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);
    }

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.service_pay));


        // Only the text colour changes: the tab at the current item gets _5F7EE1 and all others
        // get _162136. selectPercent is ignored.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._162136));
            }
        });


        ColorBar colorBar = new ColorBar(mContext, 0xFF9AAFF2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

    }

    /**
     * 缴费
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 and 102 go to the bills fragment whatever the resultCode, and resultCode and
        // data are passed on unchecked, including null data.
        switch (requestCode) {
            case 101:
            case 102:
                mValueAddedPaymentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return versions.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Inflates a tab view only when none is recycled; the text and AutoUtils sizing run in
            // both cases.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Position 0 is the bills fragment; any other position, which with two labels can only
            // be 1, returns the records fragment.
            if (position == 0) {
                return mValueAddedPaymentFragment;
            } else {
                return mPayRecordFragment;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -1 for every object, whichever fragment is asked about.
            return -1;
        }
    }
}
