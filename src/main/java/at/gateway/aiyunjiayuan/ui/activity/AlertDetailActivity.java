/*
 * Shows the details of one alarm passed in through the intent; the views are filled once in
 * onCreate and never change after that. The only server reply it reacts to is "sq_get_lease_co",
 * which closes the loading dialog.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.AlertCheckBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDetailActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private TextView mTvAlertName;
    private TextView mTvAlertType;
    private TextView mTvAlertAddress;
    private TextView mTvAlertTime;
    private TextView mTvRemark;

    private AlertCheckBean mAlertCheckBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_detail);
        mContext = this;
        // The intent must carry an "AlertCheckBean" extra; without it the bean is null and init
        // throws when reading it.
        mAlertCheckBean = getIntent().getParcelableExtra("AlertCheckBean");
        findView();
        init();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The result value is read only so that a reply lacking it throws and is skipped.
            jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                // Only this cmd is handled, and only by closing the loading dialog; other cmds
                // pass through without effect.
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
        mTvAlertAddress = (TextView) findViewById(R.id.tv_alert_address);
        mTvAlertTime = (TextView) findViewById(R.id.tv_alert_time);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        // The alarm's system is shown as its name and its device as its address.
        mTvAlertName.setText(mAlertCheckBean.getAlarm_sys());
        mTvAlertType.setText(mAlertCheckBean.getAlarm_type());
        mTvAlertAddress.setText(mAlertCheckBean.getAlarm_device());
        mTvAlertTime.setText(mAlertCheckBean.getAlarm_time());
        mTvRemark.setText(mAlertCheckBean.getDescription());
    }
}
