/*
 * Shows and drives an amplifier control screen for the device passed in the launching intent's
 * "devices" extra. Each button sends one action string to the Zigbee coordinator through
 * controllAmplifier. The power icon and the DVD/TV source highlight are updated locally right
 * after each tap. onDataCallback only turns error results into toasts and never reads device state
 * back.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 功放器操作界面
 */
public class ControlAmplifierActivity extends BaseControlActivity implements View.OnClickListener {
    private ImageButton ibVolumeAdd;
    private ImageButton ibVolumeMinus;
    private ImageButton ibLeft;
    private ImageButton ibRight;
    private ImageButton ibSwitch;
    private RelativeLayout rlDvd;
    private RelativeLayout rlTv;

    private TextView titleTv;
    private TextView tvTv;
    private TextView tvDvd;
    private ImageView imgTv;
    private ImageView imgDvd;
    int type;
    private SuperDevice devices;

    private boolean sourceFlag = false;
    /**
     * Decides which icon the next power tap shows. It starts true, so the first tap shows the
     * "open" icon and the second the "close" icon, whatever the device actually reports.
     */
    private boolean switchFlag = true;

    /**
     * Inactive source color. titleColor marks the selected source, and both strings are parsed on
     * every changeState call.
     */
    private String grayColor = "#757575";
    private String titleColor = "#009688";

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_amplifier);
        findViews();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#EB6E80"));
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(devices.getDevicesName());
        }
    }

    private void findViews() {
        findViewById(R.id.control_amplifier_imv_back).setOnClickListener(this);
        ibVolumeAdd = (ImageButton) findViewById(R.id.ib_volume_add);
        ibVolumeMinus = (ImageButton) findViewById(R.id.ib_volume_reduce);
        ibLeft = (ImageButton) findViewById(R.id.ib_zuoshengdao);
        ibRight = (ImageButton) findViewById(R.id.ib_youshengdao);
        ibSwitch = (ImageButton) findViewById(R.id.ib_switch);
        titleTv = (TextView) findViewById(R.id.tv_title);
        rlDvd = (RelativeLayout) findViewById(R.id.rl_dvd);
        rlTv = (RelativeLayout) findViewById(R.id.rl_tv);
        tvDvd = (TextView) findViewById(R.id.tv_dvd);
        tvTv = (TextView) findViewById(R.id.tv_tv);
        imgTv = (ImageView) findViewById(R.id.img_tv);
        imgDvd = (ImageView) findViewById(R.id.img_dvd);


        ibVolumeAdd.setOnClickListener(this);
        ibVolumeMinus.setOnClickListener(this);
        ibLeft.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        rlDvd.setOnClickListener(this);
        rlTv.setOnClickListener(this);


    }

    /**
     * Every device, infrared or not, goes through the coordinator control command with the value
     * 0. Nothing is sent when no device is loaded.
     */
    private void controllAmplifier(String action, int value) {
        if (devices != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
        }
    }


    /**
     * A true flag highlights TV and grays out DVD, and a false flag does the reverse. The flag is
     * kept in sourceFlag.
     */
    private void changeState(boolean flag) {
        sourceFlag = flag;
        if (sourceFlag) {
            tvDvd.setTextColor(Color.parseColor(grayColor));
            imgDvd.setImageResource(R.drawable.dvd_gf);
            tvTv.setTextColor(Color.parseColor(titleColor));
            imgTv.setImageResource(R.drawable.tv_green_gf);

        } else {
            tvDvd.setTextColor(Color.parseColor(titleColor));
            imgDvd.setImageResource(R.drawable.dvd_green_gf);
            tvTv.setTextColor(Color.parseColor(grayColor));
            imgTv.setImageResource(R.drawable.tv_gf);

        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Failure results show the reason, with the not-learned codes mapped to the localized
            // hint. Successful results are ignored.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("faild".equals(base.getResult())) {
                String reason = "";
                if (jsonObject.has("reason")) {
                    reason = jsonObject.getString("reason");
                }
                if ("dev_not_study".equals(reason) || "dev_not_studied".equals(reason) || "dev_not_ensure".equals(reason)) {
                    reason = getString(R.string.dev_not_study_key);
                }
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            } else if ("dev_not_study".equals(base.getResult()) || "dev_not_studied".equals(base.getResult()) || "dev_not_ensure".equals(base.getResult())) {
                showToast(getString(R.string.dev_not_study_key));
            }
        } catch (Exception e) {
            Logger.e(e, "异常", 0);
        }
    }


    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        if (i == R.id.control_amplifier_imv_back) {
            finish();

        } else if (i == R.id.ib_volume_add) {
            controllAmplifier("volume+", 0);


        } else if (i == R.id.ib_volume_reduce) {
            controllAmplifier("volume-", 0);


        } else if (i == R.id.ib_zuoshengdao) {
            controllAmplifier("audioch_left", 0);


        } else if (i == R.id.ib_youshengdao) {
            controllAmplifier("audioch_right", 0);


        } else if (i == R.id.ib_switch) {
            // The same "on_off" action is sent for both directions, so the icon flips on the local
            // flag alone.
            controllAmplifier("on_off", 0);
            if (switchFlag) {
                ibSwitch.setImageResource(R.drawable.open_switch_button_selector);

            } else {
                ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
            }
            switchFlag = !switchFlag;

        } else if (i == R.id.rl_dvd) {
            // The source highlight changes right away, without waiting for a reply.
            controllAmplifier("source_dvd", 0);
            changeState(false);


        } else if (i == R.id.rl_tv) {
            controllAmplifier("source_tv", 0);
            changeState(true);


        }
    }
}
