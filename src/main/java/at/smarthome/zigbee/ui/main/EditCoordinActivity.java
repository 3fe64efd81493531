/*
 * Shows and edits one Zigbee coordinator, opened either for a known coordinator (the "friendInfo"
 * extra) or for a newly found one (the "newCoordin" extra). For a known coordinator, a background
 * thread sends a module-state query every 1.5 s while the server is also asked for the same state.
 * Replies reach onDataCallback, which matches them on msg_type, result and command and forwards
 * them as numbered messages to the main-thread handler, and only that handler updates the views.
 * The title bar's right button first switches to edit mode and then saves the PAN ID and name,
 * while onClick sends the access toggle, re-online, time sync and password commands. A QR code of
 * the coordinator MAC is built once on a worker thread, cached in bitmapQR and recycled in
 * onDestroy.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.NewCoordin;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.utils.QRCodeUtil;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is suppressed for the anonymous Handler below, which holds the activity; onDestroy
 * removes its pending messages so none arrive after the views are gone.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class EditCoordinActivity extends SearchActivityBase implements View.OnClickListener {

    private MyTitleBar titleBar;
    private EditText etOldPass, etNewPass, etNewPassConfirm, editCoordin, etPanId;
    private Button btModifyPass, btUpAgain;
    // init reads both extras but checks friendInfo first, so when both are present the screen
    // behaves as a known coordinator.
    private FriendInfo friendInfo;
    private FriendInfo newCoordin;
    private Dialog changePassDialog, delDialog, qrDialog;
    private ImageButton imgButton;
    private RelativeLayout rlNewWork;
    private LinearLayout llPanId, llSoft, llHard;
    private TextView tvNetAddress, tvMacAddress, tvChannel, tvSoft, tvHard, tvZBTime, tvHardLabel, tvSoftLabel, tvPanId, tvSyncTimeLabel, btSync;

    // Request code compared in onActivityResult to recognise a confirmed deletion.
    private final int deleteCoordin = 3;
    // Baseline name from friendInfo; save only renames when the edited text differs from it and it
    // is non-empty.
    private String oldName;
    // Last PAN ID reported by the coordinator; save only sends a PAN ID command when the edited
    // value differs from it.
    private String oldPanId;
    // False means view mode: the first right-button press enables the fields and the second one
    // saves. A new coordinator starts with it set to true.
    private boolean editFlag = false;
    // Mirrors the last reported network-access state, true meaning "enable"; accessNetWork
    // requests the opposite of this value.
    private boolean clickFlag = false;
    private Bitmap bitmapQR;
    private String channel;
    // phoneTime is the phone clock in ms at open or at the last sync press, zbTime is the
    // coordinator time in ms after adding judgeTime, and judgeTime is the offset read from
    // DateUtils.splitTime().
    private long phoneTime, zbTime, judgeTime;

    // Only used from showTime, which runs on the main thread through the handler.
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    private GetModuleStateThread getThread;

    // Uses the absolute gap, so a coordinator clock that is ahead or behind is treated alike. For
    // example, a 7-minute gap (420000 ms > 300000) turns the time red with the over-5-minutes
    // label; 3.5 minutes (210000 ms) falls into the last branch and shows 210000 / 60000 = 3
    // minutes through integer division; under 60000 ms only the plain label is shown.
    private void showTime() {
        if (Math.abs(zbTime - phoneTime) > 5 * 60 * 1000) {
            tvZBTime.setTextColor(getResources().getColor(R.color.red));
            tvSyncTimeLabel.setText(getString(R.string.zb_time) + "(" + getString(R.string.more_than_5_min) + ")");
        } else if (Math.abs(zbTime - phoneTime) < 60 * 1000) {
            tvSyncTimeLabel.setText(getString(R.string.zb_time));
        } else {
            tvSyncTimeLabel.setText(getString(R.string.zb_time) + "(" + getString(R.string.more_than) + Math.abs(zbTime - phoneTime) / (60 * 1000) + getString(R.string.min) + ")");
        }
        tvZBTime.setText(sdf.format(new Date(zbTime)));
    }

    // Stops any running poller first, so at most one GetModuleStateThread is referenced at a time.
    private void startGetThread() {
        stopGetThread();
        getThread = new GetModuleStateThread();
        getThread.start();
    }

    // Only clears the thread's loop flag; the thread ends after its current sleep, up to 1.5 s
    // later.
    private void stopGetThread() {
        if (getThread != null) {
            getThread.stopThread();
            getThread = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before init because init writes into the views it looks up, and init
        // also creates the password dialog.
        setContentView(R.layout.editcoordinlayout);
        findView();
        init();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cleanup stops the poller and drops queued handler messages so nothing touches views or
        // the recycled bitmap after destroy.
        if (bitmapQR != null) {
            bitmapQR.recycle();
            bitmapQR = null;
        }
        stopGetThread();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Both buttons of the delete dialog are routed to onClick, where each one only dismisses it.
    private void initDelDialog() {
        delDialog = new Dialog(EditCoordinActivity.this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    private void findView() {
        initDelDialog();
        llHard = findViewById(R.id.ll_hard_version);
        llSoft = findViewById(R.id.ll_software_version);
        btModifyPass = (Button) findViewById(R.id.btnconfirm);
        btSync = findViewById(R.id.bt_sync);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etPanId = (EditText) findViewById(R.id.etpanid);
        btUpAgain = (Button) findViewById(R.id.upagainbtn);
        editCoordin = (EditText) findViewById(R.id.etcoordinname);
        rlNewWork = (RelativeLayout) findViewById(R.id.rl_newwork);
        tvNetAddress = (TextView) findViewById(R.id.tvnetaddress);
        tvPanId = (TextView) findViewById(R.id.tv_panid_label);
        llPanId = (LinearLayout) findViewById(R.id.ll_panid);
        tvMacAddress = (TextView) findViewById(R.id.tvmacaddress);
        tvChannel = (TextView) findViewById(R.id.tvchannel);
        imgButton = (ImageButton) findViewById(R.id.ib_toggle);
        tvZBTime = findViewById(R.id.tv_zbtime);
        tvSyncTimeLabel = findViewById(R.id.tv_sync_time);
        tvHardLabel = findViewById(R.id.tv_hard_version_label);
        tvSoftLabel = findViewById(R.id.tv_software_version_label);
        tvHard = findViewById(R.id.tv_hard_version);
        tvSoft = findViewById(R.id.tv_software_version);
    }

    // Created on the main thread as an activity field, so every case below updates views on that
    // thread.
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Case 1 carries the "dev_state" object from either the direct poll or the
                    // server query.
                    JSONObject tempJson = (JSONObject) msg.obj;
                    // 模块信息查询
                    try {
                        // getString throws when allow_network, pan_id or channel is missing, which
                        // skips the rest of this update. The versions use optString, so a missing
                        // one gives an empty string and its row is left as it was.
                        String network = tempJson.getString("allow_network");
                        String panId = tempJson.getString("pan_id");
                        String soft_version = tempJson.optString("soft_version");
                        String hard_version = tempJson.optString("hard_version");
                        if (!TextUtils.isEmpty(soft_version)) {
                            llSoft.setVisibility(View.VISIBLE);
                            tvSoftLabel.setVisibility(View.VISIBLE);
                            tvSoft.setVisibility(View.VISIBLE);
                            tvSoft.setText(soft_version);
                        }
                        if (!TextUtils.isEmpty(hard_version)) {
                            llHard.setVisibility(View.VISIBLE);
                            tvHardLabel.setVisibility(View.VISIBLE);
                            tvHard.setVisibility(View.VISIBLE);
                            tvHard.setText(hard_version);
                        }

                        // localtime is in seconds and is turned into ms before the offset is
                        // added. For example, 1000000 s becomes 1000000000 ms plus judgeTime; when
                        // localtime is missing, zbTime ends up equal to judgeTime alone.
                        zbTime = tempJson.has("localtime") ? tempJson.getLong("localtime") : 0;
                        zbTime = zbTime * 1000;
                        judgeTime = DateUtils.splitTime();
                        zbTime = zbTime + judgeTime;

                        channel = tempJson.getString("channel");

                        // Polling stops as soon as either value arrives non-empty, so later state
                        // is only refreshed by reopening the screen.
                        if (!TextUtils.isEmpty(panId) || !TextUtils.isEmpty(channel)) {
                            stopGetThread();
                        }

                        // Stored as the baseline that save compares the edited PAN ID against.
                        oldPanId = panId;
                        etPanId.setText(panId);
                        tvChannel.setText(channel);

                        showTime();

                        // Only the exact string "enable" counts as on; any other value shows the
                        // switch off.
                        if ("enable".equals(network)) {
                            clickFlag = true;
                            imgButton.setImageResource(R.drawable.switch_on_set);
                        } else {
                            clickFlag = false;
                            imgButton.setImageResource(R.drawable.switch_off_set);
                        }
                    } catch (JSONException e) {
                        LogUitl.d(e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // 修改密码成功
                    dismissDialog(getString(R.string.modifypasssuccess));
                    break;
                case 6:
                    // 旧密码错误
                    dismissDialog(getString(R.string.oldpasswrong));
                    break;
                case 7:
                    // 设备重新上线成功
                    dismissDialog(getString(R.string.deviceupsuccess));
                    break;
                case 8:
                    // 开关开启的时候
                    imgButton.setImageResource(R.drawable.switch_on_set);
                    break;
                case 9:
                    // 开关关闭的时候
                    imgButton.setImageResource(R.drawable.switch_off_set);
                    break;
                case 10:
                    // panid修改成功
                    showToast(getString(R.string.panidsuccess));
                    break;
                // Sent after a search reply has filled friendInfo.ipAddress.
                case 15:
                    tvNetAddress.setText(friendInfo.ipAddress);
                    break;
                // Sent once the QR bitmap exists; clearing bitmapFlag lets a later QR press run
                // again, which then reuses the cached bitmap.
                case 19:
                    showBitmapDialog();
                    bitmapFlag = false;
                    break;
                // onDataCallback stored the raw localtime seconds in zbTime before sending 100, so
                // the conversion to ms and the offset are applied here.
                case 100:
                    // 获取同步时间成功
                    zbTime = zbTime * 1000;
                    judgeTime = DateUtils.splitTime();
                    zbTime = zbTime + judgeTime;
                    // 当前时间与zbTime差5分钟以上显示红色警告
                    showTime();
                    dismissDialogId(R.string.sync_time_success);
                    break;
            }
        }
    };

    // The launching intent must carry an extras bundle; getExtras() returning null would fail on
    // the next line.
    private void init() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        friendInfo = (FriendInfo) bundle.getParcelable("friendInfo");
        newCoordin = (FriendInfo) bundle.getParcelable("newCoordin");

        if (friendInfo != null) {
            // 获取panid
            startGetThread();
            getPanIdFromServer();

            // Without a known IP, searchDevice is called; the "search" branch of onDataCallback
            // fills ipAddress when the reply's server_mac matches this coordinator.
            if (TextUtils.isEmpty(friendInfo.ipAddress)) {
                searchDevice();
            }
            tvNetAddress.setText(friendInfo.ipAddress);
            tvMacAddress.setText(friendInfo.friend);
            editCoordin.setText(friendInfo.friend_name);
            oldName = friendInfo.friend_name;
            // The QR button is only offered here, so getContent can rely on friendInfo being set.
            titleBar.showIbQRButton(true);
            // 获取手机时间
            phoneTime = System.currentTimeMillis();
        } else if (newCoordin != null) {
            // A new coordinator hides the password, re-online, PAN ID, network-access and
            // time-sync controls, and starts in edit mode with the save label.
            btModifyPass.setVisibility(View.GONE);
            btUpAgain.setVisibility(View.GONE);
            llPanId.setVisibility(View.GONE);
            tvPanId.setVisibility(View.GONE);
            rlNewWork.setVisibility(View.GONE);
            findViewById(R.id.tv_net_acess).setVisibility(View.GONE);
            tvSyncTimeLabel.setVisibility(View.GONE);
            findViewById(R.id.rl_sync_time).setVisibility(View.GONE);
            tvNetAddress.setText(newCoordin.getIpAddress());
            tvMacAddress.setText(newCoordin.getFriend());
            editCoordin.setEnabled(true);
            titleBar.setRightButtonText(getString(R.string.save));
            editFlag = true;
        }

        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                save();
            }
        });

        titleBar.setTitleQRClick(new TitleQRClick() {

            @Override
            public void clickQRButton() {
                // Each press starts a thread; bitmapFlag inside it skips the work while an earlier
                // build is still unshown.
                new GetQrBitmapThread(getContent()).start();
            }
        });
        initDialog();
    }

    private void setListener() {
        imgButton.setOnClickListener(this);
        btUpAgain.setOnClickListener(this);
        btModifyPass.setOnClickListener(this);
        btSync.setOnClickListener(this);
    }

    // Asks the server for the module state by MAC; the reply follows the same module_state_info
    // path as the direct poll.
    private void getPanIdFromServer() {
        if (friendInfo != null) {
            DataSendToServer.sendToServer(JsonCommand.getInstance().getModuleStateInfoFromServer(friendInfo.friend));
        }
    }

    // Rebuilt on each show from the cached bitmapQR.
    private void initQRDialog() {
        qrDialog = new Dialog(EditCoordinActivity.this, R.style.wifiDialog);
        View view = View.inflate(EditCoordinActivity.this, R.layout.qr_img_dialog, null);
        ImageView imgQR = view.findViewById(R.id.img_qrcode);
        imgQR.setImageBitmap(bitmapQR);
        qrDialog.setContentView(view);
    }

    // Any exception while building or showing the dialog is ignored, so the press has no visible
    // effect.
    private void showBitmapDialog() {
        try {
            initQRDialog();
            qrDialog.show();
        } catch (Exception ignored) {

        }
    }

    // QR payload is a JSON object with the coordinator MAC, the fixed type "coordin_zigbee" and an
    // empty gateway_sip.
    private String getContent() {
        JSONObject json = new JSONObject();
        try {
            json.put("mac", friendInfo.friend);
            json.put("device_type", "coordin_zigbee");
            json.put("gateway_sip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // Synchronized and cache-first, so the 950x950 QR image is generated only while bitmapQR is
    // null.
    private synchronized Bitmap getQRBitmap(String content) {
        return bitmapQR != null ? bitmapQR : QRCodeUtil.createQRImage(content, 950, 950, "", false, "");
    }

    private void setPanIdToServer(String panid) {
        if (friendInfo != null) {
            DataSendToServer.sendToServer(JsonCommand.getInstance().setPanIdToServer(friendInfo.friend, panid, channel));
        }
    }

    // Takes the current state and sends its opposite through the server: true sends "disable" and
    // false sends "enable". accessNetWork uses this route when the coordinator has no known IP.
    private void setAccessNetWorkToServer(boolean accessFlag) {
        if (friendInfo != null) {
            if (accessFlag) {
                DataSendToServer.sendToServer(JsonCommand.getInstance().setNetWorkToServer(friendInfo.friend, "disable"));
            } else {
                DataSendToServer.sendToServer(JsonCommand.getInstance().setNetWorkToServer(friendInfo.friend, "enable"));
            }
        }
    }

    // Runs every reply through the base class first, then picks the first matching branch below;
    // any exception, including a missing field, is printed and the reply is dropped.
    @Override
    public void onDataCallback(JSONObject o) {
        super.onDataCallback(o);
        try {
            String cmd = "";
            if (o.has("cmd")) {
                cmd = o.getString("cmd");
            }
            // A dev_report is only accepted from SocketServer.getTargetAccount() and is unwrapped
            // to its "data" object; a missing cmd leaves the object as it is.
            if (cmd.equals("dev_report") && o.has("from_username") && o.has("data")) {
                if (!o.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                o = o.getJSONObject("data");
            }
            Logger.json(o.toString());
            BackBase backBase = gson.fromJson(o.toString(), BackBase.class);

            // 模块信息查询
            if ("module_state_info".equals(backBase.getMsg_type()) && "success".equals(backBase.getResult()) && "query".equals(backBase.getCommand())) {
                // Only the dev_state object is forwarded, and the handler reads allow_network,
                // pan_id, channel, localtime and the versions from it.
                JSONObject tempJson = o.getJSONObject("dev_state");
                Message msg = new Message();
                msg.obj = tempJson;
                msg.what = 1;
                handler.sendMessage(msg);
            } else if ("success".equals(backBase.getResult()) && "device_up_again".equals(backBase.getMsg_type())) {
                // 设备重新上线成功
                handler.sendEmptyMessage(7);
            } else if ("success".equals(backBase.getResult()) && "gateway_manager".equals(backBase.getMsg_type()) && "synctime".equals(backBase.getCommand())) {
                // 同步时间成功
                zbTime = o.getLong("localtime");
                handler.sendEmptyMessage(100);
            } else if ("success".equals(backBase.getResult()) && "modify".equals(backBase.getCommand()) && "device_allow_network".equals(backBase.getMsg_type())) {
                // 判断网关的允许接入网络是否成功
                String allowNetWork = o.getString("allow_network");
                if ("enable".equals(allowNetWork)) {
                    clickFlag = true;
                    handler.sendEmptyMessage(8);
                } else {
                    clickFlag = false;
                    handler.sendEmptyMessage(9);
                }
            } else if ("zigbee_panid_info".equals(backBase.getMsg_type()) && "success".equals(backBase.getResult())) {
                // panid修改成功
                handler.sendEmptyMessage(10);
            } else if ("search".equals(backBase.getMsg_type()) && "query".equals(backBase.getCommand())) {
                NewCoordin newCoordin = gson.fromJson(o.toString(), NewCoordin.class);
                // The reply is applied only when its server_mac equals this coordinator's MAC, so
                // search results for other devices are ignored.
                if (friendInfo.friend.equals(newCoordin.getServer_mac())) {
                    friendInfo.ipAddress = newCoordin.getServer_ip();
                    handler.sendEmptyMessage(15);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The password dialog's fields are read in onClick when its confirm button is pressed.
    private void initDialog() {
        changePassDialog = new Dialog(EditCoordinActivity.this, R.style.wifiDialog);
        View changePassView = View.inflate(EditCoordinActivity.this, R.layout.coordinchangepassword, null);
        changePassView.findViewById(R.id.dialog_cancel_pass).setOnClickListener(this);
        changePassView.findViewById(R.id.dialog_sure_pass).setOnClickListener(this);
        etOldPass = (EditText) changePassView.findViewById(R.id.etoldpass);
        etNewPass = (EditText) changePassView.findViewById(R.id.etnewpass1);
        etNewPassConfirm = (EditText) changePassView.findViewById(R.id.etnewpass2);
        changePassDialog.setContentView(changePassView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed result deletes by friendInfo's MAC and closes the screen only when
        // deleteDevice reports success.
        if (requestCode == deleteCoordin && resultCode == Activity.RESULT_OK) {
            if (friendInfo != null) {
                if (deleteDevice(friendInfo.friend)) {
                    showToast(getString(R.string.deletesuccess));
                    finish();
                } else {
                    showToast(getString(R.string.deletefaild));
                }
            } else {
                showToast(getString(R.string.deletefaild));
            }
        }
    }

    // The first call only enters edit mode. The second sends a changed PAN ID straight to the
    // coordinator with the current channel, then handles the name: empty shows a toast and stays,
    // a changed name with a known old name renames locally, on the server and in the current
    // device, and anything else calls saveDevice. Both of the last two paths finish with result
    // 10.
    private void save() {
        if (!editFlag) {
            editFlag = true;
            titleBar.setRightButtonText(getString(R.string.save));
            etPanId.setEnabled(true);
            editCoordin.setEnabled(true);
        } else {
            // 拿到panid的修改
            String panIdStr = etPanId.getText().toString();
            // 拿到网关的修改
            String equName = editCoordin.getText().toString();

            if (!TextUtils.isEmpty(panIdStr) && !panIdStr.equals(oldPanId)) {
                // An invalid PAN ID aborts the whole save before the name is looked at. For
                // example, "1A2f" passes, while "12345" or "G123" shows the toast.
                if (!checkPanId(etPanId.getText().toString())) {
                    showToast(getString(R.string.inputsomedata));
                    return;
                }
                // 发送panid等信息到网关
                SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().setPanId(panIdStr, channel).toString());
            }
            if (TextUtils.isEmpty(equName)) {
                showToast(getString(R.string.inputxietiaoqiname));
            } else if (!equName.equals(oldName) && !TextUtils.isEmpty(oldName)) {
                if (friendInfo != null) {
                    friendInfo.friend_name = equName;
                    BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                    modifyName(equName, friendInfo.friend);
                } else {
                    newCoordin.setFriend_name(equName);
                    BaseApplication.getInstance().updateDeviceFriend(friendInfo);
                    modifyName(equName, newCoordin.getFriend());
                }
                FriendInfo nowFriend = BaseApplication.getInstance().getNowDeviceFriend();
                nowFriend.setFriend_name(equName);
                BaseApplication.getInstance().setNowDeviceFriend(nowFriend);
                setResult(10);
                finish();
            } else {
                if (friendInfo != null) {
                    saveDevice(equName, friendInfo.friend);
                } else {
                    saveDevice(equName, newCoordin.getFriend());
                }
                showToast(getString(R.string.savesuccess));
                setResult(10);
                finish();
            }
        }
    }

    // Sends the rename to the server keyed by MAC.
    private void modifyName(String content, String mac) {
        DataSendToServer.sendToServer(JsonCommand.getInstance().modifyFriendName(content, mac));
    }

    private void stopServiceMac(String message) {
        Intent intentSend = new Intent(this, SocketServer.class);
        intentSend.putExtra("type", "stop");
        intentSend.putExtra("mac", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intentSend);
        } else {
            startService(intentSend);
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int i = v.getId();
        // Opens GestureLockActivity with flag 1 and this coordinator.
        if (i == R.id.btnconfirm) {
            Intent intent = new Intent(this, GestureLockActivity.class);
            intent.putExtra("flag", 1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("friendInfo", friendInfo);
            intent.putExtras(bundle);
            this.startActivity(intent);

        } else if (i == R.id.upagainbtn) {
            // 获得zigbee设备重新上线
            if (friendInfo != null) {
                showLoadingDialog(getString(R.string.upagain));
                SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().deviceUpAgain().toString());

            }

        } else if (i == R.id.ib_toggle) {
            // 修改开关
            accessNetWork(clickFlag);

        } else if (i == R.id.dialog_sure_pass) {
            // 修改密码
            if (TextUtils.isEmpty(etOldPass.getText().toString()) || TextUtils.isEmpty(etNewPass.getText().toString()) || TextUtils.isEmpty(etNewPassConfirm.getText().toString())) {
                // All three fields must be filled and the two new entries must match; otherwise
                // the dialog stays open with a toast.
                showToast(getString(R.string.inputdata));
            } else if (!etNewPass.getText().toString().equals(etNewPassConfirm.getText().toString())) {
                showToast(getString(R.string.newpasswrong));
            } else {
                if (friendInfo != null) {
                    // The password command goes straight to the coordinator's IP, so without an IP
                    // the dialog stays open and nothing is sent.
                    if (TextUtils.isEmpty(friendInfo.ipAddress)) {
                        showToast(getString(R.string.deviceoffline));
                        return;
                    }
                    sendMsg(friendInfo.ipAddress, JsonCommand.getInstance().modifyCoordinPass(etOldPass.getText().toString(), etNewPass.getText().toString()));
                }
                showLoadingDialog(getString(R.string.modify_pass));
                changePassDialog.dismiss();
            }
        } else if (i == R.id.dialog_cancel_pass) {
            changePassDialog.dismiss();
        } else if (i == R.id.bt_sync) {
            showLoadingDialog(R.string.loading);
            // The sync sends the current phone time together with the offset last read from
            // DateUtils.splitTime().
            phoneTime = System.currentTimeMillis();
            SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().synctime(phoneTime, judgeTime).toString());
        } else if (i == R.id.dialog_sure) {
            delDialog.dismiss();
        } else if (i == R.id.dialog_cancel) {
            delDialog.dismiss();
        }
    }

    // The flag is the current state, and the opposite is requested: with no IP the request goes
    // through the server, otherwise straight to the coordinator. For example, clickFlag true with
    // a known IP sends "disable". Both newCoordin branches send the same command, and the icon
    // changes only when the reply arrives.
    private void accessNetWork(boolean flag) {
        // 修改接入网络
        if (TextUtils.isEmpty(friendInfo.ipAddress)) {
            setAccessNetWorkToServer(flag);
        } else if (!flag) {
            // 打开接入网络
            if (newCoordin != null) {
                SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().accessNet("enable").toString());
            } else {
                SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().accessNet("enable").toString());
            }
        } else {
            // 关闭接入网络
            if (newCoordin != null) {
                SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().accessNet("disable").toString());
            } else {
                if (TextUtils.isEmpty(friendInfo.ipAddress)) {
                    showToast(getString(R.string.deviceoffline));
                } else {
                    SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().accessNet("disable").toString());
                }
            }
        }
    }

    // Exactly four hexadecimal digits in either case are accepted, and an empty string is
    // rejected.
    private boolean checkPanId(String str) {
        String regex = "^[A-Fa-f0-9]{4}$";
        return str.matches(regex);
    }

    // Set while a QR build is in progress or awaiting display; handler case 19 clears it.
    private boolean bitmapFlag = false;

    private class GetQrBitmapThread extends Thread {

        private String content;

        GetQrBitmapThread(String content) {
            this.content = content;
        }

        @Override
        public void run() {
            super.run();
            // Skips the run while an earlier build has not been shown yet; a null bitmap leaves
            // the flag set and sends no message.
            if (!bitmapFlag) {
                bitmapFlag = true;
                bitmapQR = getQRBitmap(content);
                if (bitmapQR != null) {
                    handler.sendEmptyMessage(19);
                }
            }
        }
    }

    // Polls the coordinator directly every 1.5 s. While ipAddress is still empty it sends nothing
    // and keeps waiting for the search reply to fill it.
    class GetModuleStateThread extends Thread {

        private boolean getFlag = true;

        @Override
        public void run() {
            super.run();
            while (getFlag) {
                if (!TextUtils.isEmpty(friendInfo.ipAddress)) {
                    sendMsg(friendInfo.ipAddress, JsonCommand.getInstance().getModuleStateInfo());
                }
                try {
                    // An interrupt is only printed; the loop continues until stopThread clears
                    // getFlag.
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        void stopThread() {
            getFlag = false;
        }
    }

}
