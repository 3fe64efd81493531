/*
 * Shows two tabs, authorizations and traffic records, as a ViewPager tied to a ScrollIndicatorView
 * through IndicatorViewPager. onCreate builds the tab titles before init, because the adapter
 * reads them for both the page count and the labels. The tab text color follows the selected
 * position, and each page is a new fragment chosen by its index.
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
import at.gateway.aiyunjiayuan.fragment.PeopleAccessRecordFragment;
import at.gateway.aiyunjiayuan.fragment.WisdomPassMyFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class WisdomPassActivity extends ATActivityBase {
    private Context mContext;

    private MyTitleBar myTitleBar;
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    /**
     * Tab titles, indexed by page position. The array length sets how many pages the adapter
     * reports.
     */
    private String[] versions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        //初始化
        mContext = this;

        versions = new String[]{getString(R.string.my_authorization), getString(R.string.traffic_record)};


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
        myTitleBar.setTitle(getString(R.string.wise_pass));

        // Called as the pager moves. The current tab's label gets the highlight color and every
        // other label gets the plain color.
        mSivMyVisitors.setOnTransitionListener((view, position, positionOffset) -> {
            if(position == mSivMyVisitors.getCurrentItem()){
                ((TextView)(view.findViewById(R.id.tv_time))).setTextColor(getResources().getColor(R.color._5F7EE1));
            }else{
                ((TextView)(view.findViewById(R.id.tv_time))).setTextColor(getResources().getColor(R.color._515669));
            }
        });
        ColorBar cb =  new ColorBar(mContext, 0xff9AAFF2,9);
        cb.setWidth(72);
        mSivMyVisitors.setScrollBar(cb);

        // Spreads the tabs across the indicator's width and does not size each one to its text.
        mSivMyVisitors.setSplitAuto(true);

        // The adapter is set only after the indicator's scroll bar and split mode, so the tabs are
        // built with those settings.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        WisdomPassActivity.MyAdapter adapter = new WisdomPassActivity.MyAdapter(getSupportFragmentManager());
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
            // A recycled tab view is reused, and only its label text is changed.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.tv_time);
            tv.setText(versions[position]);
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Position 0 gets the authorization fragment. Any other position, which with two
            // titles means 1, gets the access-record fragment.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new WisdomPassMyFragment();
            } else {
                fragment = new PeopleAccessRecordFragment();
            }
            return fragment;
        }

        /**
         * POSITION_UNCHANGED keeps existing pages when the adapter is notified of changes, since
         * the set of tabs never changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
