/*
 * Lists goods pass records in four tabs, each a fragment in a ViewPager tied to a
 * ScrollIndicatorView through IndicatorViewPager. onCreate builds the tab labels, wires the views
 * and then requests the village's building list. The reply in onDataCallback fills a
 * SelectBuildingPopup whose first entry is a 全部 item with an empty key. The labels in versions and
 * the position checks in MyAdapter.getFragmentForPage must stay in the same order.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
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
import at.gateway.aiyunjiayuan.fragment.GoodsPassCheckPassedFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassManageFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassRefuseFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassWaitFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPassManagementActivity extends ATActivityBase {
    public static int REQUEST_CODE_DETAIL = 1001;
    private MyTitleBar myTitleBar;
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    /**
     * Tab labels; their length is the page count that MyAdapter reports, so versions must be set
     * before init attaches the adapter.
     */
    private String[] versions;
    private Context mContext;

    private GoodsPassManageFragment mGoodsPassNoFragment;
    private SelectBuildingPopup mSelectBuildingPopup;
    private List<SelectBuildingBean> mSelectBuildingList = new ArrayList<>();
    private SelectBuildingBean mSelectBuildingBean;
    private GoodsPassCheckPassedFragment goodsPassCheckPassedFragment;
    private GoodsPassWaitFragment goodsPassWaitFragment;
    private GoodsPassRefuseFragment goodsPassRefuseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pass);
        // mContext must be set before init, which passes it to ColorBar.
        mContext = this;

        versions = new String[]{getString(R.string.wait_for_review), getString(R.string.audit_refused), getString(R.string.audit_pass), getString(R.string.passed1)};
        findView();
        init();
        // The dialog is dismissed in onDataCallback once the reply arrives.
        showLoadingDialog(getString(R.string.loading));
        sqManagementPassBuildingList();
    }


    /**
     * Requests the buildings of the current village; the answer is handled in onDataCallback under
     * the same cmd.
     */
    public void sqManagementPassBuildingList() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_pass_building_list");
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

                case "sq_management_pass_building_list":
                    if ("success".equals(result)) {
                        // The "list" field holds a JSON array that Gson turns into
                        // SelectBuildingBean objects.
                        List<SelectBuildingBean> selectBuildingList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<SelectBuildingBean>>() {
                        }.getType());
                        runOnUiThread(() -> {
                            // The list is rebuilt on each reply. Clearing first keeps a repeated
                            // reply from duplicating entries, and the 全部 entry goes in at index 0,
                            // ahead of the server's buildings.
                            mSelectBuildingList.clear();
                            mSelectBuildingList.add(mSelectBuildingBean);
                            mSelectBuildingList.addAll(selectBuildingList);
                            mSelectBuildingPopup.setList(mSelectBuildingList);
                        });

                    }
                    break;
            }
            // Dismisses the loading dialog for any cmd once result and cmd have been read.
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
        // is only created in init.
        findViewById(R.id.tv_select_buiding).setOnClickListener(v -> mSelectBuildingPopup.showPopupWindow());

    }

    private void init() {

        // Building entry with an empty key and the label 全部, placed first in the popup list.
        mSelectBuildingBean = new SelectBuildingBean();
        mSelectBuildingBean.setKey("");
        mSelectBuildingBean.setValue("全部");

        mSelectBuildingPopup = new SelectBuildingPopup(this);
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.goods_pass_record));
        // As the indicator moves, the current tab's label gets colour _5F7EE1 and every other
        // tab's label gets _162136.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));

            } else {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._162136));

            }
        });

        ColorBar colorBar = new ColorBar(mContext, 0xff9AAFF2, 9);
        colorBar.setWidth(72);
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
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

            // Inflates a tab only when no recycled view is given, then relabels it and rescales it
            // with AutoUtils.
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
            // Builds a new fragment on every call and keeps the latest in the matching field:
            // position 0 the wait fragment, 1 the refuse fragment, 2 the check-passed fragment,
            // and any other position the manage fragment.
            ATFragment fragment;
            if (position == 0) {
                goodsPassWaitFragment = new GoodsPassWaitFragment();
                fragment = goodsPassWaitFragment;
            } else if (position == 1) {
                goodsPassRefuseFragment = new GoodsPassRefuseFragment();
                fragment = goodsPassRefuseFragment;
            } else if (position == 2) {
                goodsPassCheckPassedFragment = new GoodsPassCheckPassedFragment();
                fragment = goodsPassCheckPassedFragment;
            } else {
                mGoodsPassNoFragment = new GoodsPassManageFragment();
                fragment = mGoodsPassNoFragment;
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_UNCHANGED tells the ViewPager that existing pages keep their positions, so
            // notifyDataSetChanged does not recreate them.
            return PagerAdapter.POSITION_UNCHANGED;
        }

    }

}
