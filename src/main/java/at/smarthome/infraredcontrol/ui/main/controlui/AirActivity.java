/*
 * Shows an air-quality box as four color-coded bar columns (humidity, temperature, a VOC reading
 * labelled with the hcho string, and PM), with an icon-and-name row beneath and the time of the
 * reading. The device arrives as a Parcelable intent extra. init closes the screen if the device
 * is missing, sizes the side margins from the screen width, then waits for the first layout to
 * learn the container height. showCal rebuilds every column from the device's current state, both
 * then and whenever onDataCallback receives a matching state report. Each cal method maps one
 * reading to a level and a label, and getColumnDiagram turns that level into a bar height and
 * background.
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

public class AirActivity extends BaseControlActivity {
    /**
     * Levels passed from the cal methods to getColumnDiagram, where each one selects a bar height
     * fraction and a background drawable.
     */
    private final int BLUE = 1,
            GREEN = 2,
            YELLOW = 3,
            ORANGE = 4,
            RED = 5;
    /**
     * Both start as pixel values converted from dp; leftMargin is recomputed by calLeftMargin
     * before any column is built.
     */
    private int columnWidth = DensityUtils.dip2px(BaseApplication.getInstance(), 35),
            leftMargin = DensityUtils.dip2px(BaseApplication.getInstance(), 18);
    /**
     * Snapshot of the device state that showCal refreshes before each redraw; the cal methods read
     * it, while their own local variable named state holds the level.
     */
    private SuperState state;
    /**
     * containHeight stays 0 until the first global layout, so bar heights computed before then
     * would all be 0.
     */
    private int columnNum = 4, containHeight;
    private SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.getDefault());

    private LinearLayout llContain, llContainImage;
    /**
     * Read once at construction; onDataCallback uses it to choose which device bean type reports
     * are parsed into.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView titleTv;
    /**
     * Replaced in onDataCallback by the updated device, so showCal reads the latest state.
     */
    private SuperDevice devices;
    private int type;
    private TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airactivity_layout);
        findView();
        init();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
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
        devices = (SuperDevice) bundle.getParcelable("devices");
        // Without a device there is nothing to draw, so the screen closes before any listener is
        // installed.
        if (devices == null) {
            finish();
            return;
        }
        state = devices.getMyState();
        titleTv.setText(devices.getDevicesName());
        // Can run before layout because it depends only on the screen width, not on the container
        // size.
        calLeftMargin();
        findViewById(R.id.control_dvd_imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AirActivity.this.finish();
            }
        });
        // Column heights depend on the container height, known only after layout
        ViewTreeObserver vto = llContain.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this a one-shot callback, since onGlobalLayout
                // fires on every layout pass.
                llContain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                containHeight = llContain.getHeight();
                showCal();
            }
        });
    }

    private void showCal() {
        // Reloads the state because onDataCallback may have swapped devices for a new object.
        state = devices.getMyState();
        // Clearing both rows keeps columns from piling up across redraws; columns are then
        // appended in call order, so humidity is leftmost and PM rightmost.
        llContain.removeAllViews();
        llContainImage.removeAllViews();
        showTime();
        calHumidity();
        calTemp();
        calVoc();
        calPM();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // The base class runs first, so its offline overlay also reflects this report.
        super.onDataCallback(jsonObject);
        // Any exception while parsing or casting ends the callback without a redraw.
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report envelope is accepted only from the current target account, and its data
            // object is then parsed as if it had arrived bare.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (!jsonObject.getString("from_username").equals(
                        SocketServer.getTargetAccount())) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only pushed "up" state reports redraw here; "query" replies are handled only by the
            // base class.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                // For the isZB kind, the state is copied onto the current bean and onto the
                // matching entry of the application's shared device list, and devices then points
                // at that shared entry.
                if (EquipmentUtils.isZB(friend)) {
                    Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                    Devices airDevices = (Devices) devices;
                    if (airDevices.equals(device)) {
                        airDevices.setDev_state(device.getDev_state());
                        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                            Devices d = BaseApplication.getDeviceList().get(i);
                            if (airDevices.equals(d)) {
                                d.setDev_state(airDevices.getDev_state());
                                devices = (SuperDevice) d;
                                break;
                            }
                        }
                        showCal();
                    }
                } else {
                    // Otherwise the parsed report replaces the device outright when equals
                    // matches.
                    MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (devices.equals(dev)) {
                        devices = dev;
                        showCal();
                    }
                }

            }

        } catch (Exception e) {
        }
    }

    private void showTime() {
        // A time of 0 or less means there is no reading time, so the label is hidden but keeps its
        // space (INVISIBLE, not GONE).
        if (state.getTime() > 0) {
            long differTime = DateUtils.splitTime();
            // The state time is in seconds; it is scaled to milliseconds and shifted by the offset
            // from DateUtils.splitTime before formatting, e.g. 1000 s becomes 1,000,000 ms plus
            // that offset.
            String time = sdf.format(new Date(state.getTime() * 1000L + differTime));
            tvTime.setText(getString(R.string.get_data_time_) + "\n\n" + time);
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.INVISIBLE);
        }
    }

    private void calLeftMargin() {
        // Splits the screen width into columnNum equal slots and centres a column in each: with a
        // 1080 px screen and a 105 px column, 1080/4 = 270, minus 105 = 165, halved = 82 px. The
        // same value pads the right edge of both rows.
        leftMargin = ScreenUtils.getSCREENWIDTH(this) / columnNum;
        leftMargin -= columnWidth;
        leftMargin /= 2;
        llContain.setPadding(0, 0, leftMargin, 0);
        llContainImage.setPadding(0, 0, leftMargin, 0);
    }

    private void calVoc() {
        double value = state.getVoc();
        int state = BLUE;
        String name = null;
        // -100 marks a missing reading and is shown as N/A with a blue bar; the bands are checked
        // from low to high, so each lower bound is already implied, e.g. 120 falls to YELLOW.
        if (value == -100) {
            state = BLUE;
            name = "N/A";
        } else if (value <= 50) {
            state = BLUE;
            name = getString(R.string.state_you);
        } else if (value <= 100 && value > 50) {
            state = GREEN;
            name = getString(R.string.state_liang);
        } else if (value <= 150 && value > 100) {
            state = YELLOW;
            name = getString(R.string.state_qingdu);
        } else if (value <= 200 && value > 150) {
            state = ORANGE;
            name = getString(R.string.state_zhong_du);
        } else if (value > 200) {
            state = RED;
            name = getString(R.string.state_zhongdu);
        }
        getColumnDiagram(value, state, getString(R.string.hcho), R.drawable.air_box_airquality, name);
    }

    private void calPM() {
        double value;
        // A nonzero PM2.5 reading wins; otherwise the generic pm field is used, so a PM2.5 of
        // exactly 0 also falls back to it.
        if (state.getPm2_5() != 0) {
            value = state.getPm2_5();
        } else {
            value = state.getPm();
        }
        int state = BLUE;
        String name = null;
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
        } else if (value <= 150 && value > 115) {
            state = ORANGE;
            name = getString(R.string.state_zhong_du);
        } else if (value > 150) {
            state = RED;
            name = getString(R.string.state_zhongdu);
        }
        getColumnDiagram(value, state, getString(R.string.pm), R.drawable.air_box_pm, name);
    }

    private void calTemp() {
        double value = state.getTemperature();
        int state = BLUE;
        String name = null;
        if (value == -100) {
            state = BLUE;
            name = "N/A";
        } else if (value < 0) {
            state = RED;
            name = getString(R.string.state_cold);
        } else if (value >= 0 && value < 14) {
            state = GREEN;
            name = getString(R.string.state_little_cold);
        } else if (value >= 14 && value <= 22) {
            state = BLUE;
            name = getString(R.string.state_cool);
        } else if (value > 22 && value <= 30) {
            state = GREEN;
            name = getString(R.string.state_little_hot);
        } else if (value > 30) {
            state = RED;
            name = getString(R.string.state_hot);
        }
        getColumnDiagram(value, state, getString(R.string.temperature), R.drawable.air_box_temperature, name);
    }


    private void calHumidity() {
        double value = state.getHumidity();
        int state = BLUE;
        String name = null;
        if (value == -100) {
            state = BLUE;
            name = "N/A";
        } else if (value < 25) {
            state = RED;
            name = getString(R.string.state_dry);
        } else if (value < 55 && value >= 25) {
            state = GREEN;
            name = getString(R.string.state_little_dry);
        } else if (value <= 65 && value >= 55) {
            state = BLUE;
            name = getString(R.string.state_cool);
        } else if (value <= 80 && value > 65) {
            state = GREEN;
            name = getString(R.string.state_little_moist);
        } else if (value > 80) {
            state = RED;
            name = getString(R.string.state_moist);
        }
        getColumnDiagram(value, state, getString(R.string.humidity), R.drawable.air_box_wet, name);
    }

    private void getColumnDiagram(double value, int state, String name, int imgId, String stateName) {
        int columnHeight = 0, backId = 0;
        // Heights are fixed fractions of containHeight, tallest for BLUE: with containHeight 600
        // they are 500, 400, 300, 200 and 100 for BLUE through RED. An unknown level leaves height
        // 0 and no background.
        switch (state) {
            case BLUE:
                columnHeight = (int) (5f / 6f * containHeight);
                backId = R.drawable.column_diagram_blue;
                break;
            case GREEN:
                columnHeight = (int) (2f / 3f * containHeight);
                backId = R.drawable.column_diagram_green;
                break;
            case YELLOW:
                columnHeight = (int) (1f / 2f * containHeight);
                backId = R.drawable.column_diagram_yellow;
                break;
            case ORANGE:
                columnHeight = (int) (1f / 3f * containHeight);
                backId = R.drawable.column_diagram_orange;
                break;
            case RED:
                columnHeight = (int) (1f / 6f * containHeight);
                backId = R.drawable.column_diagram_red;
                break;
        }
        // The upper row gets a label-over-bar column and the lower row a matching icon-over-name
        // column; both use the same width and left margin, so they line up vertically.
        LinearLayout linearColumn = getColumnLinearLayout();
        TextView tvState = getStateTextView(stateName);
        TextView tvColumn = getColumnTextView(columnHeight, value, backId);
        linearColumn.addView(tvState);
        linearColumn.addView(tvColumn);
        llContain.addView(linearColumn);

        LinearLayout linearLayout = getNameLinear();
        ImageView imgLogo = getImageLogo(imgId);
        linearLayout.addView(imgLogo);
        TextView tvName = getNameTextView(name);
        linearLayout.addView(tvName);
        llContainImage.addView(linearLayout);
    }

    private TextView getNameTextView(String name) {
        TextView tvName = new TextView(this);
        tvName.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvNameParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvName.setText(name);
        tvName.setTextSize(12);
        tvName.setTextColor(getResources().getColor(R.color.text_gray));
        tvName.setLayoutParams(tvNameParams);
        return tvName;
    }

    private LinearLayout getNameLinear() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // MATCH_PARENT height lets each icon column fill the image row.
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        linParams.leftMargin = leftMargin;
        linearLayout.setLayoutParams(linParams);
        return linearLayout;
    }

    private ImageView getImageLogo(int imgId) {
        ImageView imgLogo = new ImageView(this);
        LinearLayout.LayoutParams iamgeParams = new LinearLayout.LayoutParams(columnWidth, columnWidth);
        imgLogo.setImageResource(imgId);
        imgLogo.setLayoutParams(iamgeParams);
        return imgLogo;
    }

    private TextView getStateTextView(String state) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(state);
        tv.setTextSize(12);
        tv.setTextColor(getResources().getColor(R.color.text_gray));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        return tv;
    }

    private LinearLayout getColumnLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        params.leftMargin = leftMargin;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    private TextView getColumnTextView(int height, double value, int bgId) {
        TextView tv = new TextView(this);
        tv.setBackgroundResource(bgId);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        // The value is truncated toward zero for display, e.g. 23.7 shows 23, and the N/A marker
        // shows -100.
        tv.setText((int) value + "");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, height);
        tv.setLayoutParams(params);
        return tv;
    }
}
