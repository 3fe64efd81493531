/*
 * Hosts two searchable visitor record tabs, car records and pedestrian records, in a ViewPager
 * tied to a scroll indicator. A single EditText serves both tabs. The hashMap keeps each tab's
 * last submitted query by page index and restores it with a matching hint when the tab changes.
 * Submitting posts an EventIntegerString named "visitor_search", carrying the tab index and text,
 * on the EventBus. The title bar's right button opens VisitorsManageActivity.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.SelectBuildingBean;
import at.gateway.aiyunjiayuan.db.EventIntegerString;
import at.gateway.aiyunjiayuan.fragment.VisitorCarManageFragment;
import at.gateway.aiyunjiayuan.fragment.VisitorPassManageFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 访客管理
 */

public class VisitorManagementActivity extends ATActivityBase {

    private Context mContext;
    private MyTitleBar myTitleBar;
    private ScrollIndicatorView mSivMyVisitors;
    private ViewPager mVpMyVisitors;
    /**
     * Tab titles; their count sets the number of pages.
     */
    private String[] versions;
    private EditText editText;
    private SelectBuildingBean mSelectBuildingBean;
    private List<SelectBuildingBean> mSelectBuildingList = new ArrayList<>();
    public static int REQUEST_CODE_DETAIL = 1001;
    /**
     * Last submitted search text per page index, seeded with empty strings for pages 0 and 1 so a
     * restore never sets null.
     */
    private HashMap<Integer, String> hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_management);
        mContext = this;
        // Index 0 is the car tab and index 1 the person tab, matching the fragments MyAdapter
        // creates.
        versions = new String[2];
        versions[0] = getString(R.string.visitor_car_record);
        versions[1] = getString(R.string.visitor_person_record);
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSivMyVisitors = (ScrollIndicatorView) findViewById(R.id.siv_my_visitors);
        mVpMyVisitors = (ViewPager) findViewById(R.id.vp_my_visitors);
        editText = (EditText) findViewById(R.id.editText);
    }

    private void init() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the IME is active and the focused view has a window token.
        if (imm.isActive() && getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        hashMap = new HashMap<>();
        hashMap.put(0, "");
        hashMap.put(1, "");
        mSelectBuildingBean = new SelectBuildingBean();
        mSelectBuildingBean.setKey("");
        mSelectBuildingBean.setValue("全部");
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setRightButtonImage(R.drawable.property_record);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.visitor_record));
        myTitleBar.setRightButtonBackground(R.drawable.selector_transparent_login_btn);
        myTitleBar.setClickListener(() ->
                startActivity(new Intent(mContext, VisitorsManageActivity.class)));

        myTitleBar.setTitle(getString(R.string.visitor_manage));

        // As tabs change, colors the title of the current tab with the highlight color and every
        // other tab with the normal color.
        mSivMyVisitors.setOnTransitionListener((view, position, selectPercent) -> {
            if (position == mSivMyVisitors.getCurrentItem()) {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._5F7EE1));
            } else {
                ((TextView) view.findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color._162136));
            }
        });

        // Slide bar under the tabs, built with the given color and height 9, then set to width 72.
        ColorBar colorBar = new ColorBar(mContext, 0xff9aaff2, 9);
        colorBar.setWidth(72);       //设置长度
        mSivMyVisitors.setScrollBar(colorBar);
        mSivMyVisitors.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(mSivMyVisitors, mVpMyVisitors);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        // On each page change, the hint switches between plate number and name or phone, the tab's
        // saved text is restored, and the keyboard is hidden.
        indicatorViewPager.setOnIndicatorPageChangeListener((preItem, currentItem) -> {
            if(currentItem == 0){
                editText.setHint(R.string.plate_number);
            }else {
                editText.setHint(R.string.name_or_phone);
            }
            // Only submitted text is stored, so text typed but not submitted on the previous tab
            // is replaced here.
            editText.setText(hashMap.get(currentItem));
            InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm1.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            boolean flag = false;
            // Send, Done, or an Enter key-down counts as a submit. The text is saved for the
            // current page before the event is posted, and returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEND|| actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                hashMap.put(indicatorViewPager.getCurrentItem(), editText.getText().toString());
                EventBus.getDefault().post(new EventIntegerString("visitor_search", indicatorViewPager.getCurrentItem(), editText.getText().toString()));
                flag = true;
            }
            return flag;
        });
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
            // Inflates the tab layout only when there is no recycled view, then sets the title and
            // scales the view with AutoUtils.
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
            // Position 0 gives the car fragment; any other position gives the pass fragment.
            if(position == 0){
                return new VisitorCarManageFragment();
            }else {
                return new VisitorPassManageFragment();
            }
        }

        /**
         * 页面位置保持不变
         * @param object object
         * @return 位置标识
         */
        @Override
        public int getItemPosition(Object object)
        {

            // With POSITION_UNCHANGED, a data set change never makes the ViewPager remove or
            // recreate the existing fragments.
            return PagerAdapter.POSITION_UNCHANGED;
        }


    }

}
