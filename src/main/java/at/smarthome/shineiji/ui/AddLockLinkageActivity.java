/*
 * Screen for creating or editing one linkage entry, which ties a user code, a daily time window
 * and a set of security-mode bits to one of the gateway's scenes. onCreate binds the views, reads
 * the intent extras and fills the scene spinner from the application's scene list; in edit mode it
 * also fills every field from the passed entry. The time dialogs keep startTime and endTime as
 * seconds since midnight and mark an end time at or before the start as next day. The title bar's
 * right button runs done(), which checks the input and sends an add or modify command. The
 * coordinator's reply arrives in onDataCallback, which hands the updated entry list back to the
 * caller and closes the screen.
 */
package at.smarthome.shineiji.ui;

import android.app.Activity;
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

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.LockLinkIngredient;
import at.smarthome.shineiji.inter.TimeChoiseListener;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.TimeChoiseDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AddLockLinkageActivity extends ATActivityBase implements View.OnClickListener {
    private MyTitleBar titlebar;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private EditText etUserNumber;
    private CheckBox rbHome;
    private CheckBox rbOut;
    private CheckBox rbSleep;
    private CheckBox rbCf;
    private Spinner sceneSpinner;
    /**
     * Spinner labels, built in the same order as myScene so a spinner position indexes both lists.
     */
    private List<String> listScene = new ArrayList<>();
    private TimeChoiseDialog startTimerPicer, endTimerPicer;
    private Calendar calender;
    /**
     * Both times are seconds since midnight; 0 is their value until a dialog or the edit data sets
     * them.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Intent extra key for the mode; any value other than ADD or EDIT sets no title, and done()
     * then sends nothing.
     */
    public static final String TYPE = "type";
    public static final int ADD = 1;//添加
    public static final int EDIT = 2;//修改
    private int currentType;
    /**
     * Copy of the application's gateway scenes; the entry's object_id is matched against their
     * comb_control_id.
     */
    private List<SuperScene> myScene = new ArrayList<>();
    /**
     * Defaults to the first scene; it stays null when there are no scenes, and done() rejects that
     * case.
     */
    private SuperScene currentScene;
    private LockLinkIngredient mCurrentLock;
    private ArrayList<String> keys;
    /**
     * Device id from the "id" extra (0 if absent); it goes into each command and back into the
     * result intent.
     */
    private int devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_add_locklinkage);
        // initView must run first, because initData and initListener use the views it looks up.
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
        // Defaults to 0 when the extra is missing, so the screen is then neither in add nor in
        // edit mode.
        currentType = intent.getIntExtra(TYPE, 0);
        devId = intent.getIntExtra("id", 0);
        if (currentType == ADD) {
            titlebar.setTitle(getResources().getString(R.string.add_lock_linkage));
        } else if (currentType == EDIT) {
            titlebar.setTitle(getResources().getString(R.string.modify_lock_linkage));
        }
        // The scene list is read from the application each time; the first scene becomes the
        // default selection.
        if (BaseApplication.getInstance().baseGetWayScenes() != null && BaseApplication.getInstance().baseGetWayScenes().size() > 0) {
            myScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
            currentScene = myScene.get(0);
            for (SuperScene scene : myScene) {
                listScene.add(scene.getControl_name());
            }
        }
        // 56 dp is converted to pixels for this device, so the dropdown opens below the spinner
        // rather than over it.
        sceneSpinner.setDropDownVerticalOffset(DensityUtils.dip2px(this, 56));
        sceneSpinner.setPrompt(getResources().getString(R.string.please_select_scenes_mode));
        // Both the closed spinner and its dropdown rows go through createView with their own
        // layouts, so every label is centred and scaled by AutoUtils.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.shineiji_simple_spinner_item_1, listScene) {
            @NonNull
            @Override
            public View getView(int position, @android.support.annotation.Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @android.support.annotation.Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            // Reuses convertView when the list offers one; the inflated layout's root must itself
            // be a TextView, or an IllegalStateException is thrown.
            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                TextView text;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
                }
                // Items here are Strings, so the CharSequence branch applies; any other type would
                // fall back to toString().
                final Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        sceneSpinner.setAdapter(spinnerAdapter);
        sceneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes myScene directly, which relies on listScene having been built from
                // myScene in the same order.
                currentScene = myScene.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Edit mode: fill the form from the entry passed as a Parcelable under "data".
        if (intent.hasExtra("data")) {
            mCurrentLock = intent.getParcelableExtra("data");
            if (mCurrentLock != null) {

                startTime = mCurrentLock.getStart_time();
                tvStartTime.setText(DateUtils.formatSecondToHS(startTime));

                endTime = mCurrentLock.getStop_time();
                // A start at or after the end means the window crosses midnight, e.g. start 79200
                // (22:00) and end 21600 (06:00); the end is then shown in red with the "tomorrow"
                // suffix.
                if (startTime >= endTime) {
                    tvEndTime.setTextColor(getResources().getColor(R.color.red));
                    tvEndTime.setText(DateUtils.formatSecondToHS(endTime) + getResources().getString(R.string.tomorrow666));
                } else {
                    tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                    tvEndTime.setText(DateUtils.formatSecondToHS(endTime));
                }
                int mode = mCurrentLock.getSecurity_mode();
                // The loop has no break, so if several scenes share the id, the last one wins;
                // setSelection also fires the listener, which sets currentScene again.
                for (int i = 0; i < myScene.size(); i++) {
                    if (myScene.get(i).getComb_control_id() == mCurrentLock.getObject_id()) {
                        currentScene = myScene.get(i);
                        sceneSpinner.setSelection(i, true);
                    }
                }
                if (!TextUtils.isEmpty(mCurrentLock.getKey_addr())) {
                    etUserNumber.setText(mCurrentLock.getKey_addr());
                    etUserNumber.setSelection(mCurrentLock.getKey_addr().length());
                }
                // The mode bits decode as bit 0 home, bit 1 out, bit 2 sleep and bit 3 cf; e.g.
                // mode 5 (binary 0101) checks home and sleep only.
                int[] restult = new int[4];
                for (int i = 0; i < 4; i++) {
                    restult[i] = (mode >> i) & 0x1;
                }

                if (restult[0] == 1) {
                    rbHome.setChecked(true);
                } else {
                    rbHome.setChecked(false);
                }
                if (restult[1] == 1) {
                    rbOut.setChecked(true);
                } else {
                    rbOut.setChecked(false);
                }
                if (restult[2] == 1) {
                    rbSleep.setChecked(true);
                } else {
                    rbSleep.setChecked(false);
                }
                if (restult[3] == 1) {
                    rbCf.setChecked(true);
                } else {
                    rbCf.setChecked(false);
                }
            }
        }
        if (intent.hasExtra("keys")) {
            keys = intent.getStringArrayListExtra("keys");
        }
        // Holds the current time at screen creation; the time dialogs read their default hour and
        // minute from it.
        calender = Calendar.getInstance();
    }

    private void initListener() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        // The icons and the time labels open the same dialogs: iv_time for the start time,
        // iv_time1 for the end time.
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
        // An unset time is detected by comparing the label with its placeholder string, so the
        // layout's initial text must equal these resources exactly.
        if (getResources().getString(R.string.please_select_start_time1).equals(tvStartTime.getText().toString())) {
            showToast(R.string.please_select_start_time);
        } else if (getResources().getString(R.string.please_select_stop_time1).equals(tvEndTime.getText().toString())) {
            showToast(R.string.please_select_stop_time);
        } else if (TextUtils.isEmpty(etUserNumber.getText().toString())) {
            showToast(getResources().getString(R.string.please_select_user_code) + "!");
        } else if (currentScene == null) {
            showToast(getResources().getString(R.string.please_select_scenes_mode) + "!");
        } else {
            // Checked after the text fields and the scene; -1 means no mode checkbox is ticked.
            int mode = getSencurityMode();
            if (mode == -1) {
                showToast(R.string.please_select_defend_mode);
            } else {
                // Only the scene id, user code, times and mode come from the form; the other
                // fields are sent as empty strings, an empty JSON object or 0, with control type
                // "comb".
                LockLinkIngredient linkIngredient = new LockLinkIngredient();
                linkIngredient.setObject_id(currentScene.getComb_control_id());
                linkIngredient.setKey_addr(etUserNumber.getText().toString());
                linkIngredient.setKey_name("");
                linkIngredient.setControl_type("comb");
                linkIngredient.setFunc_command("");
                linkIngredient.setFunc_value(new JSONObject());
                linkIngredient.setStart_time(startTime);
                linkIngredient.setStop_time(endTime);
                linkIngredient.setSecurity_mode(mode);
                linkIngredient.setSencurity_mode(0);
                linkIngredient.setControl_name("");
                linkIngredient.setPanel_key("");
                linkIngredient.setPanel_key_old("");
                // Only an edit carries the existing key_id, which identifies the entry to replace;
                // an add leaves it unset.
                if (currentType == EDIT && mCurrentLock != null) {
                    linkIngredient.setKey_id(mCurrentLock.getKey_id());
                }

                // The loading dialog stays up until onDataCallback dismisses it with a success or
                // failure message.
                if (currentType == ADD) {
                    showLoadingDialog(R.string.loading);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addLockLinkage(devId, linkIngredient));
                } else if (currentType == EDIT) {
                    showLoadingDialog(R.string.loading);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyLockLinkage(devId, linkIngredient));
                }
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            // Every reply is parsed into BackBase, but only messages of type panel_device_key_bind
            // are acted on here.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("panel_device_key_bind".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    dismissDialogId(R.string.success);
                    // Add and modify replies are handled the same way: the reply's "keys" array is
                    // parsed into a list and returned under "list" together with devId. If the
                    // reply has no "keys", the dialog is dismissed but the screen stays open.
                    if ("add".equals(base.getCommand())) {
                        if (jsonObject.has("keys")) {
                            ArrayList<LockLinkIngredient> listTemp = gson.fromJson(jsonObject.getString("keys"), new TypeToken<ArrayList<LockLinkIngredient>>() {
                            }.getType());
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("list", listTemp);
                            intent.putExtra("id", devId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else if ("modify".equals(base.getCommand())) {
                        if (jsonObject.has("keys")) {
                            ArrayList<LockLinkIngredient> listTemp = gson.fromJson(jsonObject.getString("keys"), new TypeToken<ArrayList<LockLinkIngredient>>() {
                            }.getType());
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("list", listTemp);
                            intent.putExtra("id", devId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // The failure toast appends the reply's reason if present, otherwise its
                    // result text, otherwise nothing.
                    dismissDialogId(R.string.faild);
                    if (!TextUtils.isEmpty(base.getReason())) {
                        showToast(getResources().getString(R.string.operationfaild) + base.getReason());
                    } else if (!TextUtils.isEmpty(base.getResult())) {
                        showToast(getResources().getString(R.string.operationfaild) + base.getResult());
                    } else {
                        showToast(getResources().getString(R.string.operationfaild));
                    }
                }
            }


        } catch (Exception e) {
            // Any parsing or JSON error is only printed, and the reply is dropped.
            e.printStackTrace();
        }

    }

    // Bits from high to low: cf, sleep, out, home; -1 when none is checked
    private int getSencurityMode() {
        // Example: cf and home ticked gives "1001", which parses in base 2 to 9; this is the
        // reverse of the bit decoding in initData.
        StringBuilder sb = new StringBuilder();
        if (rbCf.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (rbSleep.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (rbOut.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if (rbHome.isChecked()) {
            sb.append(1);
        } else {
            sb.append(0);
        }
        if ("0000".equals(sb.toString())) {
            return -1;
        } else {
            return Integer.valueOf(sb.toString(), 2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each dialog is built on first use and then reused, so later clicks only toggle it
        // between shown and dismissed.
        if (id == R.id.iv_time || id == R.id.tv_start_time) {
            if (startTimerPicer == null) {
                int startHour = calender.get(Calendar.HOUR_OF_DAY);
                int startMinite = calender.get(Calendar.MINUTE);
                if (startTime != 0) {
                    startHour = (int) (startTime / 3600);
                    startMinite = (int) ((startTime - startHour * 3600) / 60);
                }
                startTimerPicer = new TimeChoiseDialog(this);
                startTimerPicer.setTimeChoiseListener(new TimeChoiseListener() {

                    @Override
                    public void choiseTime(int hour, int minite, String hoteString, int alltimes) {
                        // Hour and minute are zero-padded to HH:MM, and startTime is stored in
                        // seconds; e.g. 7:05 gives 7*3600 + 5*60 = 25500.
                        String strH = hour < 10 ? "0" + hour : "" + hour;
                        String strM = minite < 10 ? "0" + minite : "" + minite;
                        tvStartTime.setText(strH + ":" + strM);
                        startTime = hour * 3600 + minite * 60;
                        // The end label is updated only once an end time has been chosen; while it
                        // still shows the placeholder, endTime is 0 and no suffix is added.
                        if (!getResources().getString(R.string.please_select_stop_time1).equals(tvEndTime.getText().toString())) {
                            if (startTime >= endTime) {
                                String strEnd = tvEndTime.getText().toString();
                                // The contains checks make the suffix be added or removed only
                                // once, however often the start time changes.
                                if (!strEnd.contains(getResources().getString(R.string.tomorrow666))) {
                                    tvEndTime.setTextColor(getResources().getColor(R.color.red));
                                    tvEndTime.setText(strEnd + getResources().getString(R.string.tomorrow666));
                                }
                            } else {
                                String strEnd = tvEndTime.getText().toString();
                                if (strEnd.contains(getResources().getString(R.string.tomorrow666))) {
                                    tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                                    // Cutting to the first five characters keeps the plain HH:MM
                                    // text and drops the suffix.
                                    tvEndTime.setText(strEnd.substring(0, 5));
                                }
                            }
                        }
                    }
                });
            }
            if (startTimerPicer.isShowing()) {
                startTimerPicer.dismiss();
            } else {
                startTimerPicer.show();
            }
        } else if (id == R.id.iv_time1 || id == R.id.tv_end_time) {
            if (endTimerPicer == null) {
                int endHour = calender.get(Calendar.HOUR_OF_DAY);
                int endMinite = calender.get(Calendar.MINUTE);
                if (endTime != 0) {
                    endHour = (int) (endTime / 3600);
                    endMinite = (int) ((endTime - endHour * 3600) / 60);
                }

                endTimerPicer = new TimeChoiseDialog(this);
                endTimerPicer.setTimeChoiseListener(new TimeChoiseListener() {

                    @Override
                    public void choiseTime(int hour, int minite, String hoteString, int alltimes) {
                        String strH = hour < 10 ? "0" + hour : "" + hour;
                        String strM = minite < 10 ? "0" + minite : "" + minite;

                        // The end label is rebuilt from the chosen time and compared with the
                        // current start; equal times count as next day, e.g. 08:00 to 08:00 is
                        // shown red with the suffix.
                        endTime = hour * 3600 + minite * 60;
                        if (startTime >= endTime) {
                            tvEndTime.setTextColor(getResources().getColor(R.color.red));
                            tvEndTime.setText(strH + ":" + strM + getResources().getString(R.string.tomorrow666));
                        } else {
                            tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                            tvEndTime.setText(strH + ":" + strM);
                        }
                    }
                });

            }
            if (endTimerPicer.isShowing()) {
                endTimerPicer.dismiss();
            } else {
                endTimerPicer.show();
            }
        }
    }
}
