/*
 * Shows the current device friend as a cat's eye. onCreate looks up its cloud DeviceEntity by the
 * friend id. If none is cached yet, it shows "not online", asks for the device list and retries
 * the lookup on message 3123. Once the device is found, refresh shows any cached status and asks
 * the device for a fresh one; a matching 3104 message then updates the name and battery. Delete
 * asks the cloud and the base app to drop the device and closes the screen on message 3124. Add
 * opens the Wi-Fi setup screen by class name.
 */
package at.smarthome.yuncatseye.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

import com.drarolin.net.library.device.bean.GetDeviceStatusEntity;
import com.drarolin.net.library.phone.bean.DeviceEntity;
import com.drarolin.net.library.phone.inter.GeneralInterfaceEntity;

/**
 * The cat's-eye peephole chosen on the home screen (the current device friend, by its sn): its name,
 * battery and state from the cloud, a refresh, adding another one and removing this one.
 */
public class YunCatsEyeMainActivity extends ATActivityBase implements View.OnClickListener, MessageListener {
    private TextView tvName;
    private TextView tvStatus;
    /**
     * Null until the cloud lookup succeeds. While it is null, the refresh and delete buttons and
     * the 3104 handler do nothing.
     */
    private DeviceEntity device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_cats_eye_main);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        for (int id : new int[]{R.id.iv_back, R.id.tv_refresh, R.id.device_manage_add, R.id.device_manage_delete}) {
            findViewById(id).setOnClickListener(this);
        }
        BaseApplication.addMessageListener(this);
        FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
        tvName.setText(friend.friend_name);
        device = YunCatsEyeOutInterfaceUtils.getDeviceEntity(friend.friend);
        if (device == null) {
            tvStatus.setText(R.string.not_online);
            YunCatsEyeOutInterfaceUtils.queryDeviceList(null);
        } else {
            refresh();
        }
    }

    /**
     * Shows the cached battery level at once if a status is cached, then publishes
     * get_device_status to the device uid. handleMessage treats message 3104 as the status answer.
     */
    private void refresh() {
        String uid = device.getBindDeviceData().getDev_uid();
        GetDeviceStatusEntity status = YunCatsEyeOutInterfaceUtils.getDeviceStatusEntity(uid);
        if (status != null) {
            tvStatus.setText(getString(R.string.battery_level, status.getBattery()));
        }
        GeneralInterfaceEntity sdk = YunCatsEyeOutInterfaceUtils.getInitGeneralSDK();
        sdk.publishMsg(uid, "get_device_status", null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3104 && device != null) {
            GetDeviceStatusEntity status = (GetDeviceStatusEntity) msg.obj;
            // Status for other devices is ignored by comparing its device id with this device's
            // uid.
            if (status.getDeviceId().equals(device.getBindDeviceData().getDev_uid())) {
                tvName.setText(status.getDeviceNickName());
                tvStatus.setText(getString(R.string.battery_level, status.getBattery()));
            }
        } else if (msg.what == 3123 && device == null) {
            // The lookup is retried only while no device is known, so later list reloads do not
            // replace it.
            device = YunCatsEyeOutInterfaceUtils.getDeviceEntity(BaseApplication.getInstance().getNowDeviceFriend().friend);
            if (device != null) {
                refresh();
            }
        } else if (msg.what == 3124) {
            dismissDialogId(R.string.deletesuccess);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_refresh && device != null) {
            refresh();
        } else if (id == R.id.device_manage_add) {
            startActivity(new Intent().setClassName(this, "at.smarthome.yuncatseye.ui.configure.ConfigureCatsEyeWifiActivity"));
        } else if (id == R.id.device_manage_delete && device != null) {
            showLoadingDialog(R.string.please_wait);
            // The cloud binding is deleted by its aid and the friend is removed from the base app
            // at once. The screen closes only when 3124 arrives.
            YunCatsEyeOutInterfaceUtils.deleteDevice(device.getBindDeviceData().getAid());
            BaseApplication.getInstance().baseDeleteFriend(BaseApplication.getInstance().getNowDeviceFriend());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeMessageListener(this);
    }
}
