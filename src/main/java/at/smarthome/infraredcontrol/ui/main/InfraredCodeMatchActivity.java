/*
 * Runs the automatic infrared code match for one appliance: it downloads a list of candidate
 * remote models and tests them one at a time until the user confirms the one that worked. init
 * loads the list, and a press on the match button starts a Timer that sends one model's power (or
 * on/ok) code every 6 seconds. Each test then posts a message to the UI Handler, which advances
 * the shared count index and the "n/N" counter. On confirmation the chosen model is either
 * registered with the server or its full code is fetched and sent to the Zigbee coordinator. The
 * success reply in onDataCallback then opens the matching control screen.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.InfraredCode;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.InfraredCodeDao;
import at.smarthome.base.db.InfraredDeviceDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.InfraredModelType;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAirPurifyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlFanActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlProjectorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CurtainState;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the code match flow; it keeps count, nowState and the timer flags as state shared
 * between click handlers, the timer thread and the Handler.
 */
public class InfraredCodeMatchActivity extends ATActivityBase implements View.OnClickListener {
    private TextView tvLabel;
    private MyTitleBar titleBar;
    private RelativeLayout llLoading;
    private TextView tvWarn;
    private TextView tvHint;
    private ImageView imgLoading;
    private ImageView imgLeft;
    private ImageView imgRight;
    private Button btMatch;
    private ImageView ImgBt;
    private TextView tvDialogTitle;
    private TextView tvNum;

    private TextView tvMatchNum;
    private RelativeLayout rlStudy;
    private ImageView btTemperatureAdd;
    private ImageView btTemperatureSub;
    private TextView tvTemperattureAdd;
    private TextView tvTemperattureSub;
    private Button startStudy;
    private Button studyAgain;
    private Button studyNext;

    /**
     * Timer and task for the periodic test; both are replaced on every startMatch and nulled by
     * stopTimer.
     */
    private Timer mMatchTimer;
    private TimerTask mMatchTimerTask;
    // 查找电器的任务间隔
    private final static int INTERVAL = 6000;
    private final static int HALF_INTERVAL = 5999;

    private InfraredDeviceDao infraredDeviceDao;
    private InfraredCodeDao infraredCodeDao;
    /**
     * Candidate models from the server, sorted in dealModelData; count indexes into this list.
     */
    private List<InfraredModelType> listBrand = new ArrayList<>();
    /**
     * Device passed in through the "devices" extra; init finishes the screen when it is missing.
     */
    private SuperDevice devices;
    private String codeMatchStr;
    private CurtainState curtainState;
    /**
     * Action name sent with each coordinator test, chosen from the device class in init.
     */
    private String matchAction;
    /**
     * Key looked up in each model's rc_command JSON to find the code to test, e.g. "power" for a
     * tv or "on" for an air conditioner.
     */
    private String powerKey;
    private int devCode;

    /**
     * Layout and views must be bound before init, since init attaches listeners and sets texts on
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_match_layout);
        findView();
        init();
    }

    /**
     * Note that tvLabel is bound to R.id.tv_hint and tvHint to R.id.tv_warn, so status text set
     * through tvHint shows in the tv_warn view.
     */
    private void findView() {
        tvLabel = (TextView) findViewById(R.id.tv_hint);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        llLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        tvHint = (TextView) findViewById(R.id.tv_warn);
        imgLoading = (ImageView) findViewById(R.id.img_loading);
        imgLeft = (ImageView) findViewById(R.id.img_left_code_match);
        imgRight = (ImageView) findViewById(R.id.img_right_code_match);
        btMatch = (Button) findViewById(R.id.bt_start_match);
        tvMatchNum = (TextView) findViewById(R.id.tv_num_match);
        rlStudy = (RelativeLayout) findViewById(R.id.rl_study);
        btTemperatureAdd = (ImageView) findViewById(R.id.img_temperature_add);
        btTemperatureSub = (ImageView) findViewById(R.id.img_temperature_sub);
        tvTemperattureAdd = (TextView) findViewById(R.id.tv_temperature_add);
        tvTemperattureSub = (TextView) findViewById(R.id.tv_temperature_sub);

        // Arrows stay hidden until the Handler shows them after the first test result.
        imgLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
    }

    /**
     * Values for nowState; onClick only checks for AUTOMATCHFINISH, and any other state starts a
     * new match.
     */
    private final int AUTOMATCH = 1;
    private final int MATCHBUTTON = 2;
    private final int AUTOMATCHFINISH = 3;
    private final int MATCHBUTTONFINISH = 4;
    private final int SUTDYDEVCODE = 100000;
    // 当前的状态
    private int nowState = 0;
    /**
     * Message.what used for every test result posted to the Handler.
     */
    private final int CODEMATCH = 0;
    private boolean noCodeFlag = false;

    /**
     * Needs findView to have run first; it wires the listeners, picks the test action and starts
     * the model download.
     */
    private void init() {
        codeMatchStr = getString(R.string.code_);
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        tvHint.setOnClickListener(this);
        btMatch.setOnClickListener(this);
        btTemperatureAdd.setOnClickListener(this);

        Intent intent = getIntent();
        devices = intent.getParcelableExtra("devices");
        if (devices == null) {
            finish();
        } else {
            // Classes that test with the generic power toggle; a class in none of these branches
            // leaves matchAction and powerKey null.
            if ("tv".equals(devices.getDevClassType()) || "fan".equals(devices.getDevClassType()) || "projector".equals(devices.getDevClassType())
                    || "light".equals(devices.getDevClassType()) || "air_purifier".equals(devices.getDevClassType()) || "dvd".equals(devices.getDevClassType())
                    || "audio".equals(devices.getDevClassType()) || "dvb_net".equals(devices.getDevClassType())) {
                matchAction = "on_off";
                powerKey = "power";
            } else if ("aircondition".equals(devices.getDevClassType())) {
                tvLabel.setText(R.string.ar_match_code_hint);
                matchAction = "on";
                powerKey = "on";
            } else if ("dvb".equals(devices.getDevClassType())) {
                matchAction = "ok";
                powerKey = "ok";
            }
            // Shows the auto-match UI with a "1/0" counter, because the model list is still empty
            // until the download finishes.
            nowState = AUTOMATCH;
            donHaveModel();
            titleBar.showRightButton(false);


            // Missing extras fall back to -1, which is then sent to the server as the string "-1";
            // t is also kept for the server test request.
            t = intent.getIntExtra("t", -1);
            int bid = intent.getIntExtra("bid", -1);
            getModelFromServer(t, bid);
        }
    }

    /**
     * 设置已有型号的UI
     */
    private void haveModel() {
        nowState = MATCHBUTTON;
        llLoading.setVisibility(View.GONE);
        rlStudy.setVisibility(View.VISIBLE);
        tvHint.setText(getString(R.string.button_match));
        btMatch.setText(getString(R.string.begin));
        // Only tv, aircondition and dvb get relabelled buttons; other classes keep the layout's
        // defaults.
        if ("tv".equals(devices.getDevClassType())) {
            titleBar.setTitle(getString(R.string.tv_match));
            btTemperatureAdd.setImageResource(R.drawable.p_add_learn_jdh);
            btTemperatureSub.setImageResource(R.drawable.p_down_learn_jdh);
            tvTemperattureSub.setText(getString(R.string.program_sub));
            tvTemperattureAdd.setText(getString(R.string.program_add));
        } else if ("aircondition".equals(devices.getDevClassType())) {
            titleBar.setTitle(getString(R.string.ac_match));
            btTemperatureAdd.setImageResource(R.drawable.kt_26);
            btTemperatureSub.setImageResource(R.drawable.kt_24);
            tvTemperattureSub.setText(getString(R.string.t_24));
            tvTemperattureAdd.setText(getString(R.string.t_26));
        } else if ("dvb".equals(devices.getDevClassType())) {
            titleBar.setTitle(getString(R.string.stb_match));
            btTemperatureAdd.setImageResource(R.drawable.p_add_learn_jdh);
            btTemperatureSub.setImageResource(R.drawable.p_down_learn_jdh);
            tvTemperattureSub.setText(getString(R.string.program_sub));
            tvTemperattureAdd.setText(getString(R.string.program_add));
        }

    }

    /**
     * Resets to AUTOMATCH and refreshes the counter from the current list size, so it shows "1/0"
     * while the list is empty.
     */
    private void donHaveModel() {
        nowState = AUTOMATCH;
        tvHint.setText(getString(R.string.code_match_warn));
        btMatch.setText(getString(R.string.nextstep));
        btMatch.setText(getString(R.string.match_begin));
        titleBar.setTitle(getString(R.string.makupipei));
        tvMatchNum.setText("1/" + (listBrand == null ? 0 : listBrand.size()) + codeMatchStr);
    }

    /**
     * Handles coordinator and server replies, acting only when result is "success"; a missing
     * field read with getString ends in the JSONException catch.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);

            if ("success".equals(base.getResult())) {
                if ("ensure".equals(base.getCommand())
                        && "infrared_code_control".equals(base.getMsg_type())) {
                    dismissDialogId(R.string.success);
                    Intent intent = new Intent();
                    // Picks the control screen by device class; dvb and dvb_net reuse the TV
                    // screen, and any other InfraredDevice goes to the device manager.
                    if (devices.getDevClassType().equals("aircondition")) {
                        intent.setClass(this, ControlAcActivity.class);
                    } else if (devices.getDevClassType().equals("tv")) {
                        intent.setClass(this, ControlTvActivity.class);
                    } else if (devices.getDevClassType().equals("dvd")) {
                        intent.setClass(this, ControlDvdActivity.class);
                    } else if (devices.getDevClassType().equals("fan")) {
                        intent.setClass(this, ControlFanActivity.class);
                    } else if (devices.getDevClassType().equals("air_purifier")) {
                        intent.setClass(this, ControlAirPurifyActivity.class);
                    } else if (devices.getDevClassType().equals("projector")) {
                        intent.setClass(this, ControlProjectorActivity.class);
                    } else if ("dvb".equals(devices.getDevClassType()) || "dvb_net".equals(devices.getDevClassType())) {
                        intent.setClass(this, ControlTvActivity.class);
                    } else if (devices instanceof InfraredDevice) {
                        intent.setClass(this, InfraredDeviceManagerActivity.class);
                    }
                    // The same device is forwarded so the next screen can load its newly matched
                    // codes.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", devices);
                    intent.putExtras(bundle);
                    // With no matching class the intent has no component and nothing is started,
                    // yet the screen still finishes below.
                    if (intent.getComponent() != null) {
                        startActivity(intent);
                    }
                    finish();
                } else if ("control".equals(base.getCommand()) && "infrared_code_control".equals(base.getMsg_type())) {
                    if (jsonObject.getString("func_command").equals("temperature+")) {

                    }
                } else if ("hwjl_add".equals(base.getCmd()) && "success".equals(base.getResult())) {
                    // A successful hwjl_add reply opens the device manager but leaves this screen
                    // open.
                    startActivity(new Intent(this, InfraredDeviceManagerActivity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Spins the view once every 4 seconds around its centre without end; clearing first stops
     * repeated calls from stacking animations.
     */
    private void startRotateFromJava(View v) {
        // 旋转开始之前清除上一个动画
        v.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotateAnimation);
    }

    private void stopRotation(View v) {
        v.clearAnimation();
    }

    /**
     * Stopping the timer here keeps codes from being sent while the screen is hidden; nothing
     * restarts it on resume, and nowState stays as it was.
     */
    @Override
    protected void onPause() {
        super.onPause();
        imgLoading.clearAnimation();
        if (curtainState != null) {
            curtainState.stopRotate();
        }
        stopTimer();
    }

    /**
     * Moves count one step while it is inside the list, so count can reach listBrand.size() but
     * never go past it.
     */
    class AutoRunnable implements Runnable {

        @Override
        public void run() {
            if (listBrand != null && listBrand.size() > 0) {
                if (count >= 0 && count < listBrand.size()) {
                    count++;
                }
            }
        }
    }

    /**
     * Parses the no_code string resource as HTML so its markup is shown styled.
     */
    private CharSequence noCodeString() {
        return Html.fromHtml(getString(R.string.no_code));
    }

    /**
     * Index of the next model to test; the Handler increments it after each test, so count - 1 is
     * the model last tested. It is volatile because the timer thread reads it while the UI thread
     * writes it.
     */
    private volatile int count = 0;
    /**
     * Device type from the intent, reused in InfraredDevice test requests.
     */
    private int t;

    /**
     * The match button confirms while a match runs and starts one otherwise; the arrows move the
     * match back or forward.
     */
    @Override
    public void onClick(View v) {
        // Short click delay so a double tap cannot both start and confirm, or move the index
        // twice.
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.bt_start_match) {
            if (nowState == AUTOMATCHFINISH) {
                stopTimer();
                // Steps back to the model being shown, but only once per run. Example: after
                // models 0 and 1 were tested, count is 2, and confirming gives count 1, the model
                // the user just saw.
                if (!countConfirmed) {
                    count = count - 1;
                    countConfirmed = true;
                }
                imgLoading.clearAnimation();
                // InfraredDevice hosts register the chosen model with the server; other devices
                // fetch the full code by rid and send it to the coordinator.
                if (count >= 0 && count < listBrand.size()) {
                    if (devices instanceof InfraredDevice) {
                        saveDeviceToServer(listBrand.get(count));
                    } else {
                        getCompleteCodeFromServer(listBrand.get(count).getRid());
                    }
                }
            } else {
                // Refuses to start when the list is empty or the index already ran off either end,
                // e.g. before the download finished.
                if (count >= 0 && count < listBrand.size()) {
                    startMatch();
                    startRotateFromJava(imgLoading);
                    nowState = AUTOMATCHFINISH;
                    tvHint.setText(getString(R.string.auto_match_now));
                    btMatch.setText(getString(R.string.sure));
                } else {
                    showToast(getString(R.string.opear_wrong));
                }

            }
        } else if (id == R.id.img_left_code_match) {
            // Going back one model needs two steps, because count already points past the last
            // tested model. Example: count 3 means model 2 was tested, so count becomes 1 and
            // model 1 is re-tested first.
            if ((count - 2) < 0) {
                showToast(R.string.no_code);
            } else {
                count = count - 2;
                nowState = AUTOMATCHFINISH;
                noCodeFlag = false;
                startRotateFromJava(imgLoading);
                startMatch();
            }
        } else if (id == R.id.img_right_code_match) {
            // Going forward resumes at count, the model after the one last tested, and keeps
            // testing onward from there.
            if (count >= listBrand.size()) {
                showToast(R.string.no_code);
            } else {
                nowState = AUTOMATCHFINISH;
                noCodeFlag = false;
                btMatch.setText(getString(R.string.sure));
                startRotateFromJava(imgLoading);
                startMatch();
            }
        }
    }

    /**
     * 从服務器获取該品牌的型号
     *
     * @param t     设备的类型
     * @param brand 品牌的编号
     */
    private void getModelFromServer(final int t, final int brand) {
        // A network error falls back to the response cached under "infrared_model_<t>_<bid>", e.g.
        // "infrared_model_2_15". The device MAC address goes along as hwjl.
        showLoadingDialog(R.string.please_wait);
        OkHttpUtils.get()
                .url("http://server.vendor.example/maku_query_yaokong")
                .addParams("t", t + "")
                .addParams("bid", brand + "")
                .addParams("hwjl", devices.getDev_mac_addr())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // A cached list is loaded as if it were a fresh response; with no cache the
                    // load fails with a toast.
                    String info = (String) SPUtils.get(InfraredCodeMatchActivity.this, "infrared_model_" + t + "_" + brand, "");
                    if (!TextUtils.isEmpty(info)) {
                        dealModelData(info);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.request_fail);
                                dismissDialogId(R.string.faild);
                            }
                        });
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.request_fail);
                            dismissDialogId(R.string.faild);
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    dealModelData(response);
                    // Caching happens only after parsing succeeded, so a response that fails to
                    // parse is not stored.
                    SPUtils.put(InfraredCodeMatchActivity.this, "infrared_model_" + t + "_" + brand, response);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.request_fail);
                            dismissDialogId(R.string.faild);
                        }
                    });
                }
            }
        });

    }

    /**
     * 处理品牌型号的列表数据
     *
     * @param response json字符串
     */
    private void dealModelData(String response) {
        Logger.e(response);
        // The response must be a JSON array of models; parse errors reach the caller's catch.
        List<InfraredModelType> brandTypes = gson.fromJson(response, new TypeToken<List<InfraredModelType>>() {
        }.getType());
        // Adds to any models already in the list rather than replacing them.
        listBrand.addAll(brandTypes);

        // Sorts by rmodel string in descending order, so "9" comes before "10" and "B2" before
        // "A1".
        Collections.sort(listBrand, new Comparator<InfraredModelType>() {
            @Override
            public int compare(InfraredModelType o1, InfraredModelType o2) {
                return o2.getRmodel().compareTo(o1.getRmodel());
            }
        });
        // Updates the counter and closes the dialog on the UI thread, since this can run from a
        // network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialogId(R.string.success);
                tvMatchNum.setText("1/" + (listBrand == null ? 0 : listBrand.size()) + codeMatchStr);
            }
        });

    }

    /**
     * 红外码匹配成功，保存到本地或发送给协调器
     */
    private void ensureCode(String code) {
        // Uses the current count, which onClick has already moved back to the confirmed model.
        if (listBrand == null) return;
        if (count >= 0 && count < listBrand.size()) {
            InfraredModelType infraredModelType = listBrand.get(count);
            int zip = infraredModelType.getZip();
            int v = infraredModelType.getV();
            int bid = infraredModelType.getBid();
            // An InfraredDevice stores the model locally: it updates the device row and saves the
            // code under the model's rid, creating each DAO on first use.
            if (devices instanceof InfraredDevice) {
                String rid = listBrand.get(count).getRid();
                InfraredDevice infraredDevice = (InfraredDevice) devices;
                infraredDevice.setZip(zip);
                infraredDevice.setRid(rid);
                infraredDevice.setRc_command(infraredModelType.getRc_command());
                if (infraredCodeDao == null) {
                    infraredCodeDao = new InfraredCodeDao(this);
                }
                if (infraredDeviceDao == null) {
                    infraredDeviceDao = new InfraredDeviceDao(this);
                }
                infraredDeviceDao.update(infraredDevice);
                InfraredCode infraredCode = new InfraredCode();
                infraredCode.setCode(code);
                infraredCode.setRid(rid);
                infraredCodeDao.add(infraredCode);
                startActivity(new Intent(this, InfraredDeviceManagerActivity.class));
            } else {
                // Other devices send the confirmed code with its zip, bid and v to the
                // coordinator; the loading dialog stays up until a reply closes it, as the ensure
                // branch of onDataCallback does.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchEnsure(devices, code, zip, bid, v));
            }
        }
    }

    /**
     * 保存红外设备到服务器
     */
    private void saveDeviceToServer(InfraredModelType infraredModelType) {
        // Registers the model by bid and rmodel together with the device's class, MAC, name and
        // room; the code itself is not sent.
        DataSendToServer.sendToServer(InfraredCommand.getAddInfraredJson(devices.getDevClassType(),
                devices.getDev_mac_addr(), devices.getDevicesName(), devices.getRoomName(),
                infraredModelType.getBid(), infraredModelType.getRmodel()));
    }

    /**
     * 从服务器获取红外码的完整数据
     *
     * @param rid 红外码的id
     */
    private void getCompleteCodeFromServer(String rid) {
        // This dialog does not dismiss itself; the error path and later replies close it.
        showLoadingDialogNotDismiss(R.string.please_wait);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", "maku_query");
            jsonObject.put("hwjl", devices.getDev_mac_addr());
            jsonObject.put("rid", rid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts a JSON body with cmd, hwjl and rid. A successful body is passed as the code string
        // to ensureCode.
        OkHttpUtils.postString()
                .url("http://server.vendor.example/maku_device_manager")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.request_fail);
                                dismissDialogId(R.string.faild);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            ensureCode(response);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.request_fail);
                                    dismissDialogId(R.string.faild);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * 开始匹配（启动定时器）
     */
    private void startMatch() {
        // Any earlier timer is cancelled first so two timers never test codes at the same time,
        // and both flags are reset for the new run.
        stopTimer();
        taskPaused = false;
        // Clearing countConfirmed lets the next confirm step back one model again.
        countConfirmed = false;
        mMatchTimer = new Timer();

        mMatchTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A run that starts after stopTimer set taskPaused sends nothing.
                if (taskPaused) return;
                // A valid index is tested; otherwise the result is posted right away with no test,
                // so the Handler can show the out-of-range state.
                if (listBrand != null && listBrand.size() > 0 && count >= 0 && count < listBrand.size()) {
                    startCodeMatch(count);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = CODEMATCH;
                    message.arg1 = count;
                    message.sendToTarget();
                }
            }
        };
        // First test after 200 ms, then one every 6000 ms. Example: models run at 0.2 s, 6.2 s,
        // 12.2 s and so on.
        mMatchTimer.scheduleAtFixedRate(mMatchTimerTask, 200, INTERVAL);
    }

    /**
     * Runs on the UI thread and owns every count increment during matching, so that view updates
     * and index changes happen together.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODEMATCH:
                    // Past the end: only the back arrow is offered and matching stops.
                    if (count >= listBrand.size()) {
                        tvHint.setText(noCodeString());
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.GONE);
                        stopTimer();
                        stopRotation(imgLoading);
                    } else if (count < 0) {
                        tvHint.setText(noCodeString());
                        imgLeft.setVisibility(View.GONE);
                        imgRight.setVisibility(View.VISIBLE);
                        stopTimer();
                        stopRotation(imgLoading);
                    } else {
                        tvHint.setText(R.string.auto_match_now);
                        imgLeft.setVisibility(View.VISIBLE);
                        imgRight.setVisibility(View.VISIBLE);
                        // Shows the tested model 1-based, then advances count. Example: arg1 1
                        // with 3 models shows "2/3" and sets count to 2.
                        String numStr = (msg.arg1 + 1) + "/" + (listBrand == null ? 0 : listBrand.size()) + getString(R.string.code_);
                        tvMatchNum.setText(numStr);
                        count++;
                    }
                    break;
            }

        }
    };

    /**
     * Safe to call when no timer is running; it sets taskPaused before cancelling so a run already
     * queued does nothing.
     */
    private void stopTimer() {
        taskPaused = true;
        if (mMatchTimer != null) {
            mMatchTimer.cancel();
            mMatchTimer = null;
        }
        if (mMatchTimerTask != null) {
            mMatchTimerTask.cancel();
            mMatchTimerTask = null;
        }
    }

    /**
     * Set by stopTimer and cleared by startMatch; read by the timer thread.
     */
    private boolean taskPaused = false;
    /**
     * True once a confirm has already moved count back one step, so a second confirm press does
     * not step back again.
     */
    private boolean countConfirmed = false;

    /**
     * 开始进行红外码匹配
     */
    private void startCodeMatch(int count) {
        // The count parameter hides the field, so this call tests the index captured by the timer
        // run.
        if (listBrand != null && listBrand.size() > 0) {
            if (count >= 0 && count < listBrand.size()) {
                InfraredModelType infraredModelType = listBrand.get(count);

                // Each model's rc_command is a JSON object keyed by action; the "src" value under
                // powerKey is the code sent in a coordinator test.
                String test = listBrand.get(count).getRc_command();
                int zip = listBrand.get(count).getZip();
                try {
                    JSONObject jsonObject = new JSONObject(test);
                    String power = jsonObject.getJSONObject(powerKey).getString("src");

                    // InfraredDevice hosts ask the server to send the test by bid and rmodel;
                    // other devices send the code through the Zigbee coordinator.
                    if (devices instanceof InfraredDevice) {
                        InfraredDevice infraredDevice = (InfraredDevice) devices;
                        DataSendToServer.sendToServer(InfraredCommand.getIrTestInfraredJson(infraredDevice.getMacAddress(),
                                infraredModelType.getBid() + "", infraredModelType.getRmodel(), t));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchTest(power, devices, 0, matchAction, zip));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted even when parsing or sending failed above, so the counter still moves to
                // the next model.
                Message message = handler.obtainMessage();
                message.what = CODEMATCH;
                message.arg1 = count;
                message.sendToTarget();
            }
        }

    }
}
