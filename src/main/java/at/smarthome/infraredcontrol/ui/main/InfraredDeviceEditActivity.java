/*
 * Adds or edits an infrared device, depending on whether the "type" extra is "add". In add mode
 * the device-type picker is enabled and its type list is loaded from the server, with the last
 * response cached as a fallback. Saving then inserts the device into the local database and opens
 * brand choice. In edit mode the picker is disabled, and saving updates the database and sends a
 * modify command. onDataCallback waits for a successful "hwjl_modify" reply for this device and
 * then opens the device manager after a delay. Name and room are required, and the pair must not
 * match another device's.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.InfraredDeviceDao;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.RegularUtil;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.ChoiseDevicesDialogAdapter;
import at.smarthome.infraredcontrol.bean.InfraredDeviceType;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.InfraredCommand;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红外设备编辑界面
 */
@SuppressLint("HandlerLeak")
public class InfraredDeviceEditActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btStudy;
    private TextView tvDeivceType;
    private InfraredDevice devices;
    private String[] bts;
    private MyTitleBar titleBar;
    private EditText etRoomName;
    private TextView devicesType;
    private ImageView imgIndicate;
    private RelativeLayout rlChoiseDevices;
    private EditText etDevicesName, tvIpAddress, tvMacAddress;
    /**
     * Mode from the "type" extra; "add" selects add mode and any other value, null included,
     * selects edit mode.
     */
    private String mType;
    private Dialog choiseDevicesDialog;
    private ListView choiseDevicesListView;
    /**
     * Class-type strings shown in the picker dialog; the same list object backs deviceAdapter, so
     * it is cleared and refilled in place.
     */
    private List<String> listDeivceType;
    private ChoiseDevicesDialogAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_device_edit);
        findView();
        init();
    }

    private void findView() {
        btStudy = (Button) findViewById(R.id.bt_repeater_button_study);
        tvDeivceType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        imgIndicate = (ImageView) findViewById(R.id.img_indicate);
        rlChoiseDevices = (RelativeLayout) findViewById(R.id.rl_choise_devices_type);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etRoomName = (EditText) findViewById(R.id.et_room_name);
        devicesType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        etDevicesName = (EditText) findViewById(R.id.etdevicename);
        tvIpAddress = (EditText) findViewById(R.id.device_edit_tv_net_address);
        tvMacAddress = (EditText) findViewById(R.id.device_edit_tv_mac_address);
    }

    private void init() {
        // Created first because save uses it in both modes.
        infraredDeviceDao = new InfraredDeviceDao(this);
        btStudy.setOnClickListener(this);
        bts = getResources().getStringArray(R.array.scenes);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                save();
            }
        });
        rlChoiseDevices.setOnClickListener(this);
        initChoiseDeivcesDialog();
        Intent intent = getIntent();
        devices = intent.getParcelableExtra("devices");
        mType = intent.getStringExtra("type");
        // With no device the activity just closes, without a toast.
        if (devices == null) finish();
        else {
            oldDevClassType = devices.getDevClassType();
            String name = DevicesUtils.getHongWaiType(oldDevClassType);
            tvDeivceType.setText(name);
            tvMacAddress.setText(devices.getMacAddress());
            etRoomName.setText(devices.getRoomName());
            etDevicesName.setText(devices.getDevicesName());
            // Add mode: the title button reads next step, the picker arrow looks active, and the
            // type list is refreshed from the server.
            if ("add".equals(mType)) {
                titleBar.setRightButtonText(getString(R.string.nextstep));
                imgIndicate.setImageResource(R.drawable.pulldown_set);
                getMakuFromServer();
            } else {
                // Edit mode: the picker is disabled, so the class type of an existing device can't
                // be changed here.
                rlChoiseDevices.setEnabled(false);
                imgIndicate.setImageResource(R.drawable.pulldown_off_set);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        if (i == R.id.bt_repeater_button_study) {
            // Goes to brand choice without saving the name, room or address fields.
            makupipei(devices.getDevClassType());
        } else if (i == R.id.rl_choise_devices_type) {
            // Shows the picker only if it isn't already open.
            if (choiseDevicesDialog != null && !choiseDevicesDialog.isShowing())
                choiseDevicesDialog.show();
        }
    }

    /**
     * 保存
     */
    private void save() {
        if (devices == null) showToast(getString(R.string.savefaild));
        else {
            // Name and room are both checked after trimming, so whitespace-only input counts as
            // empty.
            if (TextUtils.isEmpty(etDevicesName.getText().toString().trim())) {
                showToast(getString(R.string.pleaseinputdeivcename));
                return;
            }
            if (TextUtils.isEmpty(etRoomName.getText().toString().trim())) {
                showToast(getString(R.string.pleaseinputroomname));
                return;
            }
            String ipAddress, macAddress;
            // MAC is required, and copied to the device, only when its field is both visible and
            // editable. A hidden or read-only MAC field is skipped.
            if (tvMacAddress.getVisibility() == View.VISIBLE && tvMacAddress.isEnabled()) {
                macAddress = tvMacAddress.getText().toString().trim();
                if (TextUtils.isEmpty(macAddress)) {
                    showToast(getString(R.string.please_input_need_msg));
                    return;
                }
                devices.setMacAddress(macAddress);
            }
            // A visible IP is required; its format is checked only when the field is editable, so
            // a visible read-only value is stored unchecked.
            if (tvIpAddress.getVisibility() == View.VISIBLE) {
                ipAddress = tvIpAddress.getText().toString().trim();
                if (TextUtils.isEmpty(ipAddress)) {
                    showToast(getString(R.string.please_input_need_msg));
                    return;
                }
                if (tvIpAddress.isEnabled() && !RegularUtil.validateIpAddress(ipAddress)) {
                    showToast(getString(R.string.invalid_ip_format));
                    return;
                } else devices.setIpAddress(ipAddress);
            }
            String name = etDevicesName.getText().toString().trim();
            String room = etRoomName.getText().toString().trim();
            //查重
            if (repeatName(name, room)) showToast(getString(R.string.repeat_devicename));
            else {
                devices.setName(name);
                devices.setRoom(room);
                //数据库添加
                if ("add".equals(mType)) {
                    // In add mode the stored device then goes to brand choice, which also closes
                    // this screen.
                    infraredDeviceDao.add(devices);
                    makupipei(devices.getDevClassType());
                } else {
                    // The local record is updated first; the server's reply to the modify command
                    // arrives later in onDataCallback.
                    infraredDeviceDao.update(devices);
                    //提交服务器
                    DataSendToServer.sendToServer(InfraredCommand.getModifyInfraredJson(devices.getDevId(), devices.getName(), devices.getRoom()));
                }
            }
        }
    }

    /**
     * 查重
     */
    private boolean repeatName(String name, String room) {
        // Scans the app-wide device list and skips this device's own id, so saving an unchanged
        // name is allowed; e.g. "Lamp" in "Kitchen" is accepted when the only other "Lamp" is in
        // "Bedroom".
        for (InfraredDevice dev : BaseApplication.infraredDeviceList) {
            if (!dev.getDevId().equals(devices.getDevId())
                    && name.equals(dev.getDevicesName())
                    && room.equals(dev.getRoomName())) {
                showToast(getString(R.string.repeat_devicename));
                return true;
            }
        }
        return false;
    }

    /**
     * 学习跳转
     */
    private void makupipei(String devClass) {
        // The device goes into the extras bundle under "devices", which is where
        // InfraredBrandChoiseActivity reads it from; the parameter is not used.
        Intent intentBrand = new Intent();
        intentBrand.setClass(InfraredDeviceEditActivity.this, InfraredBrandChoiseActivity.class);
        Bundle bundleBrand = new Bundle();
        bundleBrand.putParcelable("devices", devices);
        intentBrand.putExtras(bundleBrand);
        startActivity(intentBrand);
        // Closing this screen means that going back from brand choice does not return to the edit
        // form.
        finish();
    }

    private InfraredDeviceDao infraredDeviceDao;
    private String oldDevClassType;

    /**
     * 初始化ChoiseDevicesDialog
     */
    private void initChoiseDeivcesDialog() {
        // The picker starts with these five class types; a successful server load replaces them.
        choiseDevicesDialog = new Dialog(this, R.style.wifiDialog);
        View contentView = View.inflate(this, R.layout.choise_hongwai_devices_dialog_layout, null);
        listDeivceType = new ArrayList<>();
        choiseDevicesListView = (ListView) contentView.findViewById(R.id.listview);
        choiseDevicesListView.setOnItemClickListener(this);
        listDeivceType.add("aircondition");
        listDeivceType.add("tv");
        listDeivceType.add("dvb");
        listDeivceType.add("dvd");
        listDeivceType.add("amplifier");
        deviceAdapter = new ChoiseDevicesDialogAdapter(this, listDeivceType);
        choiseDevicesListView.setAdapter(deviceAdapter);
        choiseDevicesDialog.setContentView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Applies the chosen type: the label goes into the type field and the class type onto the
        // device, which brand choice later maps to its request code.
        choiseDevicesDialog.dismiss();
        String str = DevicesUtils.getDeviceName(listDeivceType.get(position));
        tvDeivceType.setText(str);
        // The label becomes the default device name only if it is non-empty and at most 10
        // characters; e.g. an 11-character label clears the name field.
        if (TextUtils.isEmpty(str) || str.length() > 10)
            etDevicesName.setText("");
        else etDevicesName.setText(str);
        devices.setDev_class_type(listDeivceType.get(position));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open loading dialog so that it does not stay after the screen is left.
        dismissDialog("");
    }

    private void getMakuFromServer() {
        showLoadingDialog(R.string.please_wait);
        OkHttpUtils.get()
                .url("http://server.vendor.example/maku_update_devicetype")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a failed request the last cached type list is used; with no cache only a
                // toast is shown.
                String deviceJson = (String) SPUtils.get(InfraredDeviceEditActivity.this, "infrared_device_type", "");
                if (deviceJson != null && !TextUtils.isEmpty(deviceJson)) {
                    dealDeviceData(deviceJson);
                } else showToast(R.string.request_fail);
            }

            @Override
            public void onResponse(final String response, int i) {
                // The response is cached before it is parsed, so a later failed request can fall
                // back to it.
                SPUtils.put(InfraredDeviceEditActivity.this, "infrared_device_type", response);
                dealDeviceData(response);
            }
        });
    }

    private void dealDeviceData(final String response) {
        try {
            List<InfraredDeviceType> list = gson.fromJson(response, new TypeToken<List<InfraredDeviceType>>() {
            }.getType());
            listDeivceType.clear();
            for (InfraredDeviceType t : list) {
                // Keeps only entries whose numeric t is in SUPPORT_TYPE; initDevClassType sets the
                // class-type string that is added to the picker list.
                if (InfraredDeviceType.SUPPORT_TYPE.contains(new Integer(t.getT()))) {
                    t.initDevClassType();
                    listDeivceType.add(t.getDev_class_type());
                }
            }
            // The adapter is notified on the UI thread because this method can be called from the
            // network callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogId(R.string.success);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // If parsing throws before the clear, the picker keeps its previous list; either way
            // the dialog is dismissed with the failure text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogId(R.string.faild);
                }
            });
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            // Missing keys read as empty strings, so a reply without them never matches below.
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String id = jsonObject.has("dev_id") ? jsonObject.getString("dev_id") : "";
            // Only a modify reply for this device's id is acted on; other replies are ignored.
            if ("hwjl_modify".equals(cmd) && id.equals(devices.getDevId())) {
                if ("success".equals(result)) {
                    // After a 1500 ms delay it shows the success toast and opens the device
                    // manager; this activity stays in the back stack.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.success);
                            startActivity(new Intent(InfraredDeviceEditActivity.this, InfraredDeviceManagerActivity.class));
                        }
                    }, 1500);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message what 1 opens the device manager; any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startActivity(new Intent(InfraredDeviceEditActivity.this, InfraredDeviceManagerActivity.class));
                    break;
            }
        }
    };
}
