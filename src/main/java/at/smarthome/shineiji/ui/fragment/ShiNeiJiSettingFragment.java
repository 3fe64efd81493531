/*
 * Settings screen for the device currently chosen in BaseApplication, held as myFriend from
 * construction onward. onViewCreated looks up views and wires listeners. onClick then either opens
 * a fixed activity, folds or unfolds the linkage group, or shows the unbind dialog for the device.
 * Unbinding and renaming send requests through SocketServer and show a loading dialog. The
 * server's replies come back in onDataCallback: a successful delete of this device clears its
 * local data and finishes the activity, and a successful rename updates the name in memory, in the
 * application's device list and in the header.
 */
package at.smarthome.shineiji.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.AlarmRecordActivity;
import at.smarthome.shineiji.ui.DefenceSettingActivity;
import at.smarthome.shineiji.ui.DefendLinkageActivity;
import at.smarthome.shineiji.ui.EnvironmentLinkageListActivity;
import at.smarthome.shineiji.ui.HelpActivity;
import at.smarthome.shineiji.ui.HomeKitSettingActivity;
import at.smarthome.shineiji.ui.LockLinkageActivity;
import at.smarthome.shineiji.ui.MonitorRecordActivity;
import at.smarthome.shineiji.ui.MoreControllActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNRoomManageActivity;
import at.smarthome.shineiji.ui.StatusLinkageListActivity;
import at.smarthome.shineiji.ui.TimeLinkageListActivity;
import at.smarthome.shineiji.ui.shineiji.CallRecordActivity;
import at.smarthome.shineiji.ui.shineiji.ComunityManageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.SecuritySettingActivity;
import at.smarthome.shineiji.ui.voicegateway.WorkModeActivity;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShiNeiJiSettingFragment extends ATFragment implements View.OnClickListener,MyDialogClickListener {

    private TextView tvSecurity,tvDefend,tvVillage,tvCallRecord,tvAlarm,tvHelp,tvDeviceEdit,
            tvRoomEdit,tvSmartLinkage,tvInfo;
 private  Button btRelease;
    private FriendInfo myFriend;
    private Gson gson;
    private ReleaseBindDialog dialog;
    private InputNickNameDialog inputNickDialog;
    private TextView rlRename;
    private LinearLayout linearLinkage;

    /**
     * Takes the current device once, when the fragment is built. setNowDeviceFriend later only
     * swaps the application's reference, so myFriend keeps pointing at this object. findView reads
     * its fields with no null check, so a current device must be set before the view is created.
     */
    public ShiNeiJiSettingFragment() {
        myFriend = BaseApplication.getInstance().getNowDeviceFriend();
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_shineiji_setting,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first: init calls setOnClickListener on fields that findView assigns,
        // and swapping the two calls would throw a NullPointerException.
        findView(view);
        init(view);
    }

    private void findView(View view) {
        tvSecurity = view.findViewById(R.id.bt_edit_security);
        tvDefend = view.findViewById(R.id.bt_edit_defend);
        tvVillage = view.findViewById(R.id.bt_comunity);
        tvCallRecord = view.findViewById(R.id.bt_call_record);
        tvAlarm = view.findViewById(R.id.bt_alarm);
        tvHelp = view.findViewById(R.id.bt_help);
        btRelease = view.findViewById(R.id.bt_release_bind);
        linearLinkage = view.findViewById(R.id.linear_linkage);
        tvSmartLinkage = view.findViewById(R.id.bt_smart_liandong);
        rlRename = view.findViewById(R.id.rl_airbox_settings_name);
        tvInfo = view.findViewById(R.id.tv_edit_info);
        tvInfo.setOnClickListener(this);

        // The header shows the device's nickname, and tapping it opens the rename dialog for this
        // same device.
        rlRename.setText(myFriend.friend_name);
        rlRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFriendDialog(myFriend);
            }
        });
        // Only devices of type "mirror" get a leading icon. setBounds is needed because
        // setCompoundDrawables draws using the drawable's current bounds, which start empty, while
        // the WithIntrinsicBounds variant used in onClick sets them itself.
        if(myFriend.type.equals("mirror")){
            Drawable drawable = getResources().getDrawable(R.drawable.shezhi_shebeixiangqing_mojing);
            drawable.setBounds( 0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            rlRename.setCompoundDrawables(drawable,null,null,null);
        }

    }

    private void init(View view) {
        // One unbind dialog is built per view, with this fragment as its listener, so its buttons
        // land in releaseBindSure and releaseBindCancel.
        dialog = new ReleaseBindDialog(getContext());
        dialog.setvTitle(getResources().getString(R.string.relase_bind_2));
        dialog.setMyDialogClickListener(this);
        tvVillage.setOnClickListener(this);
        tvCallRecord.setOnClickListener(this);
        tvAlarm.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        btRelease.setOnClickListener(this);
        tvSecurity.setOnClickListener(this);
        tvDefend.setOnClickListener(this);
        // Rows with no field of their own are wired straight from the view. Every one of them is
        // routed through the shared onClick.
        view.findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
        view.findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
        view.findViewById(R.id.bt_scene_edit).setOnClickListener(this);
        view.findViewById(R.id.bt_bind_mc).setOnClickListener(this);
        view.findViewById(R.id.bt_time_linkage).setOnClickListener(this);
        view.findViewById(R.id.bt_device_edit).setOnClickListener(this);
        view.findViewById(R.id.bt_room_edit).setOnClickListener(this);
        view.findViewById(R.id.bt_homekit).setOnClickListener(this);
        view.findViewById(R.id.bt_bind_lock).setOnClickListener(this);
        view.findViewById(R.id.bt_bind_state).setOnClickListener(this);
        view.findViewById(R.id.bt_door_record).setOnClickListener(this);
        tvSmartLinkage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v){
        int i = v.getId();
        // Folds or unfolds the linkage rows. The right-hand arrow shows the state: disclosure when
        // folded, closure when unfolded. The left icon is passed again each time because this call
        // replaces all four compound drawables, and passing null would erase it.
        if (i == R.id.bt_smart_liandong) {
            if (linearLinkage.getVisibility() == View.VISIBLE) {
                linearLinkage.setVisibility(View.GONE);
                Drawable drawableRigth = getResources().getDrawable(R.drawable.disclosure);
                Drawable drawableLeft = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRigth, null);
            } else {
                linearLinkage.setVisibility(View.VISIBLE);
                Drawable drawableRigth = getResources().getDrawable(R.drawable.closure);
                Drawable drawableLeft = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
                tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRigth, null);
            }
        } else if (i == R.id.bt_time_linkage) {
            // This branch and the other navigation branches each start a fixed activity with an
            // empty intent, so no device data travels with it.
            Intent timeIntent = new Intent(getContext(), TimeLinkageListActivity.class);
            startActivity(timeIntent);
        } else if (i == R.id.bt_bind_mc) {
            Intent bindMIntent = new Intent(getContext(), MoreControllActivity.class);
            startActivity(bindMIntent);
        }else if (i == R.id. bt_defend_linkage) {
            Intent defendIntent = new Intent(getContext(), DefendLinkageActivity.class);
            startActivity(defendIntent);
        } else if (i == R.id. bt_environment_linkage) {
            Intent environmentIntent = new Intent(getContext(), EnvironmentLinkageListActivity.class);
            startActivity(environmentIntent);
        }  else if (i == R.id.bt_bind_lock) {
            Intent intent = new Intent(getContext(),LockLinkageActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_device_edit) {
            Intent intent = new Intent(getContext(),SNDeviceManagerActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_room_edit) {
            Intent intent = new Intent(getContext(),SNRoomManageActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_comunity) {
            Intent intent = new Intent(getContext(), ComunityManageActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_call_record) {
            Intent intent = new Intent(getContext(), CallRecordActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_alarm) {
            Intent intent = new Intent(getContext(), AlarmRecordActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_help) {
            Intent intent = new Intent(getContext(), HelpActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_release_bind) {
            // The dialog's icon depends on the device type. A type other than gateway, mirror or
            // gateway_voice, or a null myFriend, leaves the click with no effect.
            if (myFriend != null) {
                if ("gateway".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_shineiji_s, myFriend.getName());
                } else if ("mirror".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_mojing_s, myFriend.getName());
                } else if ("gateway_voice".equals(myFriend.getType())) {
                    dialog.show(R.drawable.shouye_gateway_s, myFriend.getName());
                }
            }
        } else if (i == R.id.bt_homekit) {
            Intent intent = new Intent(getContext(), HomeKitSettingActivity.class);
            startActivity(intent);
        }else if (i == R.id.bt_work_mode) {
            Intent intent = new Intent(getContext(), WorkModeActivity.class);
            startActivity(intent);
        } else if (i == R.id.tv_edit_info) {
            Intent intent = new Intent(getContext(), ShiNeiJiDeviceInfoActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_bind_state) {
            Intent intent = new Intent(getContext(), StatusLinkageListActivity.class);
            startActivity(intent);
        }  else if (i ==  R.id.bt_edit_security) {
            Intent intent = new Intent(getContext(), SecuritySettingActivity.class);
            startActivity(intent);
        } else if (i == R.id.bt_edit_defend) {
            Intent intent = new Intent(getContext(), DefenceSettingActivity.class);
            startActivity(intent);
        }  else if (i == R.id.bt_door_record) {
            Intent intent = new Intent(getContext(), MonitorRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 0 with a result intent. The device whose account matches the
        // "account" extra is passed to updateDeviceFriend, and the loop stops at the first match.
        // If nothing matches, nothing is updated.
        if(requestCode ==0 && data!=null){
            data.getStringExtra("name");
            String account = data.getStringExtra("account");
            for(FriendInfo f : BaseApplication.getInstance().getDevicesFriend()){
                if(f.friend.equals(account)){
                    BaseApplication.getInstance().updateDeviceFriend(f);
                    break;
                }
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject){
        super.onDataCallback(jsonObject);
        try {
            // The reply is parsed into BackBase only to read its cmd and result. Both branches
            // need result "success", so failed replies fall through with no effect.
            BackBase backBase = gson.fromJson(jsonObject.toString(),BackBase.class);
            if("del_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())){
                final	String mac = jsonObject.getString("to_username");
                // Deletes for other devices also arrive here and are ignored. Only a reply whose
                // to_username equals this device's account tears the screen down.
                if(mac.equals(myFriend.friend)){
                    // Room, scene and collected-device rows for the account are deleted on a
                    // separate thread, so the database work stays off the UI thread. It runs at
                    // the same time as the teardown below rather than before it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            RoomCountDao roomdao=new RoomCountDao(getContext());
                            roomdao.deleteAccountData(mac);
                            SceneCountDao sceneDao=new SceneCountDao(getContext());
                            sceneDao.deleteAccountData(mac);
                            DeviceCollectDao deviceDao = new DeviceCollectDao(getContext());
                            deviceDao.deleteAccountData(mac);
                        }
                    }).start();
                    // Closes the loading dialog opened in releaseBindSure. The device is removed
                    // from the application and the current device is cleared before the hosting
                    // activity finishes, so later screens no longer see it as selected.
                    dismissDialog(getString(R.string.deletesuccess));
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().baseDeleteFriend(myFriend);
                    BaseApplication.getInstance().startActivity(getContext(), 1);
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    dialog.dismiss();
                    getActivity().finish();//Delete Device Finish
                }
            }else if("modify_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())){

                // Any exception here or above, such as a missing to_username or friend_name key or
                // malformed JSON, is caught by the catch below and only printed, so a bad reply
                // changes nothing.
                String friendModify = jsonObject.getString("to_username");
                String friend_name = jsonObject.getString("friend_name");
                dismissDialog(getString(R.string.success));
                // The header is updated only when the renamed account is the one this screen
                // shows. A rename of another device still updates the list below.
                if(myFriend.getFriend().equals(friendModify)){
                    myFriend.setFriend_name(friend_name);
                    rlRename.setText(friend_name);
                }
                // Only the first device in getNeedMyEquipment with the matching account is
                // renamed. It is persisted, made the current device, and announced to listeners as
                // message 1004.
                for(FriendInfo modify:BaseApplication.getInstance().getNeedMyEquipment()){
                    if(friendModify.equals(modify.getFriend())){
                        modify.setFriend_name(friend_name);
                        BaseApplication.getInstance().updateDeviceFriend(modify);
                        BaseApplication.getInstance().setNowDeviceFriend(modify);
                        // Message.obtain reuses a message from the global pool instead of
                        // allocating a new one.
                        Message message = Message.obtain();
                        message.obj = modify;
                        message.what = 1004;
                        BaseApplication.chanageMessage(message);
                        FriendInfo f = BaseApplication.getInstance().getNowDeviceFriend();
                        if(f!=null){
                            f.setFriend_name(friend_name);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseBindSure() {
        // The loading dialog stays open until onDataCallback handles the del_friend reply. The
        // confirm dialog is dismissed right away and dismissed again there.
        if (myFriend != null) {
            showLoadingDialog(R.string.deal_something);
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }
    }
    @Override
    public void releaseBindCancel() {
        // Cancelling only hides the dialog and sends nothing.
        dialog.dismiss();
    }

    private void modifyFriend(String accout, String name) {
        // The server's answer returns asynchronously as a modify_friend reply to onDataCallback.
        // This method does not wait for it.
        SocketServer.updateNickNameByAccount(accout,name);
    }

    private void showAddFriendDialog(final FriendInfo friend) {

        // The dialog is built lazily and only once, so the hint is set only on the first call and
        // keeps the account from that call.
        if (inputNickDialog == null) {
            inputNickDialog = new InputNickNameDialog(getContext());
            inputNickDialog.setTvWordHint(friend.friend);
        }
        // The listener is replaced on every call so that its closure captures the friend passed
        // this time.
        inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {

            @Override
            public void inputNickName(String nikeName) {
                String friendName;
                List<FriendInfo> friendInfos = BaseApplication.getInstance().getNeedMyEquipment();
                // Rejects a nickname that any device in getNeedMyEquipment already has, compared
                // exactly and case-sensitively. The current device is in that list too, so
                // confirming its unchanged name, for example "Kitchen" kept as "Kitchen", shows
                // the repeat_devicename toast and sends nothing.
                for(int i=0;i<friendInfos.size();i++){
                    friendName= friendInfos.get(i).getFriend_name();
                    if(nikeName.equals(friendName)){
                        showToast(R.string.repeat_devicename);
                        return;
                    }
                }
                // This loading dialog is closed by the dismissDialog call in the modify_friend
                // branch of onDataCallback.
                showLoadingDialog(R.string.loading);
                modifyFriend(friend.friend, nikeName);


            }

            @Override
            public void onCancel() {
            }
        });
        inputNickDialog.show();
        // The text field is filled after show(), so each time the dialog opens it starts from the
        // device's current nickname.
        inputNickDialog.setEtText(friend.getFriend_name());
    }

}
