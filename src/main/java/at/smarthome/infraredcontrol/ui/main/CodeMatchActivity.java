/*
 * Pairs an infrared device of class tv, aircondition or dvb with a remote code from the brand
 * passed in the launching intent. With a named model the screen goes straight to a two-button test
 * using that model's first code. Otherwise a timer steps through the model's code list, sending a
 * test command for each, until the user confirms one; the two-button test then runs with that
 * code. The field nowState decides what the main button does at each stage, and a final tap sends
 * a confirmation whose success reply opens the matching control screen. Timer and scheduler
 * threads send the commands, and label updates go back to the UI thread through a Handler.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.BrandBean;
import at.smarthome.infraredcontrol.bean.Model;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CurtainState;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the arrows, the hint text, the main button, the add icon and
 * the dialog's study button, so onClick dispatches every tap by view id.
 */
public class CodeMatchActivity extends ATActivityBase implements View.OnClickListener {

    /**
     * Bound to R.id.tv_hint and holds the per-class instruction text; tvHint below is bound to
     * R.id.tv_warn and shows the stage messages.
     */
    private TextView tvLabel;
    private TextView tvNum;
    /**
     * Belongs to the study dialog, not the main layout, even though it uses an id of the same name
     * as tvHint.
     */
    private TextView tvWarn;
    /**
     * Built once in studyDialogInit and reused for both study steps.
     */
    private Dialog studyDialog;
    private MyTitleBar titleBar;
    private SuperDevice devices;
    private TextView tvTemperattureAdd;
    private TextView tvTemperattureSub;
    /**
     * Auto-matching timer and task; startMatch replaces both and stopTimer cancels and nulls both.
     */
    private Timer mMatchTimer;
    private TimerTask mMatchTimerTask;
    /**
     * 匹配按钮
     **/
    private Button btMatch;
    /**
     * 开始学习按钮
     **/
    private Button startStudy;
    /**
     * 匹配按钮加，匹配按钮减
     **/
    private ImageView btTemperatureAdd, btTemperatureSub;
    /**
     * 学习的加，减按钮代表图片
     **/
    private ImageView ImgBt;
    /**
     * loading 动画
     **/
    private ImageView imgLoading;
    /**
     * Spinner inside the study dialog. buttonStudy starts it; the last study step and onPause stop
     * it.
     */
    private CurtainState curtainState;
    /**
     * Holds the two test buttons; studyFinish adds a check mark into it over each button once its
     * step is done.
     */
    private RelativeLayout rlStudy;

    /***
     * 这个brand用来控制设备类型的匹配
     */
    private BrandBean brandBean;
    /**
     * Shows the position of the code under test over the total, followed by the code_ text.
     */
    private TextView tvMatchNum;
    private RelativeLayout llLoading;
    private TextView tvDialogTitle;
    /**
     * Stages held in nowState: AUTOMATCH waits for the start tap, AUTOMATCHFINISH cycles through
     * codes, MATCHBUTTON waits to open the study dialog, MATCHBUTTONFINISH waits for the final
     * confirmation.
     */
    private final int AUTOMATCH = 1;
    private final int MATCHBUTTON = 2;
    private final int AUTOMATCHFINISH = 3;
    private final int MATCHBUTTONFINISH = 4;
    /**
     * A reply whose dev_code equals this value never opens a control screen in onDataCallback.
     */
    private final int SUTDYDEVCODE = 100000;
    private int nowState = 0;
    /**
     * Action sent with every automatic test: on_off for tv and dvb, on for aircondition, and null
     * for any other class.
     */
    private String matchAction;
    /**
     * The message what that the handler turns into a counter label update.
     */
    private final int CODEMATCH = 0;
    private ImageView imgLeft;
    private ImageView imgRight;
    private String codeMatchStr;
    private TextView tvHint;
    /**
     * Set only when a right-arrow tap is refused, and cleared by accepted arrow taps. Together
     * with AUTOMATCHFINISH, it makes a tap on the hint text open the device study screen.
     */
    private boolean noCodeFlag = false;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODEMATCH:
                    // arg1 is zero-based and the addition runs before the string join. For
                    // example, arg1 2 with 10 codes gives "3/10" followed by the code_ text.
                    String matchStr = msg.arg1 + 1 + "/" + brandBean.getCurrentModel().getCodes().size() + getString(R.string.code_);
                    tvMatchNum.setText(matchStr);
                    break;
            }
        }
    };
    /**
     * Index of the code tested last, or -1 before any test. The timer thread writes it and UI taps
     * read and change it, which is why it is volatile.
     */
    private volatile int count = -1;
    /**
     * Code used for the button tests and the confirmation: either the named model's first code or
     * the code confirmed during automatic matching.
     */
    private int devCode;
    /**
     * Step 0 sends the plus action, step 1 marks plus as done and sends minus, and step 2 or later
     * marks minus and closes the dialog. For ZB-class devices the step never advances.
     */
    private int step = 0;//用来控制遥控器学习的第几个按钮

    /**
     * Single-thread scheduler that delays each study send; buttonStudy replaces it on every call.
     */
    private ScheduledExecutorService scheduledServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_match_layout);
        // findView must run first because init uses the views it looks up.
        findView();
        init();
    }

    private void findView() {
        tvLabel = (TextView) findViewById(R.id.tv_hint);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        // Caps the title bar's right text at 100dp, converted to pixels for this screen.
        titleBar.setRightButtonTextMaxWidth(DensityUtils.dip2px(this, 100));
        tvTemperattureAdd = (TextView) findViewById(R.id.tv_temperature_add);
        tvTemperattureSub = (TextView) findViewById(R.id.tv_temperature_sub);
        llLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        btMatch = (Button) findViewById(R.id.bt_start_match);
        tvMatchNum = (TextView) findViewById(R.id.tv_num_match);
        btTemperatureAdd = (ImageView) findViewById(R.id.img_temperature_add);
        btTemperatureSub = (ImageView) findViewById(R.id.img_temperature_sub);
        rlStudy = (RelativeLayout) findViewById(R.id.rl_study);
        tvHint = (TextView) findViewById(R.id.tv_warn);
        imgLoading = (ImageView) findViewById(R.id.img_loading);
        imgLeft = (ImageView) findViewById(R.id.img_left_code_match);
        imgRight = (ImageView) findViewById(R.id.img_right_code_match);
    }

    private void init() {
        codeMatchStr = getString(R.string.code_);
        // The dialog is built here, before any click can try to show it.
        studyDialogInit();
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        tvHint.setOnClickListener(this);
        btMatch.setOnClickListener(this);
        btTemperatureAdd.setOnClickListener(this);
        Intent intent = getIntent();
        devices = intent.getParcelableExtra("devices");
        brandBean = intent.getParcelableExtra("brand");
        // Without a device extra the screen closes, and none of the setup below runs.
        if (devices == null) {
            finish();
        } else {
            // Each class gets its instruction text and the action that automatic tests will send.
            if ("tv".equals(devices.getDevClassType())) {
                tvLabel.setText(R.string.tv_match_code_hint);
                matchAction = "on_off";
            } else if ("aircondition".equals(devices.getDevClassType())) {
                tvLabel.setText(R.string.ar_match_code_hint);
                matchAction = "on";
            } else if ("dvb".equals(devices.getDevClassType())) {
                tvLabel.setText(R.string.tv_match_code_hint);
                matchAction = "on_off";
            }
            // A model named "其它" or "Other" is handled like no model at all, so automatic matching
            // is used. Otherwise the model's first code is used directly for the button test. With
            // no model at all, automatic matching has no codes to try, as with a model that has none.
            if (brandBean.getCurrentModel() != null && !brandBean.getCurrentModel().getModel_number().equals("其它")&&!brandBean.getCurrentModel().getModel_number().equalsIgnoreCase("Other")) {
                devCode = brandBean.getCurrentModel().getCodes().get(0);
                nowState=MATCHBUTTON;
                haveModel();
            } else {
                if (brandBean.getCurrentModel() == null) {
                    // Gives the later getCurrentModel calls a non-null model to work on.
                    brandBean.setCurrentModel(new Model());
                }
                nowState=AUTOMATCH;
                donHaveModel();
            }
            // The title's right button leaves matching and opens the device study screen for the
            // same device.
            titleBar.setClickListener(new TitleClickInter() {
                @Override
                public void rightClick() {
                    Intent intentDevices = new Intent(CodeMatchActivity.this, DevicesStudyActivity.class);
                    intentDevices.putExtra("devices", devices);
                    startActivity(intentDevices);
                }
            });
        }
    }
    /**
     * Switches the main screen to the two-button test. Tv and dvb show channel up and down icons;
     * aircondition shows the 26 and 24 degree icons and labels.
     */
    private void haveModel(){
        nowState = MATCHBUTTON;
        llLoading.setVisibility(View.GONE);
        rlStudy.setVisibility(View.VISIBLE);
        tvHint.setText(getString(R.string.button_match));
        btMatch.setText(getString(R.string.begin));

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
     * Enters the AUTOMATCH stage with the counter showing position 1. For tv the total is the
     * brand's number of model numbers; for aircondition and dvb it is the current model's code
     * count.
     */
    private void donHaveModel(){
        nowState = AUTOMATCH;
        tvHint.setText(getString(R.string.code_match_warn));
        btMatch.setText(getString(R.string.nextstep));
        btMatch.setText(getString(R.string.match_begin));
        if ("tv".equals(devices.getDevClassType())) {
            titleBar.setTitle(getString(R.string.tv_match));
            tvMatchNum.setText("1/" + brandBean.getModel_numbers().size() + codeMatchStr);
        } else if ("aircondition".equals(devices.getDevClassType())) {

            titleBar.setTitle(getString(R.string.ac_match));
            tvMatchNum.setText("1/" + brandBean.getCurrentModel().getCodes().size() + codeMatchStr);

        } else if ("dvb".equals(devices.getDevClassType())) {
            titleBar.setTitle(getString(R.string.stb_match));

            tvMatchNum.setText("1/" + brandBean.getCurrentModel().getCodes().size() + codeMatchStr);
        }

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only a successful ensure reply of type infrared_code_control passes this check; test
            // replies and failures are ignored.
            if ("success".equals(backBase.getResult()) && "ensure".equals(backBase.getCommand()) && "infrared_code_control".equals(backBase.getMsg_type())) {
                // getInt throws JSONException when dev_code is missing; it is caught and printed
                // below, so the screen stays open.
                if (jsonObject.getInt("dev_code") != SUTDYDEVCODE) {
                    Intent intent = new Intent();
                    // aircondition opens ControlAcActivity; tv and every other class open
                    // ControlTvActivity.
                    if(devices.getDevClassType().equals("aircondition")){
                        intent.setClass(this,ControlAcActivity.class);
                    }else if(devices.getDevClassType().equals("tv")){
                        intent.setClass(this,ControlTvActivity.class);
                    }else {
                        intent.setClass(this,ControlTvActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", devices);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Closing here keeps the matching screen off the back stack once the control
                    // screen is open.
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the study dialog once and caches its views, so studyButtonOne and studyButtonTwo only
     * change their texts and image.
     */
    private void studyDialogInit() {
        studyDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.ac_code_match_study_dialog_layout, null);
        AutoUtils.auto(view);
        tvDialogTitle = (TextView) view.findViewById(R.id.tvtitle);
        ImgBt = (ImageView) view.findViewById(R.id.img_bt);
        curtainState = (CurtainState) view.findViewById(R.id.curtainstate);
        tvNum = (TextView) view.findViewById(R.id.tv_num);
        tvWarn = (TextView) view.findViewById(R.id.tv_warn);
        // The dialog's arrows are hidden because study steps advance only through bt_start_study.
        view.findViewById(R.id.img_left_arrow).setVisibility(View.GONE);
        view.findViewById(R.id.img_right_arrow).setVisibility(View.GONE);
        startStudy = (Button) view.findViewById(R.id.bt_start_study);
        startStudy.setOnClickListener(this);
        studyDialog.setContentView(view);
    }

    /**
     * Puts a 73 by 73 pixel check image in the bottom-right corner of v, using v's parent-relative
     * position. For example, v at x 100 with width 200 gives leftMargin 227, so the image's right
     * edge lands at 300, the same as v's.
     */
    private void studyFinish(View v) {
        int x = (int) (v.getX() + v.getWidth() - 73);
        int y = (int) (v.getY() + v.getHeight() - 73);
        ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.gouxuan);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(73, 73);
        params.topMargin = y;
        params.leftMargin = x;
        rlStudy.addView(img, params);

    }

    /**
     * Sets the dialog up for the first of two study steps, the plus button of each class.
     */
    private void studyButtonOne() {
        tvNum.setText( "1/2");
        if ("tv".equals(devices.getDevClassType())) {
            tvWarn.setText(getString(R.string.tv_button_study_warn));
            tvDialogTitle.setText(getString(R.string.program_add));
            ImgBt.setImageResource(R.drawable.p_add_learn_jdh);
        } else if ("aircondition".equals(devices.getDevClassType())) {
            ImgBt.setImageResource(R.drawable.kt_26);
            tvWarn.setText(getString(R.string.ac_button_study_warn));
            tvDialogTitle.setText(getString(R.string.t_26));
        } else if ("dvb".equals(devices.getDevClassType())) {
            ImgBt.setImageResource(R.drawable.p_add_learn_jdh);
            tvWarn.setText(getString(R.string.dvb_button_study_warn));
            tvDialogTitle.setText(getString(R.string.program_add));
        }
    }

    /**
     * Sets the dialog up for the second study step, the minus button of each class.
     */
    private void studyButtonTwo() {
        tvNum.setText( "2/2");
        if ("tv".equals(devices.getDevClassType())) {
            tvWarn.setText(getString(R.string.tv_button_study_warn));
            tvDialogTitle.setText(getString(R.string.program_sub));
            ImgBt.setImageResource(R.drawable.p_down_learn_jdh);
        } else if ("aircondition".equals(devices.getDevClassType())) {
            ImgBt.setImageResource(R.drawable.kt_24);
            tvWarn.setText(getString(R.string.ac_button_study_warn));
            tvDialogTitle.setText(getString(R.string.t_24));
        } else if ("dvb".equals(devices.getDevClassType())) {
            ImgBt.setImageResource(R.drawable.p_down_learn_jdh);
            tvWarn.setText(getString(R.string.dvb_button_study_warn));
            tvDialogTitle.setText(getString(R.string.program_sub));
        }
    }

    /**
     * Clears any running animation so the spin restarts at 0 degrees. It then turns the view about
     * its centre once every 4 seconds, without end.
     */
    private void startRotateFromJava(View v) {
        v.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        v.startAnimation(rotateAnimation);
    }

    /**
     * Stops both spinners and cancels the auto-matching timer, so no test commands are sent while
     * the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        imgLoading.clearAnimation();
        curtainState.stopRotate();
        stopTimer();

    }

    /**
     * Puts the no_code text in front of the can_study_bt text, which is underlined and coloured so
     * it reads as a link; tapping the hint then opens study when noCodeFlag is set.
     */
    private CharSequence noCodeString() {
        return Html.fromHtml(getString(R.string.no_code) + "<u>" + "<font color=\"#009688\">" + getString(R.string.can_study_bt) + "</font>" + "</u>");
    }

    /**
     * Checks count against the code list. Past the end, it shows the no-code hint and only the
     * left arrow. Below zero, it shows only the right arrow. In range, it shows both arrows, posts
     * a label update, sends the test and returns true. With no current model it returns false.
     */
    private boolean codeMatch222(int count) {

        boolean result = false;
        if (brandBean.getCurrentModel() != null) {
            if (count >= brandBean.getCurrentModel().getCodes().size()) {
                tvHint.setText(noCodeString());
                imgLeft.setVisibility(View.VISIBLE);
                imgRight.setVisibility(View.GONE);
            }else if(count<0){
                imgLeft.setVisibility(View.GONE);
                imgRight.setVisibility(View.VISIBLE);
            } else {
                imgLeft.setVisibility(View.VISIBLE);
                imgRight.setVisibility(View.VISIBLE);
                Message message = new Message();
                message.arg1=count;
                message.what = CODEMATCH;
                handler.sendMessage(message);
                startCodeMatch(count);
                result=true;
            }
        }
        return result;
    }

    /***
     * 延时1.5秒后发送按键学习测试命令
     *
     * @param command 要测试的按键动作
     */
    private void buttonStudy(final String command) {
        curtainState.startRotate(true);
        // shutdownNow drops a send still waiting from an earlier tap, so a quick second tap sends
        // only the newest action.
        if(scheduledServices!=null){
            scheduledServices.shutdownNow();
            scheduledServices=null;
        }
        // Each study send waits 1.5 seconds on a fresh single thread before it goes out.
        scheduledServices= Executors.newScheduledThreadPool(1);
        scheduledServices.schedule(new Runnable() {
            @Override
            public void run() {
                // Tests devCode rather than an entry of the code list, so both study steps use the
                // code chosen earlier.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchTest(devCode, devices, getString(R.string.my_contry), 0, command));
            }
        },1500, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.bt_start_match) {
            // In MATCHBUTTON the first tap opens the dialog on step one; nothing is sent until
            // bt_start_study is tapped.
            if (nowState == MATCHBUTTON) {
                studyButtonOne();
                studyDialog.show();
            } else if (nowState == AUTOMATCH) {
                startRotateFromJava(imgLoading);
                nowState = AUTOMATCHFINISH;
                tvHint.setText(getString(R.string.auto_match_now));
                btMatch.setText(getString(R.string.sure));
                // With no codes the stage still becomes AUTOMATCHFINISH but no timer starts. count
                // then stays -1, so a later confirmation tap does nothing.
                if(brandBean.getCurrentModel().getCodes().size()<=0){
                    showToast(getString(R.string.opear_wrong));
                }else {
                    startMatch();
                }

            } else if (AUTOMATCHFINISH == nowState && count >= 0) {
                haveModel();
                nowState = MATCHBUTTON;
                // Keeps the code tested last (index count) for the button test and the final
                // confirmation; until a code has been tested (count -1, as with no codes) the tap
                // does nothing. stopTimer follows so count no longer changes.
                devCode = brandBean.getCurrentModel().getCodes().get(count);
                stopTimer();
            } else if (MATCHBUTTONFINISH == nowState) {
                // Sends the confirmation for devCode; onDataCallback acts on the reply.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchEnsure(getString(R.string.my_contry), devices, devCode));
            }
        } else if (id == R.id.img_temperature_add) {
            // 点击无动作
        } else if (id == R.id.bt_start_study) {
            // For ZB-class devices each tap only resends the plus action, and step never changes,
            // so this branch never closes the dialog.
            if(!EquipmentUtils.isZB(devices.getDevClassType())) {
                if (step == 0) {
                    String action = null;
                    if ("tv".equals(devices.getDevClassType())) {
                        action = "channel+";
                    } else if ("aircondition".equals(devices.getDevClassType())) {
                        action = "temperature+";
                    } else if ("dvb".equals(devices.getDevClassType())) {
                        action = "channel+";
                    }
                    buttonStudy(action);
                    startStudy.setText(R.string.nextstep);
                } else if (step == 1) {
                    // Marks the plus button as learned before the dialog moves to the minus step.
                    studyFinish(btTemperatureAdd);
                    studyButtonTwo();
                    String action = null;
                    if ("tv".equals(devices.getDevClassType())) {
                        action = "channel-";
                    } else if ("aircondition".equals(devices.getDevClassType())) {
                        action = "temperature-";
                    } else if ("dvb".equals(devices.getDevClassType())) {
                        action = "channel-";
                    }
                    buttonStudy(action);
                    startStudy.setText(R.string.done);
                } else {
                    studyFinish(btTemperatureSub);
                    studyDialog.dismiss();
                    curtainState.stopRotate();
                    // After both steps the main button becomes the confirmation tap.
                    nowState = MATCHBUTTONFINISH;
                    btMatch.setText(getString(R.string.done));
                }
                step++;
            }else {
                String action = null;
                if ("tv".equals(devices.getDevClassType())) {
                    action = "channel+";
                } else if ("aircondition".equals(devices.getDevClassType())) {
                    action = "temperature+";
                } else if ("dvb".equals(devices.getDevClassType())) {
                    action = "channel+";
                }
                buttonStudy(action);
            }
        } else if (id == R.id.img_left_code_match) {
            // Steps back by two because the restarted timer adds one on its first tick. For
            // example, count 5 becomes 3, and the tick 200ms later makes it 4 and tests the fifth
            // code. From 1 or 0 it clamps to -1, and the tap only shows a toast.
            count-=2;
            if(count<0){
                count=-1;
            }
            if (brandBean.getCurrentModel().getCodes().size() > 0&&count>=0) {
                nowState=AUTOMATCHFINISH;
                startMatch();
                noCodeFlag=false;
                startRotateFromJava(imgLoading);
            }else {
                showToast(R.string.none);
            }
        } else if (id == R.id.img_right_code_match) {
            // An accepted tap restarts matching, and the first tick 200ms later moves count
            // forward by one. A refused tap sets noCodeFlag and lowers count by one.
            if (brandBean.getCurrentModel().getCodes().size() > 0&&count<=brandBean.getCurrentModel().getCodes().size()) {
                nowState=AUTOMATCHFINISH;
                startMatch();

                noCodeFlag=false;
                btMatch.setText(getString(R.string.sure));
                startRotateFromJava(imgLoading);
            }else {
                noCodeFlag=true;
                count--;
                showToast(getString(R.string.opear_wrong));
            }
        } else if (id == R.id.tv_warn) {
            // Only in the cycling stage, after a refused right-arrow tap, does the hint text act
            // as a link to the device study screen.
            if(nowState==AUTOMATCHFINISH&&noCodeFlag){
                Intent intent=new Intent(CodeMatchActivity.this, DevicesStudyActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelable("devices",devices);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Always cancels the previous timer before creating a new one, so only one auto-matching task
     * runs at a time.
     */
    private void startMatch() {
        stopTimer();
        // stopTimer left the flag set; it has to be cleared or the new task would return on every
        // tick.
        taskPaused =false;
        mMatchTimer = new Timer();
        mMatchTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The flag is checked at the start of each run, so a tick that begins after
                // stopTimer does nothing.
                if(taskPaused){
                    return;
                }
                    count++;
                // At the end of the list count is put back on the last index and nothing is sent;
                // the timer keeps ticking with no effect. For example, with 3 codes, count 2
                // becomes 3 and then returns to 2.
                if(count >= brandBean.getCurrentModel().getCodes().size()){
                    count--;
                }else {

                        startCodeMatch(count);
                        Message message = handler.obtainMessage();
                        message.what = CODEMATCH;
                        message.arg1 = count;
                        message.sendToTarget();
                }

            }
        };
        // First test after 200ms, then one every 8 seconds, which gives the user time to watch the
        // device react.
        mMatchTimer.schedule(mMatchTimerTask, 200, 8000);
    }
    private boolean taskPaused=false;
    /**
     * Nulls both fields after cancelling them, so repeated calls do nothing beyond setting the
     * pause flag.
     */
    private void stopTimer() {
        taskPaused = true;
        if (mMatchTimer != null) {
            mMatchTimer.cancel();
            mMatchTimer=null;
        }

        if (mMatchTimerTask != null) {
            mMatchTimerTask.cancel();  // 将原任务从队列中移除
            mMatchTimerTask=null;
        }
    }

    /**
     * index must lie within the current model's code list. It sends a test of that code with the
     * class's match action, from whichever thread calls it.
     */
    private void startCodeMatch(int index) {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().codeMatchTest(brandBean.getCurrentModel().getCodes().get(index), devices, getString(R.string.my_contry), 0, matchAction));
    }


}
