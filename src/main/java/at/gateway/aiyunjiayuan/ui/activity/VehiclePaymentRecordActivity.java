/*
 * Two-tab screen that links a ScrollIndicatorView tab strip to a ViewPager. Page 0 holds
 * ParkPayFragment and page 1 holds LeaseBuyoutFragment, with tab labels from versions. onCreate
 * fills versions before init because the adapter reads it for both the page count and the tab
 * text. A transition listener colours the selected tab's label differently from the others.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.fragment.LeaseBuyoutFragment;
import at.gateway.aiyunjiayuan.fragment.ParkPayFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class VehiclePaymentRecordActivity extends ATActivityBase {

    private Context mContext;
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    /**
     * Tab titles; the array length also sets the adapter's page count, so it must be filled before
     * the adapter is attached.
     */
    private String[] versions;
    private MyTitleBar myTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager1);
        mContext = this;

        versions = new String[]{getString(R.string.park_pay), getString(R.string.lease_or_buyout)};

        findView();
        init();
    }


    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);

    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.vehicle_payment_record));

        // Recolours each tab's tv_time text on every transition: the current item gets one colour
        // and every other tab gets a second.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._515669));
            }
        });
        ColorBar colorBar = new ColorBar(mContext, 0xff9aaff2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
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
            // A recycled tab view is reused; inflation happens only when none is passed in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            // AutoUtils scales the tab view, whether it was just inflated or reused.
            AutoUtils.autoSize(convertView);
            return convertView;
        }


        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds a new fragment, and any position other than 0 gets
            // LeaseBuyoutFragment.
            return position == 0 ? new ParkPayFragment() : new LeaseBuyoutFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the pager the pages never move, so a data change does not
            // recreate the fragments.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }


}
