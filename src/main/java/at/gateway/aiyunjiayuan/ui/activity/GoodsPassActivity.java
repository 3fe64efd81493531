/*
 * Goods-release screen with two tabs, the release records and a new application, shown as
 * fragments in a ViewPager tied to a scrolling tab indicator. The string array versions supplies
 * the tab titles and the page count. Its order must match getFragmentForPage: position 0 is the
 * record page, any other position the apply page. A transition listener colours the selected tab's
 * title differently from the others. onRefresh returns to the record tab and asks the record
 * fragment to reload.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.fragment.GoodsPassApplyFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassRecordFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * 物品放行
 */

public class GoodsPassActivity extends ATActivityBase {
    private ViewPager mVpMyVisitors;
    private ScrollIndicatorView mSivMyVisitors;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Tab titles; its length is the page count, and index 0 must stay the record tab.
     */
    private String[] versions;
    private Context mContext;
    /**
     * Set only when the adapter creates page 0; onRefresh calls it directly, so page 0 must have
     * been created first.
     */
    private GoodsPassRecordFragment mGoodsPassRecordFragment;
    private MyTitleBar myTitleBar;

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        mContext = this;
        // Filled before init because the adapter built there reads it for the count and the
        // titles.
        versions = new String[]{getString(R.string.pass_record), getString(R.string.pass_apply)};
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
        myTitleBar.setTitle(getString(R.string.goods_pass));
        // Runs as tabs change state; the current item's tv_time gets one colour and every other
        // tab's title the other.
        mSivMyVisitors.setOnTransitionListener((itemView, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                TextView text = itemView.findViewById(R.id.tv_time);
                TextView text1 = (TextView) text;
                text1.setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                TextView text = itemView.findViewById(R.id.tv_time);
                TextView text1 = (TextView) text;
                text1.setTextColor(getResources().getColor(R.color._162136));
            }
        });
        // Indicator bar in opaque ARGB colour 0xff9aaff2, height 9 and width 72, drawn under the
        // selected tab.
        ColorBar colorBar = new ColorBar(mContext, 0xff9aaff2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        mIndicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        mIndicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    public void onRefresh() {
        // The indicator and the pager are both moved to the first page, with animation, so they
        // stay in step.
        mSivMyVisitors.setCurrentItem(0, true);
        mIndicatorViewPager.setCurrentItem(0, true);
        mGoodsPassRecordFragment.sqOwnerGetArticleAllPass();
    }

    /**
     * 生成页面适配器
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
            // Inflates a tab view only when none is recycled, then sets its title and scales it
            // with AutoUtils.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ATFragment fragment;
            if (position == 0) {
                // Each call creates a new record fragment and replaces the field, so the field
                // always points at the last one made.
                mGoodsPassRecordFragment = new GoodsPassRecordFragment();
                fragment = mGoodsPassRecordFragment;
            } else {
                fragment = new GoodsPassApplyFragment();
            }
            return fragment;
        }


        @Override
        public int getItemPosition(Object object) {
            // -1 is PagerAdapter.POSITION_UNCHANGED, so on a data-set change every existing page
            // keeps its place and is not rebuilt.
            return -1;
        }
    }
}
