/*
 * Edits one timed linkage: its name, daily trigger time, weekly repeat days, the one scene it
 * runs, and whether it is enabled. With a non-empty "name" extra it runs in edit mode: it queries
 * the coordinator for that linkage and fills the form from the reply. Without one it runs in add
 * mode, with the delete and enable controls hidden. Save, delete and enable/disable each send a
 * command, and onDataCallback handles every reply. Successful add, modify and delete replies, and
 * the back button, finish with a result intent holding "name", "oper" and "state".
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.CombName;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.bean.TimeLinkAgeBean2;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.inter.ChoiseWeekInter;
import at.smarthome.zigbee.inter.TimeChoiseListener;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.TimeChoiseDialog;
import at.smarthome.zigbee.views.ZigbeeWeekRepeatDialogChoise;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimeLinkAgeActivity2 extends ATActivityBase implements View.OnClickListener, ChoiseSceneInter, ChoiseWeekInter,
        TimeChoiseListener {

    private Button btDel;
    private TextView tvTime;// 触发时间
    private TextView tvScene;// 选择的情景名称
    private EditText etName;// 联动名称
    private ImageButton imgToggle;//失能或使能
    private RelativeLayout rlEnable;

    private MyTitleBar titleBar;
    private TextView tvChoiseRepeat;// 选择的重复选项
    private DelConfirmDialog delDialog;// 删除确认对话框
    /**
     * Only the name is used; it becomes the single action sent with the linkage.
     */
    private Scene nowScene = new Scene();// 现在选择的情景
    /**
     * Bitmask of repeat days, bit 0 for Monday through bit 6 for Sunday, as decoded in updateWeek;
     * 0 means no repeat day.
     */
    private int weekChoiseResult = 0;// 选择之后的返回结果
    /**
     * Seconds after midnight; save refuses 0 or less, so 00:00 is refused as well as an unset
     * time.
     */
    private int allSecond = 0; // 触发时间总秒数
    private TimeChoiseDialog timeDialog;
    private ZigbeeWeekRepeatDialogChoise dialogChoise;
    /**
     * Bean that save fills and sends; in edit mode the query reply replaces it, which also
     * supplies the name used by delete.
     */
    private TimeLinkAgeBean2 tb = new TimeLinkAgeBean2();
    /**
     * Holds the incoming name until save overwrites it with the text field; result intents report
     * whichever value it has then.
     */
    private String name; // 传过来的名字（这里还传了名称,在执行添加或者修改联动的时候要回退这个参数）
    /**
     * True until a non-empty "name" extra switches to edit mode; it picks add vs. modify on save
     * and gates delete.
     */
    private boolean addFlag = true; // 是否添加联动
    private SceneSelectFragmentDialog sceneDialog;

    //需要的数据
    //已经存在联动的时候只传入名称
    private String oldControlName; //原来联动的名字
    /**
     * Existing linkages, used only for the duplicate-name check on save; null if the "list" extra
     * is absent.
     */
    private ArrayList<MyCombName> list;  //所有联动的名字
    private boolean enableFlag = false;  //是否使能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_link_age_activity2);
        findView();
        init();
    }

    private void findView() {
        imgToggle = (ImageButton) findViewById(R.id.ib_toggle);
        rlEnable = (RelativeLayout) findViewById(R.id.rl_enable);
        btDel = (Button) findViewById(R.id.bt_delete_tc);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etName = (EditText) findViewById(R.id.et_time_linkage);
        tvTime = (TextView) findViewById(R.id.tv_exe_time);
        tvScene = (TextView) findViewById(R.id.tv_choise_scene);
        tvChoiseRepeat = (TextView) findViewById(R.id.tv_choise_repeat);
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("list")) {
                list = getIntent().getParcelableArrayListExtra("list");
            }

            oldControlName = intent.getStringExtra("name");
            name = oldControlName;
            // A state of 1 means the linkage is enabled; any other value is read as disabled.
            int state = intent.getIntExtra("state", 0);

            // The query goes out here, and the reply later refills the form through updateUI.
            if (!TextUtils.isEmpty(oldControlName)) {
                queryTimeLink(oldControlName);
                addFlag = false;
                enableFlag = state == 1;
            }
        }

        if (TextUtils.isEmpty(oldControlName)) {
            btDel.setVisibility(View.GONE);
            rlEnable.setVisibility(View.GONE);
        }

        delDialog = new DelConfirmDialog(this);
        timeDialog = new TimeChoiseDialog(this);
        dialogChoise = new ZigbeeWeekRepeatDialogChoise(this);
        // Preselects the first scene in the global list; with no scenes, nowScene has no name
        // until the user picks one.
        if (BaseApplication.getInstance().baseGetSceneList().list != null
                && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            nowScene.setName(BaseApplication.getInstance().baseGetSceneList().list.get(0).getName());
            tvScene.setText(nowScene.getName());
        }
        setListener();
    }

    private void setListener() {
        btDel.setOnClickListener(this);
        timeDialog.setTimeChoiseListener(this);
        tvTime.setOnClickListener(this);
        dialogChoise.setChoiseWeekInter(this);
        findViewById(R.id.tv_choise_scene).setOnClickListener(this);
        tvChoiseRepeat.setOnClickListener(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                saveOrModify();
            }
        });
        // Back reports oper "no", with the name as last held and the current enable state.
        titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {

                /*没有执行任何操作，直接退出*/
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("oper", "no");
                intent.putExtra("state", enableFlag ? 1 : 0);
                TimeLinkAgeActivity2.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        delDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                showLoadingDialog(R.string.del_data);
                // Only edit mode sends a delete, using the name in tb; add mode sends nothing
                // after showing the loading dialog.
                if (!addFlag) // 不是添加
                {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delTimeLinkage(tb.getControl_name()));
                }
            }
        });

        imgToggle.setOnClickListener(this);
    }

    private void showSceneSelectFragment(String nowName, boolean justSelect) {
        sceneDialog = SceneSelectFragmentDialog.getInstance(nowName, justSelect);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    /*保存或者修改*/
    private void saveOrModify() {
        // The name is stored in the field here so the later result intents carry the name that was
        // saved.
        name = etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.need_input_linkage_name);
            return;
        } else {

            //判断名称是否重复
            if (list != null && list.size() > 0) {
                // In add mode any equal name is rejected. In modify mode an equal name is allowed
                // only when it is the linkage's own old name, so an edit may keep its name but not
                // take another linkage's name.
                for (int i = 0; i < list.size(); i++) {
                    if (name.equals(list.get(i).getControl_name())) {

                        //添加时
                        if (addFlag) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        } else {
                            //修改时
                            if (!list.get(i).getControl_name().equals(oldControlName)) {
                                showToast(R.string.time_linkage_name_exist);
                                return;
                            }
                        }
                    }
                }
            }

            if (allSecond <= 0) {
                showToast(R.string.need_choise_linkage_time);
                return;
            } else {
                if (nowScene == null) {
                    showToast(R.string.need_choise_linkage_scene);
                    return;
                } else {
                    // Negative results are clamped to 0, i.e. no repeat day.
                    if (weekChoiseResult <= 0)
                        weekChoiseResult = 0;
                    tb.setControl_name(name);
                    // Actions are replaced, never appended, so the linkage always carries exactly
                    // the one selected scene.
                    tb.getActions().clear();
                    tb.getActions().add(new CombName(nowScene.getName()));
                    tb.setExe_time(allSecond);
                    tb.setWeek(weekChoiseResult);
                    // Modify also passes oldControlName, so a rename can still refer to the stored
                    // linkage by its previous name.
                    if (addFlag) // 是添加
                    {
                        showLoadingDialog(R.string.save_data);
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addTimeLinkage(tb));
                    } else {
                        showLoadingDialog(R.string.deal_something);
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyTimeLinkage(tb, oldControlName));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 11111 with RESULT_OK, selects the last scene in the global list.
        if (11111 == requestCode && resultCode == RESULT_OK) {
            if (BaseApplication.getInstance().baseGetSceneList() != null
                    && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                nowScene.setName(BaseApplication.getInstance().baseGetSceneList().list
                        .get(BaseApplication.getInstance().baseGetSceneList().list.size() - 1).getName());
                tvScene.setText(nowScene.getName());
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase bb = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(bb.getResult())) {
                if ("timer_control_manager".equals(bb.getMsg_type())) {
                    if ("add".equals(bb.getCommand())) {
                        dismissDialogId(R.string.success);
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("oper", "add");
                        intent.putExtra("state", enableFlag ? 1 : 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("delete".equals(bb.getCommand())) {
                        dismissDialogId(R.string.deletesuccess);
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("oper", "del");
                        intent.putExtra("state", enableFlag ? 1 : 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("modify".equals(bb.getCommand())) {
                        dismissDialogId(R.string.success);
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("oldname", oldControlName);
                        intent.putExtra("oper", "modify");
                        intent.putExtra("state", enableFlag ? 1 : 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("query".equals(bb.getCommand())) {
                        dismissDialogId(R.string.success);
                        TimeLinkAgeBean2 tempTb = gson.fromJson(jsonObject.toString(), TimeLinkAgeBean2.class);
                        // A query reply for another linkage name is ignored, so only the one being
                        // edited fills the form.
                        if (tempTb != null && oldControlName.equals(tempTb.getControl_name())) {
                            tb = tempTb;
                            updateUI();
                        }
                    } else if ("enable".equals(bb.getCommand())) {
                        enableFlag = true;
                        imgToggle.setImageResource(R.drawable.switch_on_set);
                    } else if ("disable".equals(bb.getCommand())) {
                        enableFlag = false;
                        imgToggle.setImageResource(R.drawable.switch_off_set);
                    }
                }
            } else if ("faild".equals(bb.getResult())) {
                //{"msg_type":"timer_control_manager","result":"faild","reason":"control_exist"}
                String reason = jsonObject.getString("reason");
                // The coordinator's "control_exist" reason maps to the same name-exists toast as
                // the local check; any other reason is shown as raw text.
                if ("control_exist".equals(reason)) {
                    showToast(R.string.time_linkage_name_exist);
                } else {
                    showToast(jsonObject.getString("reason"));
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Time is shown as hours and minutes, dropping seconds: 27000 gives 27000/3600 = 7 and
        // 27000%3600/60 = 30, so "07:30".
        allSecond = tb.getExe_time();
        etName.setText(tb.getControl_name());
        updateWeek();
        tvTime.setText(String.format("%02d:%02d", tb.getExe_time() / 3600, tb.getExe_time() % 3600 / 60));
        // Preselects the same hour and minute in the time dialog so reopening it starts from the
        // stored time.
        timeDialog.setSelect(String.format("%02d", tb.getExe_time() / 3600), String.format("%02d", tb.getExe_time() % 3600 / 60));
        if (tb.getActions() != null && tb.getActions().size() > 0) {
            tvScene.setText(tb.getActions().get(0).getComb_name());
            nowScene.setName(tb.getActions().get(0).getComb_name());
        }
        updateEnable();
    }

    /**
     * 更新显示是周几
     */
    private void updateWeek() {
        tb.getWeek();
        weekChoiseResult = tb.getWeek();
        // Keeps the repeat dialog's checked days in step with the loaded bitmask.
        dialogChoise.checkDay(weekChoiseResult);
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Each set bit adds a day name in Monday-to-Sunday order. For example, week 31 (bits 0–4)
        // gives Monday to Friday with count 5, and 65 (bits 0 and 6) gives Monday and Sunday.
        for (int i = 0; i < 7; i++) {
            if (((tb.getWeek() >> i & 1) == 1)) {
                count++;
                switch (i) {
                    case 0:
                        sb.append(getString(R.string.monday) + " ");
                        break;
                    case 1:
                        sb.append(getString(R.string.tuesday) + " ");
                        break;
                    case 2:
                        sb.append(getString(R.string.wednesday) + " ");
                        break;
                    case 3:
                        sb.append(getString(R.string.thursday) + " ");
                        break;
                    case 4:
                        sb.append(getString(R.string.friday) + " ");
                        break;
                    case 5:
                        sb.append(getString(R.string.saturday) + " ");
                        break;
                    case 6:
                        sb.append(getString(R.string.sunday) + " ");
                        break;
                }
            }
        }
        // All seven bits set (127) shows "every day" instead of seven names; no bits shows "none".
        if (count == 7) {
            tvChoiseRepeat.setText(R.string.everyday);
        } else if (count == 0) {
            tvChoiseRepeat.setText(R.string.none);
        } else {
            tvChoiseRepeat.setText(sb.toString());
        }
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.tv_choise_scene) {
            if (nowScene == null) {
                showSceneSelectFragment("", false);
            } else {
                showSceneSelectFragment(nowScene.getName(), false);
            }

        } else if (i == R.id.tv_choise_repeat) {
            dialogChoise.show();

        } else if (i == R.id.tv_exe_time) {
            timeDialog.show();

        } else if (i == R.id.bt_delete_tc) {
            delDialog.show();

        } else if (i == R.id.ib_toggle) {
            changeEnable();

        }
    }

    /*控制使能或者失能*/
    private void changeEnable() {
        // Sends the opposite of the current state for the linkage's original name; the flag and
        // icon change only when the reply arrives.
        if (enableFlag) {
            enableOrDis("disable", oldControlName);
        } else {
            enableOrDis("enable", oldControlName);
        }
    }

    /*在UI的地方显示*/
    private void updateEnable() {
        if (enableFlag) {
            imgToggle.setImageResource(R.drawable.switch_on_set);
        } else {
            imgToggle.setImageResource(R.drawable.switch_off_set);
        }
    }

    @Override
    public void choiseScene(int which, SuperScene scene, boolean justSelect) {
        nowScene.setName(scene.getControl_name());
        tvScene.setText(nowScene.getControl_name());
    }

    @Override
    public void result(int result, String strResult) {
        // Takes the repeat dialog's bitmask and its ready-made label as is.
        tvChoiseRepeat.setText(strResult);
        weekChoiseResult = result;
    }

    @Override
    public void choiseTime(int hour, int min, String text, int allmin) {
        // Converts minutes to seconds: 7:30 arrives as allmin 450, giving allSecond 27000.
        tvTime.setText(text);
        allSecond = allmin * 60;
    }

    /**
     * 使能或失能时间联动
     */
    private void enableOrDis(String enable, String name) {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableLinkage(enable, name));
    }

    /**
     * 查询时间联动
     */
    public void queryTimeLink(String name) {
        // The loading dialog stays until the query reply calls dismissDialogId.
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryTimeLinkage(name));
    }
}
