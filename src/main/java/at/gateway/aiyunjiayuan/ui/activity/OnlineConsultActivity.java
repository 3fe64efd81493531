/*
 * Hosts the online-consultation screen as two swipeable tabs, new problem and history, joined to a
 * scroll indicator by IndicatorViewPager. Intent extras pick the title source and the starting
 * page. MyAdapter builds the tab views from versions and creates the fragments. It keeps the
 * newest NewProblemFragment so that onActivityResult can forward results to it.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import at.gateway.aiyunjiayuan.fragment.HistoryProblemFragment;
import at.gateway.aiyunjiayuan.fragment.NewProblemFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

/**
 * @ Description: 在线咨询
 */

public class OnlineConsultActivity extends ATActivityBase {
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    private MyTitleBar myTitleBar;
    private Context mContext;
    /**
     * Tab labels. getCount reads this array, so it has to be filled before init attaches the
     * adapter.
     */
    private String[] versions;
    private String order_type;
    private boolean refresh;
    private NewProblemFragment mNewProblemFragment;
    /**
     * When true, a fixed title is used instead of the title stored for order_type.
     */
    private boolean from_property;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        from_property = getIntent().getBooleanExtra("from_property", false);
        order_type = getIntent().getStringExtra("order_type");
        refresh = getIntent().getBooleanExtra("refresh", false);

        mContext = this;
        versions = new String[]{getString(R.string.new_problem), getString(R.string.history_problem)};

        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);
    }

    private void init() {

        if (from_property) {
            myTitleBar.setTitle(getString(R.string.property_establish_order));
        } else {
            // The title is looked up under "order_type" plus the extra, so an order_type of "3"
            // reads the key "order_type3". If nothing is stored there, the fixed property title is
            // used.
            myTitleBar.setTitle("" + SPUtils.get(mContext, "order_type" + order_type, getString(R.string.property_establish_order)));
        }
        myTitleBar.showRightButton(false);

        // Recolours each tab's label as the pager moves, giving the current tab one colour and
        // every other tab the other.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._515669));
            }
        });
        // The indicator bar is 9 high and 72 wide, in ColorBar's own units.
        ColorBar colorBar = new ColorBar(mContext, 0xFF9AAFF2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        // Spreads the tabs evenly across the indicator width.
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        //设置适配器
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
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
            if (convertView == null) {
                // Inflates a new tab view only when no view is given to reuse. The label is set on
                // every call, so a reused view shows the right text.
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            // Scales the freshly bound tab view with AutoUtils.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ATFragment top;
            if (position == 0) {
                // Page 0 gets a new NewProblemFragment, which is also stored in
                // mNewProblemFragment so that activity results can reach it. Any other position
                // gets a HistoryProblemFragment.
                top = mNewProblemFragment = new NewProblemFragment();
            } else {
                top = new HistoryProblemFragment();
            }
            return top;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells ViewPager to keep its existing pages when the adapter
            // reports a change, rather than rebuilding them.
            return PagerAdapter.POSITION_UNCHANGED;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the new-problem fragment, and only after its page has been created;
        // until then they stop here.
        if (mNewProblemFragment != null) {
            mNewProblemFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
