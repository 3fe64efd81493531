/*
 * Shows an air-quality screen for one device as five coloured bar columns (CO2, PM10, TVOC, PM2.5
 * or PM, HCHO), with an icon and name under each. The device comes from the launching intent, and
 * the bars are first drawn only after the column container has been laid out, because bar heights
 * are fractions of its height. onDataCallback parses pushed JSON, and when a state report matches
 * the held device it updates that device and redraws. Each cal method maps one reading to one of
 * five levels by thresholds. getColumnDiagram then adds one bar to llContain and one icon cell to
 * llContainImage, so the two rows line up by position.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class SjAirActivity extends BaseControlActivity {

    private TextView tvTime, titleTv;
    private LinearLayout llContain;
    private LinearLayout llContainImage;
    private SuperDevice devices;
    private SuperState state;

    /**
     * Level codes used by the cal methods. A lower code means better air and a taller bar in
     * getColumnDiagram.
     */
    private final int BLUE = 1, GREEN = 2, YELLOW = 3, ORANGE = 4, RED = 5;

    /**
     * Sizes in pixels converted from dp. The starting leftMargin is replaced by calLeftMargin
     * before any column is built.
     */
    private int columnWidth = DensityUtils.dip2px(BaseApplication.getInstance(), 35), leftMargin = DensityUtils.dip2px(BaseApplication.getInstance(), 18);
    /**
     * Stays 0 until the first global layout of llContain, so nothing is drawn before that callback
     * sets it.
     */
    private int containHeight;
    /**
     * Used to split the screen width into equal slots. It matches the five readings that showCal
     * draws.
     */
    private int columnNum = 5;
    private int type;
    private SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Read once when the activity is created. EquipmentUtils.isZB(friend) decides which bean type
     * incoming reports are parsed into.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airactivity_layout);

        // Views must be bound before init, which sets the title and padding and attaches the
        // layout listener.
        findView();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#005A95"));
    }

    private void findView() {
        tvTime = (TextView) findViewById(R.id.tv_time);
        llContain = (LinearLayout) findViewById(R.id.ll_contain_column);
        llContainImage = (LinearLayout) findViewById(R.id.ll_contain_image);
        titleTv = (TextView) findViewById(R.id.tv_title);
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        // Without a device there is nothing to show. Returning here also skips registering the
        // layout listener, so showCal never runs.
        if (devices == null) {
            finish();
            return;
        }
        state = devices.getMyState();

        titleTv.setText(devices.getDevicesName());
        calLeftMargin();

        findViewById(R.id.control_dvd_imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A view's height is 0 until layout. Reading it inside the global layout callback gives
        // the real container height.
        ViewTreeObserver vto = llContain.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the layout pass trigger only one draw. Later
                // redraws come only from onDataCallback.
                llContain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                containHeight = llContain.getHeight();
                showCal();
            }
        });
    }

    private void showCal() {
        // Re-read because onDataCallback may have swapped devices for a different object.
        state = devices.getMyState();
        // Both rows are cleared so that a redraw replaces the columns instead of appending a
        // second set.
        llContain.removeAllViews();
        llContainImage.removeAllViews();

        showTime();
        // The call order sets the left-to-right order of the columns, and each call adds to both
        // rows, keeping bars and icons paired.
        calCo2();
        calPm10();
        calTvoc();
        calPM();
        calHcho();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        // Any exception from parsing or lookup is caught and dropped, so a malformed message
        // leaves the screen as it was.
        try {
            String cmd;
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            } else {
                cmd = "";
            }
            // A "dev_report" message is ignored unless it comes from SocketServer's target
            // account, and its "data" object is then parsed in its place. If from_username or data
            // is missing, the outer object is parsed as is.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only "up" messages of type "device_state_info" change the display. All others fall
            // through with no effect.
            if ("up".equals(base.getCommand())) {
                if ("device_state_info".equals(base.getMsg_type())) {
                    // In this branch only dev_state is copied onto the held device. The same state
                    // is written into the matching entry of the shared BaseApplication device
                    // list, and that entry becomes the held device, so both stay in step.
                    if (EquipmentUtils.isZB(friend)) {
                        Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                        Devices airDevices = (Devices) devices;
                        if (airDevices.equals(device)) {
                            airDevices.setDev_state(device.getDev_state());
                            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                Devices d = BaseApplication.getDeviceList().get(i);
                                if (airDevices.equals(d)) {
                                    d.setDev_state(airDevices.getDev_state());
                                    devices = d;
                                    break;
                                }
                            }
                            showCal();
                        }
                    } else {
                        // In this branch the parsed report replaces the held device entirely once
                        // equals matches.
                        MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                        if (devices.equals(dev)) {
                            devices = dev;
                            showCal();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void showTime() {
        // A time of 0 or less hides the label. INVISIBLE still keeps its space in the layout.
        if (state.getTime() > 0) {
            long differTime = DateUtils.splitTime();
            // The time is treated as seconds, turned into milliseconds and shifted by
            // DateUtils.splitTime(). For example, 1,000,000 becomes 1,000,000,000 ms plus that
            // offset.
            String time = sdf.format(new Date(state.getTime() * 1000 + differTime));
            tvTime.setText(getString(R.string.get_data_time_) + "\n\n" + time);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }
    }

    private void calLeftMargin() {
        // Each column gets screenWidth / columnNum pixels, and half of what the column does not
        // use becomes its margin. For example, a 1080 px screen with 105 px columns gives (216 -
        // 105) / 2 = 55.
        leftMargin = ScreenUtils.getSCREENWIDTH(this) / columnNum - columnWidth;
        leftMargin /= 2;
        // The same right padding goes on both rows, so the bar row and the icon row are offset
        // alike.
        llContain.setPadding(0, 0, leftMargin, 0);
        llContainImage.setPadding(0, 0, leftMargin, 0);
    }

    private void calTvoc() {
        double value = state.getTvoc();
        int state;
        String name;

        // Exactly -100 is shown as "N/A" and drawn with a full-height BLUE bar. TVOC uses only
        // three levels: up to 0.6 is BLUE, up to 3.0 is YELLOW (for example, 1.2 gives a
        // half-height bar), and anything above is RED.
        if (value == -100.00) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 0.6) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 3.0) {
            state = YELLOW;
            name = getString(R.string.state_zhong);
        } else {
            state = RED;
            name = getString(R.string.state_cha);
        }
        getColumnDiagram(value, state, getString(R.string.tvoc), R.drawable.air_box_tvoc, name);
    }

    private void calHcho() {
        double value = state.getHcho();
        int state;
        String name;
        // HCHO uses the same three levels as TVOC, with bounds at 0.5 and 1.5.
        if (value == -100.0) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 0.5) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 1.5) {
            state = YELLOW;
            name = getString(R.string.state_zhong);
        } else {
            state = RED;
            name = getString(R.string.state_cha);
        }
        getColumnDiagram(value, state, getString(R.string.hcho), R.drawable.air_box_airquality, name);
    }

    private void calPM() {
        double value;
        // PM2.5 is preferred, but a PM2.5 reading of exactly 0 falls back to getPm().
        if (this.state.getPm2_5() != 0) {
            value = this.state.getPm2_5();
        } else {
            value = this.state.getPm();
        }
        // These defaults matter only if no branch matches, as with NaN, where every comparison is
        // false. The column is then BLUE with no label text.
        int state = BLUE;
        String name = null;

        // Five levels with inclusive upper bounds of 35, 75, 115 and 150. For example, 80 is above
        // 75 and at most 115, so it gives YELLOW.
        if (value == -100) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 35) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 75 && value > 35) {
            state = GREEN;
            name = getString(R.string.state_liang);
        } else if (value <= 115 && value > 75) {
            state = YELLOW;
            name = getString(R.string.state_qingdu);
        } else if ((value <= 150 && value > 115)) {
            state = ORANGE;
            name = getString(R.string.state_zhong_du);
        } else if (value > 150) {
            state = RED;
            name = getString(R.string.state_zhongdu);
        }
        getColumnDiagram(value, state, getString(R.string.pm), R.drawable.air_box_pm, name);
    }

    private void calPm10() {
        double value = state.getPm10();
        int state;
        String name;
        // PM10 bounds are 50, 150, 250 and 350, each inclusive, and anything above 350 is RED.
        if (value == -100.00) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 50.0) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 150.0) {
            state = GREEN;
            name = getString(R.string.state_liang);
        } else if (value <= 250.0) {
            state = YELLOW;
            name = getString(R.string.state_zhong);
        } else if (value <= 350.0) {
            state = ORANGE;
            name = getString(R.string.state_jiaocha);
        } else {
            state = RED;
            name = getString(R.string.state_cha);
        }
        getColumnDiagram(value, state, getString(R.string.pm10), R.drawable.air_box_pm10, name);
    }

    private void calCo2() {
        double value = state.getCo2();
        int state;
        String name;
        // CO2 bounds are 350, 1000, 2000 and 50000, each inclusive. For example, 1200 falls in the
        // third band and gives YELLOW.
        if (value == -100.00) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 350.00) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 1000.0) {
            state = GREEN;
            name = getString(R.string.state_liang);
        } else if (value <= 2000.0) {
            state = YELLOW;
            name = getString(R.string.state_zhong);
        } else if (value <= 50000.0) {
            state = ORANGE;
            name = getString(R.string.state_jiaocha);
        } else {
            state = RED;
            name = getString(R.string.state_cha);
        }
        getColumnDiagram(value, state, getString(R.string.co_2), R.drawable.air_box_co2, name);
    }

    private void getColumnDiagram(double value, int state, String name, int imgId, String stateName) {
        // Without a matching level, the bar has zero height and no background. Every cal method
        // passes one of the five codes.
        int columnHeight = 0;
        int backId = 0;
        // better air quality draws a taller column
        switch (state) {
            case BLUE:
                // Heights step down in sixths of the container. For example, a 600 px container
                // gives 500, 400, 300, 200 and 100 px from BLUE to RED.
                columnHeight = (int) ((5f / 6) * containHeight);
                backId = R.drawable.column_diagram_blue;
                break;
            case GREEN:
                columnHeight = (int) ((4f / 6) * containHeight);
                backId = R.drawable.column_diagram_green;
                break;
            case YELLOW:
                columnHeight = (int) ((3f / 6) * containHeight);
                backId = R.drawable.column_diagram_yellow;
                break;
            case ORANGE:
                columnHeight = (int) ((2f / 6) * containHeight);
                backId = R.drawable.column_diagram_orange;
                break;
            case RED:
                columnHeight = (int) ((1f / 6) * containHeight);
                backId = R.drawable.column_diagram_red;
                break;
        }

        // The bar cell stacks the level label above the bar, and it is added to llContain. The
        // icon cell below is added to llContainImage at the same position.
        LinearLayout linearColumn = getColumnLinearLayout();
        TextView tvState = getStateTextView(stateName);
        TextView tvColumn = getColumnTextView(columnHeight, value, backId);

        linearColumn.addView(tvState);
        linearColumn.addView(tvColumn);
        llContain.addView(linearColumn);

        LinearLayout linearLayout = getNameLinear();
        ImageView imgLogo = getImageLogo(imgId);

        // The icon goes in before the name, so the name sits under it.
        linearLayout.addView(imgLogo);

        TextView tvName = getNameTextView(name);
        linearLayout.addView(tvName);
        llContainImage.addView(linearLayout);
    }

    private TextView getNameTextView(String name) {
        TextView tvName = new TextView(this);
        tvName.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvNameParams = new LinearLayout.LayoutParams(
                columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tvName.setText(name);
        tvName.setTextSize(12f);
        tvName.setTextColor(getResources().getColor(R.color.text_gray));
        tvName.setLayoutParams(tvNameParams);
        return tvName;
    }

    private LinearLayout getNameLinear() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(
                columnWidth, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // This uses the same leftMargin and width as the bar cell above, so each icon lines up
        // under its bar.
        linParams.leftMargin = leftMargin;
        linearLayout.setLayoutParams(linParams);
        return linearLayout;
    }

    private ImageView getImageLogo(int imgId) {
        ImageView imgLogo = new ImageView(this);
        LinearLayout.LayoutParams iamgeParams = new LinearLayout.LayoutParams(
                columnWidth, columnWidth
        );
        imgLogo.setImageResource(imgId);
        imgLogo.setLayoutParams(iamgeParams);
        return imgLogo;
    }

    private TextView getStateTextView(String state) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(state);
        tv.setTextSize(12f);
        tv.setTextColor(getResources().getColor(R.color.text_gray));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tv.setLayoutParams(params);
        return tv;
    }

    private LinearLayout getColumnLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        params.leftMargin = leftMargin;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    private TextView getColumnTextView(int height, double value, int bgId) {
        TextView tv = new TextView(this);
        tv.setBackgroundResource(bgId);
        // Bottom gravity places the reading at the foot of the bar, however tall the bar is.
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        tv.setTextColor(getResources().getColor(R.color.white));
        // Whole numbers are shown without decimals, so 35.0 shows as "35". Other values are
        // rounded to two places, so 0.456 shows as "0.46", using the default locale's decimal
        // mark.
        if (value == (int) value) {
            tv.setText((int) value + "");
        } else {
            tv.setText(String.format("%.2f", value));
        }
        // The bar's height is the only thing that differs between levels apart from its
        // background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                columnWidth, height
        );
        tv.setLayoutParams(params);
        return tv;
    }
}
