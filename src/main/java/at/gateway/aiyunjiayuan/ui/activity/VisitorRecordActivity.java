/*
 * Shows visitor records on two swipeable pages, backed by VisitorsStateFragment and
 * VisitorsHistoryFragment, with a tab strip above them and a building picker popup. onCreate finds
 * the views and builds the popup, tabs and pager. It then shows a loading dialog and asks the
 * village server for the building list. The reply arrives in onDataCallback, which fills the popup
 * behind a fixed first entry and closes the dialog. The two fragment fields are set both when the
 * adapter creates a page and when a fragment attaches, so onActivityResult can tell each page to
 * reload after a RESULT_OK result.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.basepopup.SelectBuildingPopup;
import at.gateway.aiyunjiayuan.bean.SelectBuildingBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.fragment.VisitorsHistoryFragment;
import at.gateway.aiyunjiayuan.fragment.VisitorsStateFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍:访客记录
 */
public class VisitorRecordActivity extends ATActivityBase {
    /**
     * Only a result that arrives with this request code and RESULT_OK makes both pages reload in
     * onActivityResult.
     */
    public static int REQUEST_CODE_DETAIL = 1001;
    private Context mContext;
    private ViewPager mVpMyVisitors;
    private ScrollIndicatorView mSivMyVisitors;
    private VisitorsStateFragment mVisitorsStateFragment;
    private VisitorsHistoryFragment mVisitorsHistoryFragment;
    private MyTitleBar myTitleBar;
    private SelectBuildingPopup mSelectBuildingPopup;
    /**
     * Entry built in init that is put at index 0 of the popup list on every building-list reply,
     * ahead of the server's buildings.
     */
    private SelectBuildingBean mSelectBuildingBean;
    /**
     * Backing list for the popup, reused across replies; it is cleared before refilling, so a
     * repeated reply replaces entries rather than duplicating them.
     */
    private List<SelectBuildingBean> mSelectBuildingList = new ArrayList<>();

    /**
     * Tab labels; the array length (two) is the page count in MyAdapter, and the order matches the
     * pages, so index 0 labels the VisitorsStateFragment page.
     */
    private String[] versions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pass);
        mContext = this;
        versions = new String[]{getString(R.string.visitors_state), getString(R.string.visitors_history)};
        // findView must run before init, which configures the views it finds. init must run before
        // the request, because the reply handler uses the popup and fixed entry that init creates.
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        sqManagementVisitorBuildingList();
    }

    /**
     * Sends the building-list command for the current village id; the answer is not returned here
     * but handled later in onDataCallback.
     */
    public void sqManagementVisitorBuildingList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_visitor_building_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());

            switch (jsonObject.getString("cmd")) {
                case "sq_management_visitor_building_list":
                    if ("success".equals(result)) {
                        List<SelectBuildingBean> selectBuildingList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<SelectBuildingBean>>() {
                        }.getType());
                        // The list and popup are changed inside runOnUiThread, so the view work
                        // runs on the main thread whichever thread delivers the callback.
                        runOnUiThread(() -> {
                            mSelectBuildingList.clear();
                            // The fixed entry goes in first. For example, three server buildings
                            // give four rows, with the fixed entry on top.
                            mSelectBuildingList.add(mSelectBuildingBean);
                            mSelectBuildingList.addAll(selectBuildingList);
                            mSelectBuildingPopup.setList(mSelectBuildingList);
                        });
                    }
                    break;
                default:
                    break;
            }
            // Runs for every reply that parsed, including other commands and failed results, so
            // the dialog from onCreate closes even when the list is not updated.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);
        // The lambda reads mSelectBuildingPopup at click time, so it works even though the popup
        // is only created later, in init.
        findViewById(R.id.tv_select_buiding).setOnClickListener(v -> {
            mSelectBuildingPopup.showPopupWindow();
        });
    }

    private void init() {
        mSelectBuildingBean = new SelectBuildingBean();
        mSelectBuildingBean.setKey("");
        mSelectBuildingBean.setValue("\u5168\u90e8");
        mSelectBuildingPopup = new SelectBuildingPopup(this);

        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setTitle(getString(R.string.visitor_record));
        mSivMyVisitors.setOnTransitionListener(new OnTransitionTextListener().setColor(0xff37acff, 0xff505050));
        // Restyles each tab view by comparing its position with the current item: the current tab
        // gets the selected background and text color, and every other tab gets the plain ones.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_stroke_nor));
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                view.setBackground(getResources().getDrawable(R.drawable.shape_right_stroke));
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._162136));
            }
        });
        ColorBar colorBar = new ColorBar(mContext, 0xff37acff, 4);
        mSivMyVisitors.setScrollBar(colorBar);

        mSivMyVisitors.setSplitAuto(true);
        // Links the tab strip to the pager so tabs and pages stay in step; MyAdapter supplies both
        // the tab views and the fragments.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fields must already point at live fragments; they are filled by getFragmentForPage
        // and by onAttachFragment.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_DETAIL == requestCode) {
            mVisitorsStateFragment.sqManagementGetInvitestate();
            mVisitorsHistoryFragment.sqManagementGetInviteRcd();
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof VisitorsStateFragment) {
            mVisitorsStateFragment = (VisitorsStateFragment) fragment;
        } else if (fragment instanceof VisitorsHistoryFragment) {
            mVisitorsHistoryFragment = (VisitorsHistoryFragment) fragment;
        }
    }

    /**
     * Supplies one tab view and one fragment per entry in versions.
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
            // A recycled tab view is reused as is; a layout is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_indicator_tab, container, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_time);
            textView.setText(versions[position]);
            // Scales the tab view's dimensions through AutoUtils after its label is set.
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ATFragment fragment;
            // Position 0 gives the state page and any other position gives the history page. Each
            // call creates a new instance and overwrites the matching field.
            if (position == 0) {
                mVisitorsStateFragment = new VisitorsStateFragment();
                fragment = mVisitorsStateFragment;
            } else {
                mVisitorsHistoryFragment = new VisitorsHistoryFragment();
                fragment = mVisitorsHistoryFragment;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }
}
