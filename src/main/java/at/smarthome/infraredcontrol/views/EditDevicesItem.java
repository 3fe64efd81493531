/*
 * Shows one smart-home device as a list tile and handles three gestures on it. changeDeivce stores
 * the device and fills in the name, room, icon and coloured status line according to the device
 * class type. It also toggles an offline overlay and installs the click, touch and long-click
 * listeners. A tap goes to setChildClick, which opens a control Activity, hands off to a camera or
 * air-box helper, or sends a switch command. A long press reveals a favourite icon, and releasing
 * inside the tile's top-right quarter flips the favourite, stores it through DeviceCollectDao and
 * asks BaseApplication to refresh.
 */
package at.smarthome.infraredcontrol.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.DeviceCollect;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.views.autolayout.AutoLinearLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.ui.main.controlui.AirActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAirPurifyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAmplifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBackgroundMusicActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBedActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlColorTempLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDishwasherActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDisinfectionCabinetActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDoorSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlEWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlFanActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlHotfilmActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLoudsSpeakerActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlNoiseSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlProjectorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlRangeHoodActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSocketActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSteamOvenActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlSubThermosterSystemActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempWetSensorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlThermosterSystemActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlWaterPurifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllCenterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllLedActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.DryingRacksActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasStolvesActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.GasWaterHeaterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.JapanFingerLockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockOpenLogActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.SjAirActivity;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.DryingRackUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * findView fills the view references during construction, while device stays null until
 * changeDeivce binds one; every gesture handler is installed by that bind, not here.
 */
public class EditDevicesItem extends AutoLinearLayout {
    /**
     * Favourites store whose rows are keyed by SocketServer.getTargetAccount(), so a toggle writes
     * under whichever account is current at the moment of release.
     */
    private DeviceCollectDao deviceDao;
    private TextView tvName;
    private ImageView ivCollect;
    private RelativeLayout rlContainer;
    /**
     * Constructor context, used for string lookups, Intent targets and the service helpers;
     * launching itself goes through getContext() in startActivity.
     */
    private Context context;
    private TextView tvState;
    private TextView tvRoom;
    private ImageView imgLogo;
    /**
     * Last device bound by changeDeivce; controlDevices reads this field rather than a parameter,
     * so commands target the most recently bound device and nothing is sent before the first bind.
     */
    private SuperDevice device;
    /**
     * Hit area for the favourite toggle, rebuilt from rectF on every layout pass; the touch
     * listener tests this view's raw touch coordinates against it without any offset for
     * rlContainer's position.
     */
    private Region region = new Region();
    /**
     * Scratch rectangle reused on each layout pass to feed region instead of allocating a new one.
     */
    private Rect rectF = new Rect();
    /**
     * Overlay made visible only when the bound device reports an online_state of offline.
     */
    private FrameLayout flOffLine;


    public EditDevicesItem(Context context) {
        this(context, null);
    }

    public EditDevicesItem(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    /**
     * Both shorter constructors chain here, so init runs once for every instance no matter how it
     * is created.
     */
    public EditDevicesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with a null root drops the layout root's own params, which is why the child is
        // added right after with explicit MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_devices_common_item_layout, null, false);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Enables click and long-click handling before changeDeivce installs the listeners;
        // setting those listeners later also turns both flags on.
        setClickable(true);
        setLongClickable(true);
        AutoUtils.autoSize(this);
        // findView has to run before the layout listener is registered, because that listener
        // reads rlContainer.
        findView(view);
        // The listener is never removed, so every layout pass recomputes the favourite hit area
        // from the container's current size.
        rlContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division takes the top-right quarter, e.g. a container 301 wide and 99
                // high gives the rectangle left 150, top 0, right 301, bottom 49.
                rectF.set(rlContainer.getWidth() / 2, 0, rlContainer.getWidth(), rlContainer.getHeight() / 2);
                region.setEmpty();
                region.set(rectF);
            }
        });
    }

    private void findView(View view) {
        // Each tile creates its own DAO from this view's context.
        deviceDao = new DeviceCollectDao(getContext());
        rlContainer = view.findViewById(R.id.rl_container);
        ivCollect = view.findViewById(R.id.iv_collect);
        imgLogo = view.findViewById(R.id.img_logo);
        tvName = view.findViewById(R.id.tv_device_name);
        tvState = view.findViewById(R.id.tv_state);
        tvRoom = view.findViewById(R.id.tv_room);
        flOffLine = view.findViewById(R.id.fl_offline);

    }

    /**
     * 根据智能设备更改view展示
     *
     * @param device
     */
    public void changeDeivce(final SuperDevice device, boolean showRoomNameFlag) {
        // A null device returns without touching anything, so the tile keeps the content and
        // listeners of the previous bind.
        if (device != null) {
            this.device = device;
            // The overlay shows only for a non-null dev_state whose online_state is exactly
            // offline; a missing state, an empty value or any other text hides it, which also
            // clears an overlay left by a previously bound device.
            String isOnline = device.getDev_state() != null ? device.getDev_state().getOnline_state() : null;
            if (device.getDev_state() != null && !TextUtils.isEmpty(isOnline)) {
                if ("offline".equals(isOnline)) {
                    flOffLine.setVisibility(View.VISIBLE);
                } else {
                    flOffLine.setVisibility(View.GONE);
                }
            } else {
                flOffLine.setVisibility(GONE);
            }
            // Listeners are replaced on every bind and capture this call's device, so gestures
            // always act on the device currently shown.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChildClick(device);
                }
            });
            // Drives the favourite icon only while it is visible, which is after a long press;
            // returning false below lets the view's own click and long-click detection keep
            // running.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_DOWN:
                        // All four actions share one body; any other action, such as a second
                        // pointer, is ignored.
                        case MotionEvent.ACTION_UP: {
                            if (ivCollect.getVisibility() == View.VISIBLE) {
                                // While the finger is inside the hit area the icon shows the
                                // toggled state, outside it shows the current state, e.g. for a
                                // device already in favourites the icon switches to the
                                // non-favourite one while pressed inside.
                                if (region.contains((int) event.getX(), (int) event.getY())) {
                                    if (device.isCollect()) {
                                        ivCollect.setImageResource(R.drawable.icon_shoucang_n);
                                    } else {
                                        ivCollect.setImageResource(R.drawable.icon_shoucang_s);
                                    }
                                } else {
                                    if (device.isCollect()) {
                                        ivCollect.setImageResource(R.drawable.icon_shoucang_s);
                                    } else {
                                        ivCollect.setImageResource(R.drawable.icon_shoucang_n);
                                    }
                                }
                                // Release or cancel ends favourite mode: only when it happens
                                // inside the hit area is the toggle committed, but the tile is
                                // restored either way.
                                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    if (region.contains((int) event.getX(), (int) event.getY())) {
                                        // The flag is flipped first, so the branches below act on
                                        // the new state.
                                        device.setCollect(!device.isCollect());
                                        boolean isChangeRoom = false;
                                        // Favourites are read before the write, so the size
                                        // reflects the list as it was before this change.
                                        List<DeviceCollect> list = deviceDao.queryList(SocketServer.getTargetAccount());
                                        if (device.isCollect()) {
                                            // Adding to a null or empty list makes this the first
                                            // favourite, e.g. size 0 before adding sets
                                            // isChangeRoom.
                                            if (list == null || list.size() == 0) {
                                                isChangeRoom = true;
                                            }
                                            deviceDao.addOrUpdate(device, SocketServer.getTargetAccount());
                                            ivCollect.setImageResource(R.drawable.icon_shoucang_s);
                                        } else {
                                            // Removing when at most one favourite was stored
                                            // leaves the list empty, e.g. size 1 before deletion
                                            // sets isChangeRoom; a null list leaves it false.
                                            if (list != null && list.size() <= 1) {
                                                isChangeRoom = true;
                                            }
                                            // Deletion is keyed by account, room name and device
                                            // name rather than by any hardware address.
                                            deviceDao.deleteByDevices(SocketServer.getTargetAccount(), device.getRoomName(), device.getDevicesName());
                                            ivCollect.setImageResource(R.drawable.icon_shoucang_n);
                                        }
                                        // Rooms are refreshed only when the favourites list
                                        // switches between empty and non-empty; the device refresh
                                        // follows on every committed toggle.
                                        if (isChangeRoom) {
                                            BaseApplication.getInstance().baseChangeRooms();
                                        }
                                        BaseApplication.getInstance().baseChangeDevice();
                                    }
                                    // Swaps the background back and hides the icon, leaving
                                    // favourite mode; INVISIBLE keeps the icon's layout space so
                                    // the tile does not shift.
                                    rlContainer.setBackgroundResource(R.drawable.click_bg_effect_2);
                                    ivCollect.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        break;
                        default:
                            break;
                    }
                    // Returning false lets the view's default handling run; after a long press it
                    // has already consumed, the release does not fire onClick, so toggling a
                    // favourite does not also open the control screen.
                    return false;
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Stops the parent, such as a scrolling list, from taking over the remaining
                    // MOVE and UP events, so the touch listener receives the release.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Swapping the background and showing the icon together put the tile into
                    // favourite mode, which the touch listener ends on release or cancel.
                    rlContainer.setBackgroundResource(R.drawable.click_bg_pressed_effect);
                    ivCollect.setVisibility(View.VISIBLE);
                    if (device.isCollect()) {
                        ivCollect.setImageResource(R.drawable.icon_shoucang_s);
                    } else {
                        ivCollect.setImageResource(R.drawable.icon_shoucang_n);
                    }
                    // Consuming the long press keeps the following release from counting as a tap.
                    return true;
                }
            });
            // Branches are tested top to bottom and the first match wins, so a type accepted by
            // two checks takes the earlier branch.
            String type = device.getDevClassType();
            tvName.setText(device.getDevicesName());
            tvRoom.setText(device.getRoomName());
            // Any power value other than on, including null, is treated as closed with red
            // styling.
            if ("light".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_light_on);
                    setTextStatus(context.getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_light_off);
                    Drawable drawableLeft = getResources().getDrawable(R.drawable.shape_red_circle);
                    drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                    tvState.setTextColor(getResources().getColor(R.color.color_DE5247));
                    tvState.setCompoundDrawables(drawableLeft, null, null, null);
                    setTextStatus(context.getString(R.string.closed), true);
                }
            } else if ("valve_controller".equals(type)) {
                // Valve controllers report open rather than on; any other value shows closed.
                if ("open".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_on);
                    setTextStatus(context.getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_manipulator_off);
                    setTextStatus(context.getString(R.string.closed), true);
                }
            } else if ("dimmer".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    setTextStatus(context.getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    setTextStatus(context.getString(R.string.closed), true);
                }
            } else if ("color_dimmer".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
                    setTextStatus(context.getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dimmer_off);
                    setTextStatus(context.getString(R.string.closed), true);
                }
            } else if ("curtain".equals(type) || "curtain_sf".equals(type) || "curtain_keco_k".equals(type)) {
                // Curtains show the open image for open and stop; close and any unknown or null
                // power switch to the closed image with red closed text.
                imgLogo.setImageResource(R.drawable.shebei_curtain_open);
                if ("open".equals(device.getPower())) {
                    setTextStatus(context.getString(R.string.opend), false);
                } else if ("stop".equals(device.getPower())) {
                    setTextStatus(context.getString(R.string.pause), false);
                } else if ("close".equals(device.getPower())) {
                    setTextStatus(context.getString(R.string.closed), true);
                    imgLogo.setImageResource(R.drawable.shebei_curtain_close);
                } else {
                    setTextStatus(context.getString(R.string.closed), true);
                    imgLogo.setImageResource(R.drawable.shebei_curtain_close);
                }
            } else if ("aircondition".equals(type)) {
                // Types without a status line clear both the text and its compound drawable, so
                // the dot from a previously bound device does not remain.
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
                }
            } else if ("icool".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_icool_on);
            } else if ("dvb".equals(type) || "dvb_net".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_dvb_on);
            } else if ("tv".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_tv_on);
            } else if (DevicesUtils.isBGM(device)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                if ("speaker_panel".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_music_on);
                } else if ("coordin_at_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_panel_on);
                } else if ("coordin_xz_speaker".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_xiaozhi_on);
                } else if ("audio".equals(type)) {
                    imgLogo.setImageResource(R.drawable.shebei_audio_on);
                }
            } else if ("dvd".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_dvd_on);
            } else if ("amplifier".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
            } else if ("dryingracks".equals(type)) {
                // Requires getMyState() to return a state; a motor value other than rise or stop,
                // including null, shows the drop text, and all three cases use blue styling.
                SuperState date = device.getMyState();
                if ("rise".equals(date.getMotor())) {
                    setTextStatus(context.getString(R.string.rise), false);
                } else {
                    if ("stop".equals(date.getMotor())) {
                        setTextStatus(context.getString(R.string.stop), false);
                    } else {
                        setTextStatus(context.getString(R.string.drop), false);
                    }
                }

                imgLogo.setImageResource(R.drawable.shebei_clothes_drying_open);
            } else if ("smartlock".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
            } else if ("smartlock_miwa".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
            } else if ("smartlock_hl".equals(type) || "smartlock_at".equals(type) || "smartlock_at_face".equals(type)) { //智能锁
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_lock_on);
            } else if ("rgb_light".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_led_light_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_led_light_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("socket".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_socket_on);
                    setTextStatus(context.getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_socket_off);
                    setTextStatus(context.getString(R.string.closed), true);
                }
            } else if ("camera_onvif".equals(type) || "ipcam".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_camera_on);
            } else if ("sensor_ws".equals(type)) {
                if (device.getDev_state() != null) {
                    // The int casts drop any fractional part, e.g. temperature 23.7 and humidity
                    // 45.2 show as 23°  45%; without a state the tile shows 0°  0%.
                    tvState.setText((int) device.getDev_state().getTemperature() + "°  "
                            + (int) device.getDev_state().getHumidity() + "%");
                } else {
                    tvState.setText("0°  0%");
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_wenshidu_on);
            } else if ("noise".equals(type) || "noise_jhm".equals(type)) {
                if (device.getDev_state() != null) {
                    // A missing state shows 0dB in red, while any reported noise value uses blue.
                    setTextStatus(device.getDev_state().getNoise() + "dB", false);
                } else {
                    setTextStatus("0dB", true);
                }
                imgLogo.setImageResource(R.drawable.shebei_sensor_zaoyin_on);
            } else if (DevicesUtils.isDefendDevices(device)) {
                // Switching on a null String throws NullPointerException, so a null power becomes
                // the empty string and falls to the default case below.
                String power = device.getPower();
                if (power == null) {
                    power = "";
                }
                // Status depends on power and class type together, e.g. open on sensor_hw reads as
                // person present, open on an unlisted sensor reads as exception in red, and close
                // on sensor_builtin is red while an unknown power for it is blue.
                switch (power) {
                    case "open":
                        switch (device.getDevClassType()) {
                            case "sensor_hw":
                                setTextStatus(getResources().getString(R.string.sensor_person), false);
                                break;
                            case "sensor_mc":
                                setTextStatus(getResources().getString(R.string.sensor_open), false);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                setTextStatus(getResources().getString(R.string.sensor_open), false);
                                break;
                            default:
                                setTextStatus(getResources().getString(R.string.sensor_exception), true);
                                break;
                        }
                        break;
                    case "close":
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                setTextStatus(getResources().getString(R.string.sensor_close), true);
                                break;
                            case "sensor_hw":
                                setTextStatus(getResources().getString(R.string.sensor_no_person), false);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                setTextStatus(getResources().getString(R.string.sensor_close), true);
                                break;
                            default:
                                setTextStatus(getResources().getString(R.string.normal), false);
                                break;
                        }
                        break;
                    default:
                        switch (device.getDevClassType()) {
                            case "sensor_mc":
                                setTextStatus(getResources().getString(R.string.sensor_close), true);
                                break;
                            case "sensor_hw":
                                setTextStatus(getResources().getString(R.string.sensor_no_person), false);
                                break;
                            case "sensor_builtin":
                            case "sensor_builtout":
                                setTextStatus(getResources().getString(R.string.sensor_close), false);
                                break;
                            default:
                                setTextStatus(getResources().getString(R.string.normal), false);
                                break;
                        }
                        break;
                }
                // The icon depends on class type alone; a defend device whose type is not listed
                // here keeps whatever image the view already showed.
                switch (device.getDevClassType()) {
                    case "sensor_mc":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_menci_on);
                        break;
                    case "sensor_hw":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_hw_on);
                        break;
                    case "sensor_builtin":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_af_on);
                        break;
                    case "sensor_builtout":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_af_on);
                        break;
                    case "sensor_co":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_co_on);
                        break;
                    case "sensor_yw":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_yw_on);
                        break;
                    case "sensor_rq":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_rq_on);
                        break;
                    case "sensor_sos":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sos_on);
                        break;
                    case "sensor_sj":
                        imgLogo.setImageResource(R.drawable.shebei_sensor_sj_on);
                        break;
                }
            } else if ("fresh_air_system".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_fresh_air_system_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("floor_warm".equals(type) || "floor_warm_longer".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_floor_warm_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("thermostat".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(type)) { //中央空调
                // isCenterAir is consulted only after every earlier type check has failed.
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_centralair_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_central_air_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("thermostat_jg".equals(type) || "thermostat_jg_1".equals(type) || "thermostat_knf".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("coordin_air_haier".equals(type) || "air_detect_sj".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_coordin_ha_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else if ("aqms".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_aqms_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else if ("fan".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_fan_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else if ("projector".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_projector_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else if ("air_purifier".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_air_purifier_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("audio".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_audio_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else if ("telecontroller_a9".equals(type)) {
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.shebei_loudspeaker_on);
            } else if ("thermostat_jg_1_bs".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_thermostat_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("gas_heater".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_water_heater_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("gas_stove".equals(type)) {
                if (device.getDev_state() != null) {
                    // The stove counts as on when either burner reports its on value; a missing
                    // state or both burners off shows closed.
                    if ("stove_on_left".equals(device.getDev_state().getStove_left())
                            || "stove_on_right".equals(device.getDev_state().getStove_right())) {
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_on);
                        setTextStatus(getResources().getString(R.string.opend), false);
                    } else {
                        imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                        setTextStatus(getResources().getString(R.string.closed), true);
                    }
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_gas_stove_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("sterilizer".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_sterilizer_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("range_hood".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_range_hood_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("steam_oven".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_steam_oven_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("electric_heater".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_ele_water_heater_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("dishwasher".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_dishwasher_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("water_purifier".equals(type)) {
                if ("on".equals(device.getPower())) {
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_on);
                    setTextStatus(getResources().getString(R.string.opend), false);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_water_purifier_off);
                    setTextStatus(getResources().getString(R.string.closed), true);
                }
            } else if ("smart_bed".equals(type)) {
                imgLogo.setImageResource(R.drawable.shebei_bed_on);
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
            } else {
                // Unknown types are logged, get a generic icon and an empty status, and the device
                // name set earlier is replaced with the unrecognized-device label.
                Log.e("xhc", "未识别设备---> " + device.getDevClassType());
                tvState.setCompoundDrawables(null, null, null, null);
                tvState.setText("");
                imgLogo.setImageResource(R.drawable.epuiment_set);
                tvName.setText(R.string.unrecognized_device);
            }
        }
    }

    /**
     * Shared status style: isclose true gives the red dot and red text, false the blue dot and
     * blue text. Bounds are set because setCompoundDrawables draws with the drawable's existing
     * bounds, and without them the dot would have no size.
     */
    private void setTextStatus(String statusName, boolean isclose) {
        if (isclose) {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.shape_red_circle);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            tvState.setTextColor(getResources().getColor(R.color.color_DE5247));
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setText(statusName);

        } else {
            Drawable drawableLeft = getResources().getDrawable(R.drawable.shape_blue_circle);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            tvState.setTextColor(getResources().getColor(R.color.color_3B7CF7));
            tvState.setCompoundDrawables(drawableLeft, null, null, null);
            tvState.setText(statusName);
        }
    }

    /**
     * Routes a tap by class type, first match wins, and a type matching no branch does nothing.
     * Most branches open a control Activity with the device attached; camera_onvif goes to
     * CameraInterfaceUtils, aqms and ipcam go through startToAtDevice, and light and
     * valve_controller send a switch command instead of opening a screen.
     */
    public void setChildClick(SuperDevice device) {
        String str = device.getDevClassType();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The bundle is filled before branching, so every launched Activity receives the same
        // devices extra.
        bundle.putParcelable("devices", device);
        intent.putExtras(bundle);
        if ("dimmer".equals(str)) {
            intent.setClass(context, ControlLightActivity.class);
            startActivity(intent);
        } else if ("curtain".equals(str) || "curtain_sf".equals(str) || "curtain_keco_k".equals(str)) {
            intent.setClass(context, ControlCurtainActivity.class);
            startActivity(intent);
        } else if ("thermostat".equals(str)) {
            intent.setClass(context, ControlTempActivity.class);
            startActivity(intent);
        } else if ("aircondition".equals(str)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("dvb".equals(str) || "dvb_net".equals(str)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("tv".equals(str)) {
            intent.setClass(context, ControlTvActivity.class);
            startActivity(intent);
        } else if ("dvd".equals(str)) {
            intent.setClass(context, ControlDvdActivity.class);
            startActivity(intent);
        } else if ("amplifier".equals(str)) {
            intent.setClass(context, ControlAmplifierActivity.class);
            startActivity(intent);
        } else if ("icool".equals(str)) {
            intent.setClass(context, ControlAcActivity.class);
            startActivity(intent);
        } else if ("coordin_zigbee".equals(str)) {
            //协调器点击不做处理
        } else if (DevicesUtils.isBGM(device)) {
            // Checked ahead of the remaining type tests, so a device accepted by isBGM opens the
            // music screen even if its type would match a branch further down.
            intent.setClass(context, ControlBackgroundMusicActivity.class);
            startActivity(intent);
        } else if ("dryingracks".equals(str)) {
            intent.setClass(getContext(), DryingRacksActivity.class);
            startActivity(intent);
        } else if ("smartlock".equals(str) || "smartlock_at".equals(str) || "smartlock_at_face".equals(str)) {
            // smartlock, smartlock_at and smartlock_at_face share one screen, while smartlock_hl
            // and smartlock_miwa each open their own.
            intent.setClass(getContext(), LockActivity.class);
            startActivity(intent);
        } else if ("smartlock_hl".equals(str)) {
            intent.setClass(getContext(), LockOpenLogActivity.class);
            startActivity(intent);
        } else if ("smartlock_miwa".equals(str)) {
            intent.setClass(getContext(), JapanFingerLockActivity.class);
            startActivity(intent);
        } else if ("rgb_light".equals(str)) {
            intent.setClass(context, ControllLedActivity.class);
            startActivity(intent);
        } else if ("camera_onvif".equals(str)) {
            // No Activity is started here; the context and device are handed to
            // CameraInterfaceUtils instead.
            OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
            outInterfaceBean.setContext(context);
            outInterfaceBean.setSuperDevice(device);
            CameraInterfaceUtils.dealWithCameraMonitorWindow(outInterfaceBean);
        } else if ("fresh_air_system".equals(str)) {
            intent.setClass(context, ControllNewTrendActivity.class);
            startActivity(intent);
        } else if ("floor_warm".equals(str) || "floor_warm_longer".equals(str)) {
            intent.setClass(context, ControlHotfilmActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isCenterAir(device) || "central_airwater".equals(str)) {
            // Reached only after floor heating and fresh air have been ruled out, so those types
            // never hit this test.
            intent.setClass(context, ControllCenterActivity.class);
            startActivity(intent);
        } else if ("coordin_air_haier".equals(str)) {
            intent.setClass(context, AirActivity.class);
            startActivity(intent);
        } else if ("air_detect_sj".equals(str)) {
            intent.setClass(context, SjAirActivity.class);
            startActivity(intent);
        } else if ("aqms".equals(str)) {
            // These types need a bound friend account first, so they go through startToAtDevice
            // instead of a plain launch.
            startToAtDevice(device);
        } else if ("ipcam".equals(str)) {
            startToAtDevice(device);
        } else if ("fan".equals(str)) {
            intent.setClass(context, ControlFanActivity.class);
            startActivity(intent);
        } else if ("air_purifier".equals(str)) {
            intent.setClass(context, ControlAirPurifyActivity.class);
            startActivity(intent);
        } else if ("projector".equals(str)) {
            intent.setClass(context, ControlProjectorActivity.class);
            startActivity(intent);
        } else if ("telecontroller_a9".equals(str)) {
            intent.setClass(context, ControlLoudsSpeakerActivity.class);
            startActivity(intent);
        } else if ("socket".equals(str)) {
            intent.setClass(context, ControlSocketActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg".equals(str) || "thermostat_knf".equals(str)) {
            // thermostat_jg and thermostat_knf share a screen, while the _1 and _1_bs variants
            // each open a different one.
            intent.setClass(context, ControlThermosterActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg_1".equals(str)) {
            intent.setClass(context, ControlSubThermosterSystemActivity.class);
            startActivity(intent);
        } else if ("thermostat_jg_1_bs".equals(str)) {
            intent.setClass(context, ControlThermosterSystemActivity.class);
            startActivity(intent);
        } else if ("gas_heater".equals(str)) {
            intent.setClass(context, GasWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("gas_stove".equals(str)) {
            intent.setClass(context, GasStolvesActivity.class);
            startActivity(intent);
        } else if ("sterilizer".equals(str)) {
            intent.setClass(context, ControlDisinfectionCabinetActivity.class);
            startActivity(intent);
        } else if ("range_hood".equals(str)) {
            intent.setClass(context, ControlRangeHoodActivity.class);
            startActivity(intent);
        } else if ("steam_oven".equals(str)) {
            intent.setClass(context, ControlSteamOvenActivity.class);
            startActivity(intent);
        } else if ("color_dimmer".equals(str)) {
            intent.setClass(context, ControlColorTempLightActivity.class);
            startActivity(intent);
        } else if ("electric_heater".equals(str)) {
            intent.setClass(context, ControlEWaterHeaterActivity.class);
            startActivity(intent);
        } else if ("dishwasher".equals(str)) {
            intent.setClass(context, ControlDishwasherActivity.class);
            startActivity(intent);
        } else if ("sensor_ws".equals(str)) {
            intent.setClass(context, ControlTempWetSensorActivity.class);
            startActivity(intent);
        } else if (DevicesUtils.isDefendDevices(device)) {
            // Sensors accepted by isDefendDevices open the door-sensor screen; sensor_ws is
            // matched just before and goes to its own screen.
            intent.setClass(context, ControlDoorSensorActivity.class);
            startActivity(intent);
        } else if ("noise".equals(str) || "noise_jhm".equals(str)) {
            intent.setClass(context, ControlNoiseSensorActivity.class);
            startActivity(intent);
        } else if ("water_purifier".equals(str)) {
            intent.setClass(context, ControlWaterPurifierActivity.class);
            startActivity(intent);
        } else if ("smart_bed".equals(str)) {
            intent.setClass(context, ControlBedActivity.class);
            startActivity(intent);
        } else if ("light".equals(str)) {
            // Lights and valves toggle in place: getSwitchAction derives the command from this
            // device, and controlDevices sends it for the bound device field.
            controlDevices(DevicesUtils.getSwitchAction(device), 0);
        } else if ("valve_controller".equals(str)) {
            controlDevices(DevicesUtils.getSwitchAction(device), 0);
        }
    }

    /**
     * 进入空气盒子或网络摄像头，未绑定时先发起强制绑定
     *
     * @param device
     */
    private void startToAtDevice(SuperDevice device) {
        // Looks for a friend whose account equals the device MAC; the list and each friend value
        // must be non-null, and the first match is used.
        List<FriendInfo> listTemp = BaseApplication.getInstance().getNeedMyEquipment();
        boolean exist = false;
        FriendInfo friendInfo = null;
        for (FriendInfo info : listTemp) {
            if (info.friend.equals(device.getDev_mac_addr())) {
                exist = true;
                friendInfo = info;
                break;
            }
        }
        // A bound air box becomes the global SocketServer target before its screen opens, so later
        // traffic goes to that account and type.
        if ("aqms".equalsIgnoreCase(device.getDevClassType())) {
            if (exist) {
                BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
                SocketServer.setTargetAccount(friendInfo.friend);
                SocketServer.setTargetType(friendInfo.type);
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(getContext());
                AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
            } else {
                // When not bound, a local force_bind_start success message is fed through
                // DataUpPretreatment as if the server had sent it, then a force-add request
                // follows.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String friend = device.getDev_mac_addr();
                // The name suffix is the last two characters of the MAC, so the MAC needs at least
                // two characters; a MAC ending in 3F gives the air-box label followed by 3F.
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.air_box) + suffix;
                // The request is made for the current target account, with aqms as the friend
                // type.
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(device.getDev_mac_addr(), friend_name, SocketServer.getTargetAccount(), "aqms"));
            }
        } else if ("ipcam".equalsIgnoreCase(device.getDevClassType())) {
            // friendInfo is non-null exactly when exist is true; unlike aqms this path leaves the
            // SocketServer target unchanged and passes the friend to the camera helper.
            if (friendInfo != null) {
                OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
                outInterfaceBean.setContext(context);
                outInterfaceBean.setFriendInfo(friendInfo);
                outInterfaceBean.setSuperDevice(device);
                CameraInterfaceUtils.dealWithIpCameraMonitorWindow2(outInterfaceBean);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cmd", "force_bind_start");
                    jsonObject.put("result", "success");
                    DataUpPretreatment.pretreatment(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same naming rule as the air box, using the camera label, with ipcam as the
                // friend type.
                String friend = device.getDev_mac_addr();
                String suffix = friend.substring(friend.length() - 2, friend.length());
                String friend_name = context.getString(R.string.at_camera) + suffix;
                DataSendToServer.sendToServer(JsonCommand.forceAddFriend(device.getDev_mac_addr(), friend_name, SocketServer.getTargetAccount(), "ipcam"));
            }
        }
    }

    /**
     * Starts SocketServer with the target account and type as extras. On API 26 and later it uses
     * startForegroundService, which requires the service to call startForeground soon after
     * starting; the method returns true in every case.
     */
    private boolean startService(String friendAcount, String friendType, boolean forceRefreshFlag) {
        Intent intent = new Intent(context, SocketServer.class);
        intent.putExtra("targetAccount", friendAcount);
        intent.putExtra("targetType", friendType);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        return true;
    }

    /**
     * Delivers a stop request, type stop with the MAC as extra, through the same start path, so
     * the service receives it as a start command; returns true in every case.
     */
    private boolean stopService(String friendAcount) {
        Intent intent = new Intent(getContext(), SocketServer.class);
        intent.putExtra("type", "stop");
        intent.putExtra("mac", friendAcount);
        if (Build.VERSION.SDK_INT >= 26) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
        return true;
    }

    /**
     * Launches only when the view's context is an Activity; with any other context the intent is
     * dropped without error, which avoids needing a new-task flag.
     */
    private void startActivity(Intent intent) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivity(intent);
        }
    }

    /**
     * The resultCode argument is passed to startActivityForResult as its request code; outside an
     * Activity context nothing happens.
     */
    private void startActivityForResult_2(Intent intent, int resultCode) {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.startActivityForResult(intent, resultCode);
        }
    }

    /**
     * Builds the message from the bound device field with the given state and flag and sends it to
     * the Zigbee coordinator; nothing happens before a device is bound.
     */
    private void controlDevices(String state, int flag) {
        if (device != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(device, state, flag));
        }
    }

    /**
     * Builds a device_control message addressing the device by class type, MAC, uptype, network
     * address and key, with func_value from DryingRackUtils; a JSONException is printed and the
     * partly filled object is returned.
     */
    public JSONObject getWangGuanJson(String command, Devices deivce) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_control");
            json.put("command", "control");
            json.put("dev_class_type", deivce.getDevClassType());
            json.put("dev_mac_addr", deivce.getDev_mac_addr());
            json.put("dev_uptype", deivce.getDev_uptype());
            json.put("dev_net_addr", deivce.getDev_net_addr());
            json.put("dev_key", deivce.getDev_key());
            json.put("func_command", command);
            json.put("func_value", DryingRackUtils.getFuncValue(deivce));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same message shape, but the device is addressed by its name and room rather than by hardware
     * fields.
     */
    private JSONObject getShiNeiJiJson(SuperDevice dev, String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_control");
            json.put("command", "control");
            json.put("device_name", dev.getDevicesName());
            json.put("room_name", dev.getRoomName());
            json.put("func_command", action);
            json.put("func_value", DryingRackUtils.getFuncValue(dev));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
