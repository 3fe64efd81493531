/*
 * Shows a detail screen for one alert, with text fields for name, type, system, address and time
 * and a title bar whose right button is hidden. Server replies reach onDataCallback, and only a
 * reply that has a result field and the command "sq_get_lease_co" closes the waiting dialog.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailActivity extends ATActivityBase {

    private Activity mContext;

    private MyTitleBar myTitleBar;

    // 姓名
    private TextView mTvAlertName;
    // 类型
    private TextView mTvAlertType;
    // 系统
    private TextView mTvAlertSystem;
    // 地址
    private TextView mTvAlertAddress;
    // 时间
    private TextView mTvAlertTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        mContext = this;

        // findView must run before init, because init uses myTitleBar, which findView assigns.
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // 没有 result 字段时抛出异常，不再处理
            jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            // getString throws JSONException when "cmd" is absent, and the catch below only prints
            // it, so such a reply changes nothing.
            switch (jsonObject.getString("cmd")) {
                case "sq_get_lease_co":
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvAlertName = (TextView) findViewById(R.id.tv_alert_name);
        mTvAlertType = (TextView) findViewById(R.id.tv_alert_type);
        mTvAlertSystem = (TextView) findViewById(R.id.tv_alert_system);
        mTvAlertAddress = (TextView) findViewById(R.id.tv_alert_address);
        mTvAlertTime = (TextView) findViewById(R.id.tv_alert_time);
    }

    private void init() {
        myTitleBar.showRightButton(false);
    }
}
