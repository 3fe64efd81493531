/*
 * Builds the community monitoring screen, which has three tabs whose labels come from string
 * resources and which the IndicatorViewPager library links to a ViewPager. onCreate fills the
 * label array and creates two fragments, kept in fields, before findView and init run, because the
 * adapter built in init reads both. The first two pages are those stored fragments. That lets the
 * activity forward request-code-101 results to the screen fragment and refresh the saved-record
 * fragment through setRefresh. The third page is created anew each time the adapter asks for it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.fragment.MonitorRecordFragment;
import at.gateway.aiyunjiayuan.fragment.MonitorScreenFragment1;
import at.gateway.aiyunjiayuan.fragment.SaveRecordFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * 小区监控
 */


public class UptownMonitorActivity extends ATActivityBase {
    private ViewPager mVpMyVisitors;
    private ScrollIndicatorView mSivMyVisitors;
    /**
     * Holds the application context, used for the title string and the ColorBar.
     */
    private Context mContext;
    private MyTitleBar myTitleBar;
    /**
     * Tab labels; their count sets the number of pages, and their order must match the branches in
     * getFragmentForPage.
     */
    private String[] versions;

    private MonitorScreenFragment1 mMonitorScreenFragment;
    private SaveRecordFragment mSaveRecordFragment;
    private LinearLayout mLlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uptown_monitor);
        mContext = getApplicationContext();
        // Filled before init because MyAdapter.getCount and getViewForTab read it; index 0 is the
        // monitoring screen, 1 the saved record, 2 all records.
        versions = new String[]{getString(R.string.monitoring_screen), getString(R.string.save_record), getString(R.string.all_record)};

        // Created once here so the adapter, onActivityResult and setRefresh all refer to the same
        // objects.
        mMonitorScreenFragment = new MonitorScreenFragment1();
        mSaveRecordFragment = new SaveRecordFragment();
        // findView must come first, because init calls methods on the views it looks up.
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);

        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);
    }

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setTitle(mContext.getString(R.string.uptown_monitor));
        myTitleBar.showRightButton(false);

        // Text colour transition between the two ARGB values; the listener on the next statement
        // also sets colours per tab.
        mSivMyVisitors.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF37ACFF, 0xFF505050));
        // Picks the style by comparing the tab's position with the current item, not by
        // selectPercent. With current item 1, tab 1 gets shape_right_stroke_nor and colour
        // _5F7EE1, while tabs 0 and 2 get shape_right_stroke and _162136.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()){
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_stroke_nor));
                ((TextView)view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            }else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_stroke));
                ((TextView)view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._162136));
            }
        });

        // Slide bar in the same blue as the selected text colour above.
        ColorBar colorBar = new ColorBar(mContext, 0xFF37ACFF, 4);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With three pages, an off-screen limit of 2 keeps both other pages within range of
        // whichever page is shown.
        indicatorViewPager.setPageOffscreenLimit(2);

    }

    /**
     * Exposes the ll_content layout found in findView to callers outside the activity.
     */
    public LinearLayout getLlContent() {
        return mLlContent;
    }

    /**
     * Reaches the saved-record tab through the field created in onCreate, the same instance that
     * page 1 returns.
     */
    public void setRefresh(){
        mSaveRecordFragment.onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 101, RESULT_OK and non-null data go to the screen
        // fragment; all others get only the base call.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // An IllegalStateException thrown while the fragment handles the result is caught and
            // dropped, so the activity keeps running.
            try {
                mMonitorScreenFragment.onActivityResult(requestCode, resultCode, data);
            } catch (IllegalStateException e) {
            }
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
            // Inflates item_indicator_tab only when no view is recycled; the label text and
            // AutoUtils sizing are applied in both cases.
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
            // Positions 0 and 1 return the field instances; any higher position gets a fresh
            // MonitorRecordFragment on each call.
            if (position == 0) {
                return mMonitorScreenFragment;
            } else if (position == 1) {
                return mSaveRecordFragment;
            } else {
                return new MonitorRecordFragment();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -1 for every object, whichever fragment is asked about.
            return -1;
        }
    }
}
