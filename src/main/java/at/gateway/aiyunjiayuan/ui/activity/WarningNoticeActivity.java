/*
 * Shows the alert notice screen: a RecyclerView backed by WarningNoticeRVAdapter under a headline
 * built from two string resources around a day count, with color and size spans on its parts. No
 * server request is made here. Pull-to-refresh only closes its indicator after 500 ms, and
 * load-more is turned off.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.WarningNoticeRVAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 功能介绍:告警通知
 */
public class WarningNoticeActivity extends ATActivityBase {
    private Activity mContext;
    private TextView mTvDay;
    private MyTitleBar myTitleBar;
    private RecyclerView mRvWarningNotice;
    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning_notice);
        mContext = this;
        findView();
        init();
    }

    /**
     * Joins the two resource strings around day, then colors and sizes three ranges at fixed
     * offsets. With day "1246" (length 4), the ranges are 0 to 7 (42 px), 8 to 14 (60 px) and 15
     * to 18 (42 px). The offsets are fixed numbers, so they fit only resource strings of matching
     * length. An end past the text length makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableString generateCenterSpannableText(String day) {
        SpannableString s = new SpannableString(getString(R.string.has_continued_to_protect_you) + day + getString(R.string.days_safety));
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF505050")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF37ACFF")), 8, day.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF505050")), day.length() + 11, day.length() + 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        s.setSpan(new AbsoluteSizeSpan(42), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(60), 8, day.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(42), day.length() + 11, day.length() + 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        mRvWarningNotice = (RecyclerView) findViewById(R.id.rv_warning_notice);
        mTvDay = (TextView) findViewById(R.id.tv_day);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        mRvWarningNotice.setLayoutManager(new LinearLayoutManager(mContext));
        WarningNoticeRVAdapter mWarningNoticeRVAdapter = new WarningNoticeRVAdapter(mContext);
        mRvWarningNotice.setAdapter(mWarningNoticeRVAdapter);
        // The headline is built once, from the fixed string "1246".
        mTvDay.setText(generateCenterSpannableText("1246"));


        // With load-more disabled, only pull-to-refresh is available.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the no-more-data flag and closes the indicator after 500 ms; no data is
                // reloaded.
                mSmartRefreshLayout.setNoMoreData(false);
                refreshLayout.finishRefresh(500);
            }
        });
    }
}
