/*
 * Shows two tabs over a ViewPager: tab 0 holds CommunityMonitorFragment and tab 1 holds
 * MonitorRecordFragment, with titles taken from `versions`. A ScrollIndicatorView is linked to the
 * pager through an IndicatorViewPager, which asks MyAdapter for the tab views and the fragments.
 * While the user swipes, a transition listener recolours each tab title according to whether its
 * tab is the current one.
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
import at.gateway.aiyunjiayuan.fragment.CommunityMonitorFragment;
import at.gateway.aiyunjiayuan.fragment.MonitorRecordFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * 小区-社区视角
 */
public class CommunityMonitorActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    private Context mContext;
    /**
     * Tab titles; its length sets the tab count, so it is filled in onCreate before init attaches
     * the adapter.
     */
    private String[] versions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        mContext = this;
        versions = new String[]{getString(R.string.my_authorization), getString(R.string.use_record)};
        findView();
        init();

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = findViewById(R.id.vp_my_visitors);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.community_vision));
        // Each tab's title view gets one colour when its position is the current item and another
        // colour otherwise.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time))
                        .setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                ((TextView) view.findViewById(R.id.tv_time))
                        .setTextColor(getResources().getColor(R.color._515669));
            }
        });
        // A coloured slide bar, 72 wide, is drawn under the selected tab.
        ColorBar colorBar = new ColorBar(mContext, 0xff9aaff2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        // Spreads the tabs across the indicator's full width.
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
    }

    /**
     * 适配器
     */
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
            // Reuses the recycled tab view and inflates a new one only when none is given;
            // autoSize then scales it to the screen.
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
            // Any position other than 0 gives MonitorRecordFragment; with two titles, only
            // positions 0 and 1 occur.
            return position == 0 ? new CommunityMonitorFragment() : new MonitorRecordFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            //页面位置不变，无需重建
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }
}
