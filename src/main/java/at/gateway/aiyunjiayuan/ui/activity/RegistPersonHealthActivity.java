/*
 * Shows a two-tab screen whose labels come from the versions array: the first page is a
 * registration form fragment and the second a history fragment. onCreate reads the refresh flag
 * and builds the labels, then calls findView before init, because init uses the views that
 * findView looks up. An IndicatorViewPager joins the ScrollIndicatorView to the ViewPager and asks
 * MyAdapter for each tab view and page fragment. A transition listener recolours the tab text so
 * the selected tab stands out.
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
import at.gateway.aiyunjiayuan.fragment.PersonHealthHistoryFragment;
import at.gateway.aiyunjiayuan.fragment.RegisiPersonHealthFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

public class RegistPersonHealthActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private ViewPager mVpMyVisitors;
    private ScrollIndicatorView mSivMyVisitors;
    /**
     * Tab labels; MyAdapter.getCount returns this array's length, so each label added also adds a
     * page.
     */
    private String[] versions;
    private Context mContext;
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        mContext = this;
        // Optional extra that is false when absent; when true, init asks the indicator to move to
        // another page without animation.
        refresh = getIntent().getBooleanExtra("refresh", false);
        versions = new String[]{getString(R.string.new_regist1), getString(R.string.history)};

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
        myTitleBar.setTitle(getString(R.string.regist_person_health1));
        // Called as tabs move. Only the tab whose position equals the current item gets the
        // highlight colour; every other tab gets the plain colour.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem())
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            else
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._515669));
        });

        // Slide bar drawn under the selected tab, with its colour given as an ARGB value and its
        // width set to 72 below.
        ColorBar colorBar = new ColorBar(mContext, 0xFF9AAFF2, 9);

        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        MyAdapter adapter = new MyAdapter(this.getSupportFragmentManager());
        indicatorViewPager.setAdapter(adapter);
        if (refresh) {
            indicatorViewPager.setCurrentItem(2, false);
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
            // A recycled tab view is reused when one is passed in, so inflation happens only on
            // first use. The label is still set again below, because the recycled view may have
            // shown another position.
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

            // Position 0 gets the registration fragment, and every other position gets the history
            // fragment, which is position 1 with two labels. A new instance is built on each call.
            return position == 0 ? new RegisiPersonHealthFragment() : new PersonHealthHistoryFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

}
