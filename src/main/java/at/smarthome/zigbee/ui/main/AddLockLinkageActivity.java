/*
 * Screen that builds a lock linkage from a daily time window, a scene from the app-wide scene
 * list, a user code and a bitmask of security modes, then sends it as an add or modify command
 * through JsonCommand. onCreate finds the views, then initData reads the intent extras (the TYPE
 * mode, device and room names, an optional existing LockLinkIngredient under "data" and the
 * already bound codes under "keys") and fills the form from them. The title-bar right click calls
 * done, which validates the form and sends the command. onDataCallback handles the
 * panel_device_key_bind reply and passes the server's updated "keys" list back to the caller
 * through setResult. Times are held as seconds since midnight in startTime and endTime, which the
 * two picker callbacks, initData and done all share.
 */
package at.smarthome.zigbee.ui.main;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.SelectedListViewAdapter;
import at.smarthome.zigbee.bean.LockLinkIngredient;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AddLockLinkageActivity extends ATActivityBase implements View.OnClickListener{

    /**
     * Values of the TYPE extra; any other value, including the default 0, sets no title and makes
     * done send nothing once validation passes.
     */
    public static final int ADD = 1;
    public static final int EDIT = 2;
    public static final String TYPE = "type";

    /**
     * Each picker is created on its first tap and then reused, so its starting time is fixed when
     * it is first built.
     */
    private TimePickerDialog startTimerPicer,endTimerPicer;
    private Calendar calender;
    private MyTitleBar titlebar;
    private TextView tvStartTime, tvEndTime;
    private Spinner sceneSpinner;
    private CheckBox rbHome,rbOut,rbSleep,rbCf;
    private EditText etUserNumber;

    private int currentType;
    private List<String> listScene = new ArrayList<>();
    private String deviceName;
    private String roomName;
    private int devId;
    /**
     * Seconds since midnight, e.g. 08:30 is 8*3600+30*60 = 30600; a value of 0 makes the pickers
     * open at the current time instead.
     */
    private long startTime = 0, endTime = 0;
    /**
     * Starts as the first scene in the list and follows the spinner; stays null when the scene
     * list is empty, which done rejects.
     */
    private SuperScene currentScene;
    private List<SuperScene> myScene = new ArrayList<>();
    private SelectedListViewAdapter<SuperScene> sceneAdapter;
    /**
     * User codes already bound on the panel, used by done to reject duplicates; null when the
     * "keys" extra is absent.
     */
    private ArrayList<String> keys;
    /**
     * The linkage being edited, read from the "data" extra; its panel key becomes panel_key_old in
     * a modify command.
     */
    private LockLinkIngredient mCurrentLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_add_locklinkage);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titlebar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        etUserNumber = (EditText) findViewById(R.id.et_user_number);

        rbHome = (CheckBox) findViewById(R.id.rb_home);
        rbOut = (CheckBox) findViewById(R.id.rb_out);
        rbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        rbCf = (CheckBox) findViewById(R.id.rb_cf);

        sceneSpinner = (Spinner) findViewById(R.id.spinner_scene);
    }

    private void initData() {
        Intent intent = getIntent();
        currentType = intent.getIntExtra(TYPE,0);
        deviceName = intent.getStringExtra("device_name");
        roomName = intent.getStringExtra("room_name");
        if (currentType ==ADD){
            titlebar.setTitle(getResources().getString(R.string.add_lock_linkage));
        } else if (currentType == EDIT){
            titlebar.setTitle(getResources().getString(R.string.modify_lock_linkage));
        }

        // listScene receives the names in the same order as myScene, so a spinner position indexes
        // both lists.
        if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0){
            myScene.addAll(BaseApplication.getInstance().baseGetSceneList().list);
            currentScene = myScene.get(0);
            for (SuperScene scene : myScene){
                listScene.add(scene.getControl_name());
            }
        }

        sceneSpinner.setDropDownVerticalOffset(DensityUtils.dip2px(this,56));
        sceneSpinner.setPrompt(getResources().getString(R.string.please_select_scenes_mode));

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_1, listScene){
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            // Reuses convertView when given, centres the text, and throws IllegalStateException if
            // the layout's root view is not a TextView.
            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);

                TextView text;
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
                }

                // Items are scene names, so the CharSequence branch is the one normally taken;
                // toString covers anything else.
                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {
                    text.setText(item.toString());
                }
                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        sceneSpinner.setAdapter(spinnerAdapter);
        sceneSpinner.setAdapter(spinnerAdapter);
        sceneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Correct only while myScene and listScene keep the same order, since pos comes
                // from the adapter over listScene.
                currentScene = myScene.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Edit mode: fill the form from the stored linkage before the user changes anything.
        if (intent.hasExtra("data")){
            mCurrentLock = intent.getParcelableExtra("data");
            if (mCurrentLock != null){
                startTime = mCurrentLock.getStart_time();
                tvStartTime.setText(DateUtils.formatSecondToHS(startTime));

                endTime = mCurrentLock.getStop_time();
                // An end time not later than the start means the window crosses midnight, e.g.
                // start 22:00 (79200) and end 06:00 (21600) shows the end in red with the tomorrow
                // suffix.
                if (startTime>=endTime){
                    tvEndTime.setTextColor(getResources().getColor(R.color.red));
                    tvEndTime.setText(DateUtils.formatSecondToHS(endTime)+getResources().getString(R.string.tomorrow666));
                } else {
                    tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                    tvEndTime.setText(DateUtils.formatSecondToHS(endTime));
                }
                // The loop does not stop at the first match, so the last scene with the stored
                // name is selected; setSelection also notifies the listener, which sets
                // currentScene again.
                for (int i=0;i<myScene.size();i++){
                    if(!TextUtils.isEmpty(myScene.get(i).getControl_name())){
                        if ( myScene.get(i).getControl_name().equals(mCurrentLock.getControl_name())){
                            currentScene = myScene.get(i);
                            sceneSpinner.setSelection(i,true);
                        }
                    }
                }
                if (!TextUtils.isEmpty(mCurrentLock.getPanel_key())){
                    etUserNumber.setText(mCurrentLock.getPanel_key());
                    etUserNumber.setSelection(mCurrentLock.getPanel_key().length());
                }

                // Unpacks the low four bits of security_mode: bit 0 home, bit 1 out, bit 2 sleep,
                // bit 3 the fourth box, e.g. mode 5 (binary 0101) checks home and sleep only.
                int mode = mCurrentLock.getSecurity_mode();
                int[] restult=new int[4];
                for(int i=0;i<4;i++) {
                    restult[i]=(mode>>i)&1;
                }
                // Each box is set explicitly in both branches, so a box that was checked before is
                // cleared when its bit is 0.
                if (restult[0] == 1){
                    rbHome.setChecked(true);
                } else {
                    rbHome.setChecked(false);
                }
                if (restult[1] == 1){
                    rbOut.setChecked(true);
                } else {
                    rbOut.setChecked(false);
                }
                if (restult[2] == 1){
                    rbSleep.setChecked(true);
                } else {
                    rbSleep.setChecked(false);
                }
                if (restult[3] == 1){
                    rbCf.setChecked(true);
                } else {
                    rbCf.setChecked(false);
                }
            }
        }

        if (intent.hasExtra("keys")){
            // getStringArrayListExtra returns null if the extra holds another type, leaving the
            // duplicate check skipped.
            keys = intent.getStringArrayListExtra("keys");
        }
        // Current time, read once here, gives the pickers their starting hour and minute when no
        // time has been chosen.
        calender = Calendar.getInstance();
    }

    private void initListener() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        findViewById(R.id.iv_time).setOnClickListener(this);
        findViewById(R.id.iv_time1).setOnClickListener(this);
        titlebar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                done();
            }
        });
    }

    private void done() {
        // A time counts as unset while its TextView still shows the placeholder string; the stored
        // seconds are not checked.
        if(getResources().getString(R.string.please_select_start_time1).equals(tvStartTime.getText().toString())){
            showToast(R.string.please_select_start_time);
            return;
        }

        if(getResources().getString(R.string.please_select_stop_time1).equals(tvEndTime.getText().toString())){
            showToast(R.string.please_select_stop_time);
            return;
        }

        // Emptiness is checked before trimming, so input of only spaces passes here and reaches
        // the switch as an empty string.
        if (TextUtils.isEmpty(etUserNumber.getText().toString())){
            showToast(getResources().getString(R.string.please_select_user_code)+"!");
            return;
        }
        String userName = etUserNumber.getText().toString().trim();
        // Normalises the code to three characters: "7" becomes "007", "42" becomes "042", a
        // four-character "0123" becomes "123"; three characters and any other length stay as
        // typed.
        switch (userName.length()){
            case 1:
                userName = "00"+userName;
                break;
            case 2:
                userName = "0"+userName;
                break;
            case 4:
                if (userName.startsWith("0")){
                    userName = userName.substring(1,userName.length());
                }
                break;
        }

        // Duplicate check on the normalised code: adding rejects any code already in keys, editing
        // rejects it only when it differs from the linkage's own current code.
        if (keys != null && keys.size()>0){
            if (currentType == ADD){
                if (keys.contains(userName)){
                    showToast(getResources().getString(R.string.user_code)+getResources().getString(R.string.repeat));
                    return;
                }

            } else if (currentType == EDIT){
                if (keys.contains(userName)){
                    if (mCurrentLock != null && !userName.equals(mCurrentLock.getPanel_key())){
                        showToast(getResources().getString(R.string.user_code)+getResources().getString(R.string.repeat));
                        return;
                    }
                }
            }
        }
        if (currentScene == null){
            showToast(getResources().getString(R.string.please_select_scenes_mode)+"!");
            return;
        }
        // -1 means no security mode box is checked.
        int mode = getSencurityMode();
        if (mode == -1){
            showToast(R.string.please_select_defend_mode);
            return;
        }
        // The object, key and command fields are sent blank; only times, mode, scene name and
        // panel key carry form data.
        LockLinkIngredient linkIngredient = new LockLinkIngredient();
        linkIngredient.setObject_id(0);
        linkIngredient.setKey_addr("");
        linkIngredient.setKey_name("");
        linkIngredient.setControl_type("");
        linkIngredient.setFunc_command("");
        linkIngredient.setStart_time(startTime);
        linkIngredient.setStop_time(endTime);
        linkIngredient.setSecurity_mode(mode);
        linkIngredient.setControl_name(currentScene.getControl_name());
        linkIngredient.setPanel_key(userName);
        if (currentType ==ADD ){
            showLoadingDialog(R.string.loading);
            JsonCommand.getInstance().addLockLinkage(deviceName,roomName,linkIngredient);
        } else if (currentType ==EDIT ){
            if (mCurrentLock != null){
                // The previous code lets the modify command name the binding being replaced, since
                // the panel key itself may have changed.
                linkIngredient.setPanel_key_old(mCurrentLock.getPanel_key());
            }
            showLoadingDialog(R.string.loading);
            JsonCommand.getInstance().modifyLockLinkage(deviceName,roomName,linkIngredient);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
                Logger.json(jsonObject.toString());
                BackBase base = gson.fromJson(jsonObject.toString(),BackBase.class);
                if ("panel_device_key_bind".equals(base.getMsg_type())){
                    if ("success".equals(base.getResult())){
                        dismissDialogId(R.string.success);
                        if ("add".equals(base.getCommand())){
                            // Without a "keys" array the success dialog closes but the screen
                            // stays open and no result is set.
                            if (jsonObject.has("keys")){
                                ArrayList<LockLinkIngredient> listTemp = gson.fromJson(jsonObject.getString("keys"),new TypeToken<ArrayList<LockLinkIngredient>>(){}.getType());
                                Intent intent = new Intent();
                                // The caller receives the full list of bindings from the reply,
                                // plus the device and room names it sent in.
                                intent.putParcelableArrayListExtra("list",listTemp);
                                intent.putExtra("device_name",deviceName);
                                intent.putExtra("room_name",roomName);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        } else if ("modify".equals(base.getCommand())){
                            if (jsonObject.has("keys")){
                                ArrayList<LockLinkIngredient> listTemp = gson.fromJson(jsonObject.getString("keys"),new TypeToken<ArrayList<LockLinkIngredient>>(){}.getType());
                                Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("list",listTemp);
                                intent.putExtra("device_name",deviceName);
                                intent.putExtra("room_name",roomName);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        }
                    } else {
                        dismissDialogId(R.string.faild);
                        // Failure text prefers the reply's reason, then its result value, then the
                        // generic message alone.
                        if (!TextUtils.isEmpty(base.getReason())){
                            showToast(getResources().getString(R.string.operationfaild)+base.getReason());
                        } else if (!TextUtils.isEmpty(base.getResult())){
                            showToast(getResources().getString(R.string.operationfaild)+base.getResult());
                        } else {
                            showToast(getResources().getString(R.string.operationfaild));
                        }
                    }
                }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a four-digit binary string with the fourth box as the highest bit and home as the
     * lowest, then parses it base 2, e.g. home and sleep give "0101" = 5, the same bits initData
     * decodes; no box checked gives -1.
     */
    private int getSencurityMode(){
        StringBuilder sb= new StringBuilder();
        if (rbCf.isChecked()){
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (rbSleep.isChecked()){
            sb.append(1);
        } else {
            sb.append(0);
        }

        if (rbOut.isChecked()){
            sb.append(1);
        } else {
            sb.append(0);
        }

        if (rbHome.isChecked()){
            sb.append(1);
        } else {
            sb.append(0);
        }

        if ("0000".equals(sb.toString())){
            return -1;
        } else {
            return Integer.valueOf(sb.toString(),2);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The icon and the text both open the start picker; tapping while it is showing dismisses
        // it instead.
        if (i == R.id.iv_time || i == R.id.tv_start_time) {
            if (startTimerPicer == null) {
                int hour = calender.get(Calendar.HOUR_OF_DAY);
                int minute = calender.get(Calendar.MINUTE);
                // A stored start of exactly 0 (midnight) is treated like no time and the picker
                // opens at the current time.
                if (startTime != 0){
                    // Splits seconds back into hour and minute, e.g. 30600 gives hour 8 and minute
                    // (30600-28800)/60 = 30.
                    hour = (int) (startTime / 3600);
                    minute = (int) ((startTime - hour * 3600) / 60);
                }
                startTimerPicer = new TimePickerDialog(AddLockLinkageActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String strHour;
                        if (hourOfDay < 10) {
                            strHour = "0" + hourOfDay;
                        } else {
                            strHour = "" + hourOfDay;
                        }
                        String strMinute;
                        if (minute < 10) {
                            strMinute = "0" + minute;
                        } else {
                            strMinute = "" + minute;
                        }
                        // Hour and minute are zero-padded to "HH:mm", e.g. 8 and 5 show as
                        // "08:05".
                        tvStartTime.setText(strHour + ":" + strMinute);
                        startTime = hourOfDay * 3600 + minute * 60;
                        // Once an end time is shown, a new start re-checks the midnight crossing
                        // and adds or removes the tomorrow suffix on the existing end text without
                        // changing endTime.
                        if (!getResources().getString(R.string.please_select_stop_time1).equals(tvEndTime.getText().toString())){
                            if (startTime>=endTime){
                                String strEnd = tvEndTime.getText().toString();
                                if (!strEnd.contains(getResources().getString(R.string.tomorrow666))){
                                    tvEndTime.setTextColor(getResources().getColor(R.color.red));
                                    tvEndTime.setText(strEnd+getResources().getString(R.string.tomorrow666));
                                }
                            } else {
                                String strEnd = tvEndTime.getText().toString();
                                if (strEnd.contains(getResources().getString(R.string.tomorrow666))){
                                    tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                                    // The first five characters are the "HH:mm" part, so this
                                    // strips only the appended suffix.
                                    tvEndTime.setText(strEnd.substring(0,5));
                                }
                            }
                        }
                    }
                }, hour, minute, true);
            }
            if (startTimerPicer.isShowing()) {
                startTimerPicer.dismiss();
            } else {
                startTimerPicer.show();
            }
        } else if (i == R.id.iv_time1 || i == R.id.tv_end_time) {
            // The end picker mirrors the start picker: built once, opened at endTime if set, else
            // at the current time.
            if (endTimerPicer == null) {
                int hour = calender.get(Calendar.HOUR_OF_DAY);
                int minute = calender.get(Calendar.MINUTE);
                if (endTime != 0){
                    hour = (int) (endTime / 3600);
                    minute = (int) ((endTime - hour * 3600) / 60);
                }
                endTimerPicer = new TimePickerDialog(AddLockLinkageActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String strHour;
                        if (hourOfDay < 10) {
                            strHour = "0" + hourOfDay;
                        } else {
                            strHour = "" + hourOfDay;
                        }
                        String strMinute;
                        if (minute < 10) {
                            strMinute = "0" + minute;
                        } else {
                            strMinute = "" + minute;
                        }
                        // endTime is stored before the comparison so the suffix decision uses the
                        // new value, e.g. start 23:00 and end 01:00 marks the end as tomorrow.
                        endTime = hourOfDay * 3600 + minute * 60;
                        if (startTime>=endTime){
                            tvEndTime.setTextColor(getResources().getColor(R.color.red));
                            tvEndTime.setText(strHour + ":" + strMinute+getResources().getString(R.string.tomorrow666));
                        } else {
                            tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                            tvEndTime.setText(strHour + ":" + strMinute);
                        }
                    }
                }, hour, minute, true);
            }
            if (endTimerPicer.isShowing()) {
                endTimerPicer.dismiss();
            } else {
                endTimerPicer.show();
            }
        }
    }
}
