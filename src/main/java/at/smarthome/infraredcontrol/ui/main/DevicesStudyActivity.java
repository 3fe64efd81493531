/*
 * Lets the user teach an infrared device its remote-control buttons and remove taught ones, with
 * the device arriving as the "devices" intent extra. On start it sends a query for the device's
 * taught buttons and a key-match command, then fills a grid with one entry per button for the
 * device's class (tv, aircondition, dvb, dvd or amplifier). Tapping an untaught entry sends a
 * study command and waits up to ten seconds, and tapping a taught one offers to delete it. Replies
 * come back through onDataCallback, which updates the shared list and refreshes the adapter. The
 * finish button opens the matching control screen.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FuncValue;
import at.smarthome.base.bean.StudyState;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.ButtonStudyAdapter;
import at.smarthome.infraredcontrol.bean.StudyBean;
import at.smarthome.infraredcontrol.bean.StudyedBean;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAmplifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 调码界面
 */
public class DevicesStudyActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Parses each incoming reply into BackBase or StudyedBean inside onDataCallback.
     */
    private Gson gson;
    /**
     * Delete-confirmation dialog built once in initDelDialog. Its two buttons report to this
     * activity's onClick.
     */
    private Dialog delDialog;
    /**
     * Pending ten-second study timeout. onItemClick sets it, and onDataCallback and onDestroy
     * cancel it, so at most one is alive at a time.
     */
    private Timer timer;

    private TextView tvTitle;
    private TextView studyFinish;
    /**
     * Button names and their command strings, read from parallel string resource arrays. Entry i
     * of each describes the same button.
     */
    private String[] items;
    private String[] itemsCommand;
    /**
     * One StudyBean per grid cell, in resource order. The adapter shows it, and replies update its
     * taught flag and study code in place.
     */
    private List<StudyBean> list;
    /**
     * Study code of the taught button the user tapped. It is read when the delete dialog's confirm
     * button is pressed.
     */
    private int delStudyCode;
    private ButtonStudyAdapter adapter;
    private SuperDevice devices;

    private TextView tvSave;
    private RelativeLayout rlTop;
    private GridView gridView;
    private ImageView imgLogo;

    public DevicesStudyActivity() {
        // buttonStudyCode is final, so it must be assigned here, before init() sends it in the
        // key-match command.
        gson = new Gson();
        buttonStudyCode = 100000;
    }

    private final int buttonStudyCode;


    /**
     * Icons for air-conditioner buttons. setList pairs index i with the name at index i, so this
     * array must be at least as long as the name array for the same class.
     */
    private int[] acBtnLogos = {R.drawable.arc_on, R.drawable.arc_off, R.drawable.arc_frost_kt,
            R.drawable.arc_cold, R.drawable.arc_hot_press_kt, R.drawable.arc_swing_leftright,
            R.drawable.arc_mode_auto, R.drawable.arc_wind_strong, R.drawable.arc_wind_middle,
            R.drawable.arc_wind_little, R.drawable.arc_wind_auto, R.drawable.arc_swing_undown,
            R.drawable.arc_swing_leftright, R.drawable.arc_swing_manual, R.drawable.button_arc_sleep_off,
            R.drawable.button_arc_sleep_on, R.drawable.button_arc_strong_off, R.drawable.button_arc_strong_on,
            R.drawable.qt_dengguang_kt, R.drawable.button_arc_light_on, R.drawable.button_arc_airclear_off,
            R.drawable.button_arc_airclear_on, R.drawable.qt_dianfure_kt, R.drawable.button_arc_heat_on,
            R.drawable.button_arc_economic_off, R.drawable.button_arc_economic_on, R.drawable.learn_kt_17,
            R.drawable.learn_kt_18, R.drawable.learn_kt_19, R.drawable.learn_kt_20, R.drawable.learn_kt_21,
            R.drawable.learn_kt_22, R.drawable.learn_kt_23, R.drawable.learn_kt_24, R.drawable.learn_kt_25,
            R.drawable.learn_kt_26, R.drawable.learn_kt_27, R.drawable.learn_kt_28, R.drawable.learn_kt_29,
            R.drawable.learn_kt_30, R.drawable.learn_kt_31};

    /**
     * TV button icons, matched by position to the tv_button_study names.
     */
    private int[] tvBtnLogos = {R.drawable.icon_switch_learn_kt, R.drawable.p_add_learn_jdh, R.drawable.p_down_learn_jdh,
            R.drawable.volce_add_learn_jdh, R.drawable.voice_down_learn_jdh, R.drawable.down_learn_jdh,
            R.drawable.left_learn_jdh, R.drawable.right_learn_jdh, R.drawable.up_learn_jdh, R.drawable.ok_learn_jdh,
            R.drawable.back_learn_jdh, R.drawable.silence_learn_jdh, R.drawable.learn_jdh_1, R.drawable.learn_jdh_2,
            R.drawable.learn_jdh_3, R.drawable.learn_jdh_4, R.drawable.learn_jdh_5, R.drawable.learn_jdh_6,
            R.drawable.learn_jdh_7, R.drawable.learn_jdh_8, R.drawable.learn_jdh_9, R.drawable.learn_jdh_0,
            R.drawable.avtv_tv, R.drawable.tv_menu, R.drawable.tv_sleep, R.drawable.tv_zhishi, R.drawable.tv_pingxian,
            R.drawable.tv_picinpic, R.drawable.tv_proportion, R.drawable.tv_switch, R.drawable.tv_liyin,
            R.drawable.tv_sound, R.drawable.tv_normal, R.drawable.tv_wangfan};

    /**
     * Set-top box (dvb) button icons, matched by position to the stb_button_study names.
     */
    private int[] stbBtnLogos = {R.drawable.icon_switch_learn_kt, R.drawable.p_add_learn_jdh, R.drawable.p_down_learn_jdh,
            R.drawable.volce_add_learn_jdh, R.drawable.voice_down_learn_jdh, R.drawable.down_learn_jdh,
            R.drawable.left_learn_jdh, R.drawable.right_learn_jdh, R.drawable.up_learn_jdh, R.drawable.ok_learn_jdh,
            R.drawable.back_learn_jdh, R.drawable.silence_learn_jdh, R.drawable.learn_jdh_1, R.drawable.learn_jdh_2,
            R.drawable.learn_jdh_3, R.drawable.learn_jdh_4, R.drawable.learn_jdh_5, R.drawable.learn_jdh_6,
            R.drawable.learn_jdh_7, R.drawable.learn_jdh_8, R.drawable.learn_jdh_9, R.drawable.learn_jdh_0,
            R.drawable.dvb_zixun, R.drawable.tv_menu, R.drawable.dvb_info, R.drawable.dvb_favor, R.drawable.dvb_audioch,
            R.drawable.dvb_playbill, R.drawable.dvb_pageup, R.drawable.dvb_pagedn, R.drawable.dvb_red, R.drawable.dvb_green,
            R.drawable.dvb_yellow, R.drawable.dvb_blue, R.drawable.dvb_exit};


    /**
     * DVD button icons, matched by position to the dvd_button_study names.
     */
    private int[] dvdBtnLogos = {R.drawable.icon_switch_learn_kt, R.drawable.dvd_play, R.drawable.dvd_pause,
            R.drawable.dvd_play_previous, R.drawable.dvd_play_next, R.drawable.dvd_volume_minus, R.drawable.dvd_volume_add,
            R.drawable.dvd_stop, R.drawable.dvd_warehouse_in_out};

    /**
     * Amplifier button icons, matched by position to the gf_button_study names.
     */
    private int[] gfBtnLogos = {R.drawable.icon_switch_learn_kt, R.drawable.volume_left_gf, R.drawable.volume_right_gf,
            R.drawable.reduce_tv, R.drawable.add_tv, R.drawable.tv_gf, R.drawable.dvd_gf};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before findView, or every findViewById there returns null.
        setContentView(R.layout.devices_study_layout);

        findView();

        init();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        // Default status-bar color, the same one the air-conditioner branch of init applies. The
        // other device classes override it in init.
        window.setStatusBarColor(Color.parseColor("#5488DD"));
    }

    private void findView() {

        studyFinish = (TextView) findViewById(R.id.tv_studyfinish);

        gridView = (GridView) findViewById(R.id.grid_view);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        rlTop = (RelativeLayout) findViewById(R.id.rl_top);

        imgLogo = (ImageView) findViewById(R.id.img_logo);
    }

    /**
     * Wires the click listeners and reads the device. It sends the initial commands, then builds
     * the button list and grid for the device class.
     */
    private void init() {
        studyFinish.setOnClickListener(this);
        initDelDialog();
        findViewById(R.id.control_ac_imv_back).setOnClickListener(this);

        list = new ArrayList<>();
        // If there are no extras at all, getExtras() returns null and this line throws before the
        // null check below.
        devices = (SuperDevice) getIntent().getExtras().get("devices");
        if (devices == null) {
            // With no device, nothing is sent and adapter stays null, so later callbacks that
            // reach adapter.setList fall into the catch in onDataCallback.
            finish();
        } else {

            // Asks for the buttons already taught to this device. The "query" branch of
            // onDataCallback marks them in the list.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().buttonStudyQuery(devices));

            //设置进入调码页面的键号匹配
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchEnsure(
                    getString(R.string.my_contry), devices, buttonStudyCode));

            // Each branch sets the header, picks the resource arrays and icon array, and fills the
            // list. An unrecognised class type leaves the list empty, giving an empty grid.
            if ("tv".equals(devices.getDevClassType())) {
                tvTitle.setText(getString(R.string.study_tv_button));
                rlTop.setBackgroundColor(Color.parseColor("#00B38A"));
                imgLogo.setImageResource(R.drawable.top_image_tv);
                items = getResources().getStringArray(R.array.tv_button_study);
                itemsCommand = getResources().getStringArray(R.array.tv_button_study_command);
                setList(items, itemsCommand, tvBtnLogos);
                // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version
                // guard.
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#00B38A"));
                }
            } else if ("aircondition".equals(devices.getDevClassType())) {
                tvTitle.setText(getString(R.string.study_ac_button));
                imgLogo.setImageResource(R.drawable.top_image_kongtiao);
                rlTop.setBackgroundColor(Color.parseColor("#5488DD"));
                items = getResources().getStringArray(R.array.ac_button_study);
                itemsCommand = getResources().getStringArray(R.array.ac_button_study_command);
                setList(items, itemsCommand, acBtnLogos);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#5488DD"));
                }
            } else if ("dvb".equals(devices.getDevClassType())) {
                imgLogo.setImageResource(R.drawable.top_image_jdh);
                rlTop.setBackgroundColor(Color.parseColor("#00B38A"));
                tvTitle.setText(getString(R.string.study_stb_button));
                items = getResources().getStringArray(R.array.stb_button_study);
                itemsCommand = getResources().getStringArray(R.array.stb_button_study_command);
                setList(items, itemsCommand, stbBtnLogos);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#00B38A"));
                }
            } else if ("dvd".equals(devices.getDevClassType())) {
                imgLogo.setImageResource(R.drawable.top_image_dvd);
                rlTop.setBackgroundColor(Color.parseColor("#00B38A"));
                tvTitle.setText(getString(R.string.dvd_button_study));
                items = getResources().getStringArray(R.array.dvd_button_study);
                itemsCommand = getResources().getStringArray(R.array.dvd_button_study_command);
                setList(items, itemsCommand, dvdBtnLogos);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#00B38A"));
                }
            } else if ("amplifier".equals(devices.getDevClassType())) {
                imgLogo.setImageResource(R.drawable.top_image_gf);
                rlTop.setBackgroundColor(Color.parseColor("#00B38A"));
                tvTitle.setText(getString(R.string.gf_button_study));
                items = getResources().getStringArray(R.array.gf_button_study);
                itemsCommand = getResources().getStringArray(R.array.gf_button_study_command);
                setList(items, itemsCommand, gfBtnLogos);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.parseColor("#00B38A"));
                }
            }

            // The adapter is created after setList, so the grid starts with every button for the
            // class and with none marked as taught.
            adapter = new ButtonStudyAdapter(list, this);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    /**
     * Builds one StudyBean per name. Its study state holds the command string and a numeric value,
     * which is 0 unless the command encodes a temperature. Both itemsCommand and logos are indexed
     * up to buttonNames.length, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    private void setList(String[] buttonNames, String[] itemsCommand, int[] logos) {
        for (int i = 0; i < buttonNames.length; i++) {
            StudyBean stb = new StudyBean();

            StudyState ss = new StudyState();

            stb.setButtonName(buttonNames[i]);

            stb.setLogo(logos[i]);

            String funCommand = itemsCommand[i];

            int value = 0;

            // temperature commands carry their value after a dash
            if (funCommand.startsWith("temperature")) {
                // Example: an entry "temperature-26" splits into "temperature" and "26", giving
                // command "temperature" and value 26. An entry with no dash throws on strs[1], and
                // a non-numeric suffix throws NumberFormatException.
                String[] strs = funCommand.split("-");
                funCommand = strs[0];
                value = Integer.parseInt(strs[1]);
            }

            ss.setFunc_command(funCommand);

            // The value is stored even for non-temperature buttons. Replies are matched on both
            // command and value, so these must stay 0 to match server states whose value is absent
            // or 0.
            ss.setFunc_value(new FuncValue(value));

            stb.setStudy_state(ss);

            list.add(stb);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            Logger.json(jsonObject.toString());

            String cmd;

            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            } else {
                // An empty default keeps the equals check below from failing when a message has no
                // cmd.
                cmd = "";
            }

            //代理消息处理
            if (cmd.equals("dev_report") &&
                    jsonObject.has("from_username") &&
                    jsonObject.has("data")) {
                // Forwarded reports from any account other than the current target are ignored
                // entirely.
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                // From here on, jsonObject is the inner payload, so all later key lookups read the
                // forwarded message itself.
                jsonObject = jsonObject.getJSONObject("data");
            }

            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

            if ("infrared_code_control".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
                if ("query".equals(base.getCommand())) {
                    StudyedBean sdb = gson.fromJson(jsonObject.toString(), StudyedBean.class);
                    // Only entries whose MAC address and device key both equal this device's are
                    // applied. Other devices in the reply are skipped.
                    if (sdb.getDevices() != null) {
                        for (int i = 0; i < sdb.getDevices().size(); i++) {
                            StudyedBean.StudyDevices sDev = sdb.getDevices().get(i);
                            if (sDev.getDev_mac_addr().equals(devices.getDev_mac_addr())
                                    && sDev.getDev_key() == devices.getDev_key()
                                    ) {

                                for (int j = 0; j < sDev.getStudy_state().size(); j++) {
                                    StudyState ss = sDev.getStudy_state().get(j);
                                    // A missing value becomes 0 so the getValue comparison below
                                    // works and matches local non-temperature entries.
                                    if (ss.getFunc_value() == null) {
                                        ss.setFunc_value(new FuncValue(0));
                                    }
                                    for (int z = 0; z < list.size(); z++) {
                                        if (list.get(z).getStudy_state().getFunc_command().equals(ss.getFunc_command())
                                                && list.get(z).getStudy_state().getFunc_value().getValue() == ss.getFunc_value().getValue()) {
                                            list.get(z).setStudy_code(ss.getStudy_code());
                                            list.get(z).setStudyFlag(true);
                                        }
                                    }
                                }
                            }
                        }
                        // Refreshes the grid after every device in the reply has been applied, but
                        // only when the reply carried a devices list.
                        adapter.setList(list);
                    }

                } else if ("delete".equals(base.getCommand())) {
                    // A delete reply identifies the removed button by study code and the device by
                    // MAC address and key.
                    int studyCode = jsonObject.getInt("study_code");
                    String macAddres = jsonObject.getString("dev_mac_addr");
                    int devKey = jsonObject.getInt("dev_key");

                    if (macAddres.equals(devices.getDev_mac_addr()) && devices.getDev_key() == devKey) {
                        for (int i = 0; i < list.size(); i++) {
                            if (studyCode == list.get(i).getStudy_code()) {
                                list.get(i).setStudyFlag(false);
                                // Resets to the untaught state. Any entry holding this study code
                                // is cleared, not just the first one.
                                list.get(i).setStudy_code(-1);
                            }
                        }
                    }
                    // Runs even when the reply was for another device, in which case it only
                    // redraws unchanged data.
                    adapter.setList(list);
                }
            } else if ("infrared_code_study".equals(base.getMsg_type()) ||
                    ("infrared_code_control".equals(base.getMsg_type()) && "study".equals(base.getCommand()))) {
                if ("success".equals(base.getResult())) {
                    int studyCode = jsonObject.getInt("study_code");
                    String macAddres;
                    // The device MAC address may arrive under either key, and mac_addr takes
                    // priority when both are present.
                    if (jsonObject.has("mac_addr")) {
                        macAddres = jsonObject.getString("mac_addr");
                    } else {
                        macAddres = jsonObject.getString("dev_mac_addr");
                    }
                    String funcCommand = jsonObject.getString("func_command");
                    int value = 0;
                    // A missing or malformed func_value is caught locally so the reply is still
                    // handled, with value left at 0.
                    try {
                        JSONObject jsonValue = jsonObject.getJSONObject("func_value");
                        value = jsonValue.getInt("value");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int devKey = jsonObject.getInt("dev_key");

                    if (macAddres.equals(devices.getDev_mac_addr()) && devices.getDev_key() == devKey) {

                        // Cancelling here keeps the pending ten-second task from later showing a
                        // timeout for a study that succeeded.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        dismissDialog(getString(R.string.study_success));

                        for (int i = 0; i < list.size(); i++) {
                            StudyBean ziTongSb = list.get(i);
                            StudyState ss = ziTongSb.getStudy_state();
                            // Only the first entry whose command and value both match is marked,
                            // because of the break. The grid is refreshed right away.
                            if (ss.getFunc_command().equals(funcCommand) && value == ss.getFunc_value().getValue()) {
                                ziTongSb.setStudy_code(studyCode);

                                ziTongSb.setStudyFlag(true);

                                adapter.setList(list);

                                break;
                            }
                        }
                    }
                } else if ("faild".equals(base.getResult()) || "failure".equals(base.getResult())) {
                    String reason;

                    if (jsonObject.has("reason")) {
                        reason = jsonObject.getString("reason");
                    } else {
                        reason = "";
                    }
                    String faildStr = getString(R.string.study_faild);

                    // For the two known reasons, reason and faildStr become the same localized
                    // text, so the toast shows it twice, as "text(text)". An unknown reason is
                    // shown raw in parentheses after the generic failure text, and an empty one
                    // shows the generic text alone.
                    if ("code_overflow".equals(reason)) {
                        reason = getString(R.string.code_overflow);
                        faildStr = getString(R.string.code_overflow);
                    } else if ("study_timeout".equals(reason)) {
                        reason = getString(R.string.study_timeout);
                        faildStr = getString(R.string.study_timeout);
                    }
                    dismissDialog(faildStr);

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    if (!TextUtils.isEmpty(reason)) {
                        showToast(faildStr + "(" + reason + ")");
                    } else {
                        showToast(faildStr);
                    }

                } else if ("code_overflow".equals(base.getResult())) {
                    showToast(R.string.code_overflow);
                    dismissDialogId(R.string.code_overflow);
                } else if ("study_timeout".equals(base.getResult())) {
                    showToast(R.string.study_timeout);
                    dismissDialogId(R.string.study_timeout);
                }
            } else if ("ensure".equals(base.getCommand()) && "infrared_code_control".equals(base.getMsg_type())) {
                int devCode = jsonObject.getInt("dev_code");
            }
        } catch (Exception e) {
            // Catches JSON errors from the getInt and getString calls above, as well as null
            // fields such as an absent devices or adapter. A bad message is dropped without
            // changing the list.
            Logger.e(e, "数据异常");
            e.printStackTrace();
        }
    }

    /**
     * 按钮调码
     */
    private void buttonStudy(int studyCode, String funCommand, int funcValue) {

        // Builds the study command for this device through JsonCommand and sends it to the
        // coordinator. The outcome arrives later in onDataCallback, not as a return value.
        Log.e("buttonstudy", "button study -> " + funCommand + " value " + funcValue);

        JSONObject json = JsonCommand.getInstance().buttonStudy(studyCode, devices, funCommand, funcValue);

        DataSendToServer.sendToZigbeeCoordin(json);

    }

    @Override
    public void onClick(View v) {
        // A 500 ms delay is applied to the clicked view before dispatching on its id.
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        if (i == R.id.control_ac_imv_back) {
            finish();

        } else if (i == R.id.dialog_cancel) {
            // Cancelling only closes the dialog. delStudyCode keeps its value until the next tap
            // on a taught button.
            delDialog.dismiss();

        } else if (i == R.id.dialog_sure) {
            delDialog.dismiss();

            // The list is not changed here. The entry is unmarked only when the server's "delete"
            // reply reaches onDataCallback.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delButton(delStudyCode, devices));

        } else if (i == R.id.tv_studyfinish) {
            // The device is passed on as a Parcelable under the same "devices" key this activity
            // reads.
            String str = devices.getDevClassType();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices", devices);
            intent.putExtras(bundle);

            if (str.equals("aircondition")) {
                intent.setClass(this, ControlAcActivity.class);
                startActivity(intent);
                finish();
            } else if (str.equals("dvb")) {
                intent.setClass(this, ControlTvActivity.class);
                startActivity(intent);
                finish();
            } else if (str.equals("tv")) {
                intent.setClass(this, ControlTvActivity.class);
                startActivity(intent);
                finish();
            } else if (str.equals("dvd")) {
                intent.setClass(this, ControlDvdActivity.class);
                startActivity(intent);
                finish();
            } else if (str.equals("amplifier")) {
                intent.setClass(this, ControlAmplifierActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void initDelDialog() {

        // Built once in init and reused for every delete, so show() and dismiss() always act on
        // the same dialog.
        delDialog = new Dialog(this, R.style.wifiDialog);

        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);

        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        view.findViewById(R.id.dialog_sure).setOnClickListener(this);

        TextView tv = (TextView) view.findViewById(R.id.dialog_delete_room_content);

        tv.setText(getString(R.string.sure_del_button));

        delDialog.setContentView(view);
    }

    /**
     * Tapping an untaught button starts a study with a timeout. Tapping a taught button opens the
     * delete confirmation for its study code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        StudyBean sb = list.get(position);
        if (sb.isStudyFlag() == false) {
            String funCommand = sb.getStudy_state().getFunc_command();
            int value = 0;
            // Only temperature commands send their stored value. Every other command sends 0.
            if (funCommand.startsWith("temperature")) {
                value = sb.getStudy_state().getFunc_value().getValue();
            }

            // Cancels any earlier timeout so a new tap does not leave two timers, where the older
            // one could fire mid-study.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // The task runs on the Timer's background thread, so the dialog and toast calls are
            // posted to the UI thread. It fires after 1000 * 10 = 10000 ms unless a study reply or
            // onDestroy cancels it first.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogId(R.string.study_timeout);
                            showToast(R.string.study_timeout);
                        }
                    });
                }
            }, 1000 * 10);

            // Not dismissed automatically. Only the study reply or the timeout task closes it.
            showLoadingDialogNotDismiss(list.get(position).getButtonName());

            buttonStudy(sb.getStudy_code(), funCommand, value);

        } else {
            delDialog.show();

            // Stored for the dialog_sure branch of onClick, which sends the delete command for
            // this code.
            delStudyCode = sb.getStudy_code();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout so it cannot post dialog or toast calls to a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
