/*
 * Offers the kinds of trigger a linkage condition can have: a timing option and a device option.
 * It hides the timing row when the caller passes "timed" and the manual text when it passes
 * "auto". The incoming intent, with all its extras, is forwarded to the chosen screen. Any
 * RESULT_OK data from that screen is passed back to the caller and this screen closes.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * 功能：添加条件
 */

public class LinkageAddConditionActivity extends ATActivityBase {
    private Activity mContext;

    private MyTitleBar myTitleBar;
    private TextView tvManual;
    private RelativeLayout rlTiming;
    private RelativeLayout rlDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_add_condition);
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvManual = (TextView) findViewById(R.id.tv_manual);
        rlTiming = (RelativeLayout) findViewById(R.id.rl_timing);
        rlDevice = (RelativeLayout) findViewById(R.id.rl_device);
    }
    private void init() {
        myTitleBar.showRightButton(false);
        Intent intent = getIntent();
        boolean timed = intent.getBooleanExtra("timed",false);
        boolean auto = intent.getBooleanExtra("auto",false);
        if (timed) {
            rlTiming.setVisibility(View.GONE);
        }
        if (auto) {
            tvManual.setVisibility(View.GONE);
        }
        rlTiming.setOnClickListener(view -> {
            // The caller's intent is reused and only its target class changes, so every extra it
            // carried reaches the next screen.
            intent.setClass(this, LinkageTimingActivity.class);
            startActivityForResult(intent,4097);
        });
        rlDevice.setOnClickListener(view -> {
            intent.setClass(this, LinkageDeviceActivity.class);
            startActivityForResult(intent,4097);
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; any request code is accepted, and a cancelled child leaves this screen
        // open.
        if (resultCode == -1) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
