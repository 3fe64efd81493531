/*
 * Base screen for device control activities that tracks whether the device passed in the launching
 * intent is offline, and covers the content with a translucent, touch-absorbing overlay while it
 * is. The device is read once, on the first onResume, and setOffLine adds or toggles the overlay,
 * which it finds by its "offlineView" tag. onDataCallback repeats that check whenever a state
 * report for the same device arrives, copying the new state onto the held device first. Subclasses
 * call super, so this runs before their own handling.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;

import org.json.JSONObject;

public class BaseControlActivity extends ATActivityBase {

    /**
     * Loaded in onResume, so it is null during onCreate and any report that arrives before the
     * first resume is ignored.
     */
    private SuperDevice myDevice;
    /**
     * Captured at construction; decides whether reports are parsed as Devices or MyDevices.
     */
    private FriendInfo MyFriend = BaseApplication.getInstance()
            .getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps later resumes from re-reading the extra and replacing a device that
        // reports have since updated.
        if (null == myDevice) {
            Intent intent = getIntent();
            myDevice = (SuperDevice) intent.getExtras().getParcelable("devices");
            setOffLine(myDevice);
        }
    }

    /* 设置离线界面 */
    private void setOffLine(SuperDevice device) {
        // Does nothing when the device or its state is null; the overlay is looked up by tag, so
        // repeated calls reuse one view instead of stacking new ones.
        if (null != device) {
            SuperState superState = device.getDev_state();
            if (null != superState) {
                String isLine = superState.getOnline_state();
                FrameLayout content = (FrameLayout) getWindow().getDecorView()
                        .findViewById(android.R.id.content);
                View view = content.findViewWithTag("offlineView");
                // Only the exact string "offline" shows the overlay; any other value, including
                // empty or null, hides an existing one with GONE.
                if (!TextUtils.isEmpty(isLine) && "offline".equals(isLine)) {
                    if (view == null) {
                        FrameLayout flOffLine = new FrameLayout(this);
                        // Being clickable lets the overlay consume taps and long presses, so the
                        // controls beneath do not react while the device is offline.
                        flOffLine.setClickable(true);
                        flOffLine.setEnabled(true);
                        flOffLine.setLongClickable(true);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        flOffLine.setLayoutParams(lp);
                        // ARGB color with about half alpha, dimming the screen behind it.
                        flOffLine.setBackgroundColor(Color
                                .parseColor("#80000000"));
                        flOffLine.setTag("offlineView");
                        TextView tv = new TextView(this);
                        FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        tvlp.gravity = Gravity.CENTER_HORIZONTAL;
                        tvlp.topMargin = DensityUtils.dip2px(this, 60);
                        tv.setLayoutParams(tvlp);
                        tv.setText(R.string.offline_device1);
                        tv.setTextColor(Color.parseColor("#FF6A6A"));
                        tv.setTextSize(20);
                        flOffLine.addView(tv);
                        content.addView(flOffLine);
                    } else {
                        if (view.getVisibility() != View.VISIBLE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    if (view != null && view.getVisibility() != View.GONE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            String cmd = "";

            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report envelope is processed only when it comes from the current target
            // account; its data object is then handled like a bare message.
            if (cmd.equals("dev_report") && jsonObject.has("from_username")
                    && jsonObject.has("data")) {

                if (!jsonObject.getString("from_username").equals(
                        SocketServer.getTargetAccount())) {
                    return;
                }

                jsonObject = jsonObject.getJSONObject("data");
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

            // Both pushed updates and query replies count here, a wider filter than the subclass
            // uses for redrawing.
            if ("up".equals(base.getCommand())
                    || "query".equals(base.getCommand())) {
                if ("device_state_info".equals(base.getMsg_type())) {
                    if (null != myDevice) {
                        // For the isZB kind the state is copied onto the held Devices bean;
                        // otherwise it is copied onto the bean as MyDevices. In both cases equals
                        // must match the report to this device before the overlay is refreshed.
                        if (EquipmentUtils.isZB(MyFriend)) {
                            Devices device = gson.fromJson(
                                    jsonObject.toString(), Devices.class);
                            Devices curtainDevices = (Devices) myDevice;
                            if (curtainDevices.equals(device)) {
                                curtainDevices.setDev_state(device
                                        .getDev_state());
                                setOffLine(curtainDevices);
                            }
                        } else {
                            MyDevices dev = gson.fromJson(
                                    jsonObject.toString(), MyDevices.class);
                            if (myDevice.equals(dev)) {
                                ((MyDevices) myDevice).setDev_state(dev
                                        .getDev_state());
                                setOffLine(myDevice);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
