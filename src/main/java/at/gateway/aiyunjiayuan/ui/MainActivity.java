/*
 * Hosts the app's main screen: five tab fragments plus start-up and teardown of the SIP stacks,
 * the socket, camera and voice services and the cat-eye video login. onCreate registers this
 * activity with EventBus and with BaseApplication's message listeners, starts the services, builds
 * the tabs through findView and init, requests the user profile, then routes push-notification
 * extras in the launch intent to detail screens. Server replies arrive in onDataCallback, which
 * dispatches on the result and cmd fields. Those replies refresh the shared device copy in list,
 * drive the bind dialog and the unread marker, and can force a logout through someOneLogin.
 * onDestroy undoes the registrations made in onCreate and init.
 */
package at.gateway.aiyunjiayuan.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.sip.atsipstack;
import android.sip.atsipstack2;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.MessageCenterBean;
import at.gateway.aiyunjiayuan.bean.MyDevicesList;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.fragment.IntelligentVillageFragment;
import at.gateway.aiyunjiayuan.fragment.MyHomeFragment;
import at.gateway.aiyunjiayuan.fragment.OnlinePropertyFragment;
import at.gateway.aiyunjiayuan.fragment.PropertyAssistantFragment;
import at.gateway.aiyunjiayuan.fragment.UserprofileFragment;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.MyDialogClickListener;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.MessageWebViewActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVehicleActivity;
import at.gateway.aiyunjiayuan.ui.activity.OpenDoorRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.ValueAddedPayActivity;
import at.gateway.aiyunjiayuan.utils.AppUpdateUtil;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.JsonCommand;
import at.gateway.aiyunjiayuan.utils.MD5Util;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.BindDialog;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.HttpUrlUtil;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.utils.YuncatsEyeInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.views.CameraMonitorWindow;
import at.smarthome.shineiji.services.WidgetServer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.authorize.AuthToken;
import com.jd.smartcloudmobilesdk.authorize.AuthTokenCallback;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;
import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.utils.Constant;
import com.jd.smartcloudmobilesdk.utils.JLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener, MessageListener {

    /**
     * Tag used by the authorization callback's log lines.
     */
    private String TAG = "MainActivity";
    private RadioButton rbOnline_property;
    private RadioButton rbVillage;
    private RadioButton rbHome;
    private RadioButton rbPropertyAssistant;
    private RadioButton rbUserprofile;
    private UserprofileFragment mUserprofileFragment;
    private MyHomeFragment mMyHomeFragment;
    private ImageView imgUnread;

    private List<Fragment> mFragments;
    private Fragment mCurFragment;
    private Fragment toFragment;
    /**
     * Request code for the pairing screen opened by releaseBindSure; onActivityResult refreshes
     * the device list when it returns RESULT_OK.
     */
    private final int REQUESTCHANGEDEVICE = 20;
    /**
     * Index into mFragments, 0 to 4, in the same order as the tab buttons; showFragment reads it
     * to decide whether the fragment being added gets the "home" tag.
     */
    private int position = 0;
    BindDialog bindDialog;
    /**
     * Local copy of the app's equipment list; getMyDevices clears and refills it, and
     * handleMessage patches nicknames in place.
     */
    private List<FriendInfo> list = new ArrayList<>();
    /**
     * Shared handler for delayed work (someOneLogin, delayed finish); onDestroy removes every
     * pending callback on it.
     */
    private static Handler handler = new Handler();
    /**
     * Time in milliseconds of the last back press that showed the exit hint; onKeyDown compares
     * against it for the two-second double-press exit.
     */
    private long clickTime = 0;
    private boolean isRead = false;
    private ImageView imgTemp;
    private UserInfoBean mUserInfoBean;
    /**
     * Portrait URL cached in SPUtils; the get_person_msg reply compares against it so the image is
     * reloaded only when the server's URL differs.
     */
    private String mUser_portrait;
    /**
     * Set from the launch intent's "jingdong" extra; init reads it to force the home tab, so it
     * must be read before init runs.
     */
    private boolean jingdong;

    /**
     * EventBus delivers this on the main thread; a matching class name restarts the activity
     * through refresh so the tabs are rebuilt from current preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClassName event) {
        //刷新界面
        if ("MainActivity".equals(event.getClassName())) {
            refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before the layout exists; the get_allfriend and get_unhandle_friend replies come
        // back later through onDataCallback.
        getAllFriend();//获取亲友信息
        atsipstack.ReflashRegister(); // 刷注册，udp
        atsipstack2.ReflashRegister();
        // Needed for onEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // someOneLogin sets this flag on a forced logout, so the next MainActivity re-registers
        // SIP credentials off the main thread; clearing it first makes that happen only once per
        // logout.
        if (at.gateway.aiyunjiayuan.utils.Constant.logingOutFlag) {
            //需要登录操作
            at.gateway.aiyunjiayuan.utils.Constant.logingOutFlag = false;
            new StartRegisterPhone().start();
        }
        initYunCatsSdk();
        // Makes this activity a receiver of server data (onDataCallback) and messages
        // (handleMessage); removed again in onDestroy.
        BaseApplication.addMessageListener(this);
        startService(new Intent(this, SocketServer.class));
        //启动VOIP服务
        try {
            Intent sipIntent = new Intent();
            sipIntent.setClassName(getPackageName(), "at.smarthome.shineiji.services.SipService");
            startService(sipIntent);

            Intent cameraIntent = new Intent();
            cameraIntent.setClassName(getPackageName(), "at.smarthome.camera.service.CameraService");
            startService(cameraIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before findView, which looks up the tab buttons and image views that init and
        // getMyInfo then use.
        setContentView(R.layout.main_activity);
        new AppUpdateUtil().appUpdate("https://update.example/getversion?devicetype=aiyun_app&devicemodel=1.0", this);
        Intent intent = getIntent();
        jingdong = intent.getBooleanExtra("jingdong", false);
        findView();
        init();
        getMyInfo();
        // A village name in the extras means the notification belongs to another community, so
        // only a toast is shown; otherwise each extra is checked on its own, so more than one
        // screen can be opened.
        String village_name = intent.getStringExtra("village_name");
        if (!TextUtils.isEmpty(village_name)) {
            showToast(String.format("该通知来自%s，请切换小区查看", village_name));
        } else {
            String msg_code = intent.getStringExtra("msg_code");
            if (!TextUtils.isEmpty(msg_code)) {
                // The launch intent itself is retargeted with setClass, so every extra it carries
                // reaches the detail screen.
                intent.setClass(this, MessageWebViewActivity.class);
                startActivity(intent);
            }
            String work_code = intent.getStringExtra("work_code");
            if (!TextUtils.isEmpty(work_code)) {
                intent.setClass(this, OrderDetailActivity.class);
                startActivity(intent);
                // Passes work_code to EventBus subscribers that match the class name
                // "OrderDetailActivity".
                EventBus.getDefault().post(new EventString("OrderDetailActivity", work_code));
            }
            if (intent.getBooleanExtra("village_pay", false)) {
                intent.setClass(this, ValueAddedPayActivity.class);
                startActivity(intent);
            }
            if (intent.getBooleanExtra("village_community", false)) {
                // sub_type picks one of four screens; any other value, or a missing one, opens
                // nothing.
                if ("behome".equals(intent.getStringExtra("sub_type"))) {
                    intent.setClass(this, OpenDoorRecordActivity.class);
                    startActivity(intent);
                } else if ("ownervehicle".equals(intent.getStringExtra("sub_type"))) {
                    intent.setClass(this, MyVehicleActivity.class);
                    startActivity(intent);
                } else if ("visitorvehicle".equals(intent.getStringExtra("sub_type"))) {
                    intent.setClass(this, VisitorsSubscribeActivity.class);
                    startActivity(intent);
                } else if ("release".equals(intent.getStringExtra("sub_type"))) {
                    intent.setClass(this, GoodsPassManageDetailActivity.class);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Shows the cached portrait at once, then asks the server for the profile; the get_person_msg
     * reply in onDataCallback swaps the image only if the URL changed.
     */
    public void getMyInfo() {
        mUser_portrait = (String) SPUtils.get(this, "user_portrait", "");
        if (mUser_portrait != null) {
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.xswy_ico_touxiang)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(mUser_portrait).apply(options).into(imgTemp);
        }
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Runs the login-time SIP work on a background thread: both stacks get the current account
     * credentials, then the public server is registered on port 8080 and connected only when
     * HttpUrlUtil returns a non-empty address; a null or empty address skips that step.
     */
    private class StartRegisterPhone extends Thread {
        @Override
        public void run() {
            super.run();
            // 登录成功后的注册工作  1==注册0--注销
            atsipstack.ChangeUsername(ATApplication.getAccount(), ATApplication.getPassword());
            atsipstack2.ChangeUsername(ATApplication.getAccount(), ATApplication.getPassword());
            String publicsipipaddr = HttpUrlUtil.getServerIp();
            atsipstack2.ReflashRegister(); // 刷注册，udp
            if (publicsipipaddr != null && publicsipipaddr.length() > 0) {
                atsipstack.Register("public", publicsipipaddr, 8080, 1);
                atsipstack.ConnectPublic(1); // 连接公网服务器

            }
        }
    }

    /**
     * Requests the notice list from the village server; the sq_get_notice_center_all_list reply
     * sets the unread marker. onResume calls it each time the screen returns.
     */
    private void getNoticeCenterAllList() {//通知标识
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_notice_center_all_list");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取亲友
    public void getAllFriend() {
        // The first request's reply is get_allfriend and the second's is get_unhandle_friend, both
        // handled in onDataCallback.
        DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
        DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());//获取未处理完的亲友
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Can be reached from the data-callback path, so the view change is posted to the UI thread.
     * INVISIBLE rather than GONE keeps the marker's layout space. Requires init to have created
     * mUserprofileFragment.
     */
    public void setRead(final boolean mRead) {
        isRead = mRead;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imgUnread.setVisibility(isRead ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mUserprofileFragment.setRead();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        // Lets content draw under the status bar while keeping stable insets, so the transparent
        // bar set below shows the layout behind it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public MyHomeFragment getmMyHomeFragment() {
        return mMyHomeFragment;
    }

    /**
     * The profile tab button gets no listener of its own; its clicks come through the
     * rl_userprofile container, which onClick maps to position 4.
     */
    private void findView() {
        rbOnline_property = (RadioButton) findViewById(R.id.rb_online_property);
        rbVillage = (RadioButton) findViewById(R.id.rb_village);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbPropertyAssistant = (RadioButton) findViewById(R.id.rb_property_assistant);
        rbUserprofile = (RadioButton) findViewById(R.id.rb_userprofile);
        imgUnread = (ImageView) findViewById(R.id.img_unread);
        imgTemp = (ImageView) findViewById(R.id.img_temp);

        rbOnline_property.setOnClickListener(this);
        rbVillage.setOnClickListener(this);
        rbHome.setOnClickListener(this);
        rbPropertyAssistant.setOnClickListener(this);
        findViewById(R.id.rl_userprofile).setOnClickListener(this);
    }

    /**
     * Tab visibility comes from two stored flags. For example, isTenement false and isProperty
     * true hides the online-property and village tabs, shows home and the assistant, and starts on
     * position 2.
     */
    private void init() {
        boolean isProperty = (boolean) SPUtils.get(this, "isProperty", false);
        boolean isTenement = (boolean) SPUtils.get(this, "isTenement", false);
        rbHome.setVisibility(View.VISIBLE);
        rbOnline_property.setVisibility(isTenement ? View.VISIBLE : View.GONE);
        rbVillage.setVisibility(isTenement ? View.VISIBLE : View.GONE);
        rbPropertyAssistant.setVisibility(isProperty ? View.VISIBLE : View.GONE);
        position = isTenement ? 0 : 2;

        registerReceiver();
        // The order of adds must match the position numbers used in onClick and in the switch
        // below: 0 online property, 1 village, 2 home, 3 assistant, 4 profile.
        mUserprofileFragment = new UserprofileFragment();
        mMyHomeFragment = new MyHomeFragment();
        mFragments = new ArrayList<>();
        if (mFragments.size() == 0) {
            mFragments.add(new OnlinePropertyFragment());
            mFragments.add(new IntelligentVillageFragment());
            mFragments.add(mMyHomeFragment);
            mFragments.add(new PropertyAssistantFragment());
            mFragments.add(mUserprofileFragment);
        }
        // The jingdong extra overrides the start tab with home, whatever the flags chose.
        if (jingdong) {
            position = 2;
        }
        mCurFragment = mFragments.get(position);
        // Only the first fragment is attached with replace; later tab switches go through
        // showFragment, which hides and shows so each fragment keeps its state.
        replaceFragment(mCurFragment);

        // Syncs the radio buttons with the start position, since the buttons are not in a
        // RadioGroup and are checked by hand.
        switch (position) {
            case 0://在线物业
                rbOnline_property.setChecked(true);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                break;
            case 1://智慧社区
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(true);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                break;
            case 2://我的家
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(true);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                break;
            case 3://物业助手
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(true);
                rbUserprofile.setChecked(false);
                break;
            case 4:// 用户中心
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(true);
                break;
        }
    }

    /**
     * On any connectivity change, SIP registration on atsipstack is refreshed. Screen off
     * refreshes it and posts STOP_TIME_TASK; screen on sends an empty JSON object to the server,
     * refreshes it and posts START_TIME_TASK.
     */
    private BroadcastReceiver changeConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // getSystemService may return null, in which case nothing is refreshed.
                if (connectivityManager == null)
                    return;
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                Log.e("xhc", "-----homePageActivity - onnetwork -- change--- ");
                atsipstack.ReflashRegister();
                if (mobNetInfo != null && wifiNetInfo != null
                        && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                    return;
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Log.e("xhc", "-----ACTION_SCREEN_OFF------------");
                atsipstack.ReflashRegister();
                EventBus.getDefault().post(new EventClassName("STOP_TIME_TASK"));
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                Log.e("xhc", "-----ACTION_SCREEN_ON------------");
                DataSendToServer.sendToServer(new JSONObject());
                atsipstack.ReflashRegister();
                EventBus.getDefault().post(new EventClassName("START_TIME_TASK"));
            }
        }
    };

    /**
     * Called once from init and paired with unregisterReceiver in onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(changeConnectReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Also cancels every pending handler callback, including a delayed someOneLogin or finish,
        // so none runs after the activity is gone.
        super.onDestroy();
        BaseApplication.removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(changeConnectReceiver);
        handler.removeCallbacksAndMessages(null);
        at.gateway.aiyunjiayuan.utils.Constant.clearAllData();
    }

    private void replaceFragment(Fragment fragment) {

        FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction().replace(R.id.main_framelayout, fragment).commit();
    }

    /**
     * A fragment not yet attached is added, and hidden fragments stay in the container. The home
     * fragment (position 2) is added with the tag "home", so position must already hold the new
     * tab when this runs. commitAllowingStateLoss lets a switch go through even after the activity
     * state was saved.
     */
    private void showFragment(Fragment from, Fragment to) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        if (!to.isAdded()) {    // 先判断是否被add过
            if (position == 2) {
                transaction.hide(from).add(R.id.main_framelayout, to, "home").commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).add(R.id.main_framelayout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            }
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
        }
    }

    /**
     * 把没有绑定的zigbee设备添加到服务器
     */
    private void addNotBindZB(List<FriendInfo> zb) {
        // A null or empty list sends nothing; each entry is re-added with the "coordin_zigbee" add
        // type.
        if (zb != null && zb.size() > 0) {
            for (FriendInfo f : zb) {
                Log.e("friend", "add not bind friend " + f.friend + " name " + f.getName());
                DataSendToServer.sendToServer(JsonCommand.getInstance().addFriend(f.getFriend(), f.getName(), f.getType(), "coordin_zigbee"));
            }
        }
    }

    /**
     * Rebuilds list from the application's equipment; a null source leaves list empty rather than
     * keeping stale entries.
     */
    private void getMyDevices() {
        list.clear();

        List<FriendInfo> listTemp = ATApplication.getMyEquipment();
        if (listTemp != null) {
            for (FriendInfo friendInfo : listTemp) {
                list.add(friendInfo);
            }
        }
    }

    /**
     * The dialog is created lazily and reused; this activity is its click listener, so
     * releaseBindSure and releaseBindCancel handle its buttons.
     */
    private void dealUnhandleFriend(int count) {
        if (bindDialog == null) {
            bindDialog = new BindDialog(this);
            bindDialog.setMyDialogClickListener(this);
        }
        bindDialog.showDialog(count);
    }

    /**
     * Dropping the reference makes the next dealUnhandleFriend build a new dialog.
     */
    private void dissmissBindDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
        bindDialog = null;
    }

    /**
     * 配对按钮
     */
    @Override
    public void releaseBindSure() {
        // REQUESTCHANGEDEVICE ties the result back to the device refresh in onActivityResult.
        Intent intent = new Intent(this, NewFindEquipmentActivity.class);
        startActivityForResult(intent, REQUESTCHANGEDEVICE);
    }

    @Override
    public void releaseBindCancel() {

    }

    /**
     * 初始化猫眼视频服务
     */
    private void initYunCatsSdk() {
        // Logs in to the cat-eye video SDK with the application context; logonOutYunCats is its
        // counterpart, used on a forced logout.
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        YuncatsEyeInterfaceUtils.Login(outInterfaceBean);
    }


    /**
     * 登出猫眼视频
     */
    private void logonOutYunCats() {
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        outInterfaceBean.setContext(getApplicationContext());
        YuncatsEyeInterfaceUtils.loginOut(outInterfaceBean);
    }

    /**
     * 当用户在其他手机里，进行登录操作时
     */
    private void someOneLogin() {
        // Order matters: app state, the socket service and the friend table are cleared first.
        // Then login opens as a new task that clears the existing one, the SIP account is emptied,
        // the video windows and services are torn down, logingOutFlag is set so the next
        // MainActivity re-registers SIP, and this activity finishes.
        ATApplication.setNowDevices(null);
        ATApplication.clean();
        ATApplication.setObject("targetAccount", "");
        //1.关闭SOCKET服务
        stopService(new Intent(this, SocketServer.class));

        FriendBeanDao.getFriendBeanDao().clearAll();
        Intent i = new Intent(this, LoginActivity.class);
        i.putExtra("some_login", "yes");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        atsipstack.ChangeUsername("", "");
        atsipstack.ConnectPublic(0);
        //2.退出视频模块
        logonOutYunCats();
        CameraInterfaceUtils.destoryCameraMonitorWindow(new OutInterfaceBean());
        ShiNeiJiInterfaceUtils.destoryShiNeiJiCameraMonitorWindow(new OutInterfaceBean());
        ATApplication.getContext().stopService(new Intent(this, VoicePlayService.class));
        ATApplication.getContext().stopService(new Intent(ATApplication.getContext(), SocketServer.class));
        at.gateway.aiyunjiayuan.utils.Constant.logingOutFlag = true;
        CameraMonitorWindow.onDestory();
        finish();
    }


    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
    }

    public UserInfoBean getUserInfoBean() {
        return mUserInfoBean;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {//请求成功
                if ("get_allfriend".equals(base.getCmd())) {//获取所有亲友
                    MyDevicesList myList = gson.fromJson(jsonObject.toString(), MyDevicesList.class);

                    // setFriend stores the received devices, and the list it returns is passed to
                    // addNotBindZB to be sent back to the server.
                    List<FriendInfo> listZB = ATApplication.setFriend(myList.getUsr());
                    //判断有没有需要添加的zigbee设备
                    addNotBindZB(listZB);//添加没有绑定的zb
                    getMyDevices();
                } else if ("get_unhandle_friend".equals(base.getCmd())) {//获取未处理完的亲友
                    // An empty usr can arrive as an object {}; rewriting exactly that text to []
                    // lets Gson parse it as an empty list instead of throwing.
                    MyDevicesList myList = gson.fromJson(jsonObject.toString().replace("\"usr\":{}", "\"usr\":[]"), MyDevicesList.class);
                    if (myList.getUsr() != null && myList.getUsr().size() > 0) {
                        // Counts only pending entries that are zigbee devices or of type gateway,
                        // mirror or gateway_voice. For example, two gateway entries and one of
                        // another type give count 2, and the dialog shows 2; a count of 0 shows
                        // nothing.
                        int count = 0;
                        for (FriendInfo dev : myList.getUsr()) {
                            if (EquipmentUtils.isZB(dev) || "gateway".equals(dev.getType()) ||
                                    "mirror".equals(dev.getType()) || "gateway_voice".equals(dev.getType())) {
                                count++;
                            }
                        }
                        if (count > 0) {
                            dealUnhandleFriend(count);
                        }
                    }
                } else if ("add_friend".equals(base.getCmd())) {//添加设备成功
                    String friendAddre = jsonObject.getString("to_username");
                    // A missing addtype becomes an empty string before isPhoneNeedDevices checks
                    // it; a match sets the local state to 0 and closes the bind dialog.
                    String type = jsonObject.has("addtype") ? jsonObject.getString("addtype") : "";
                    if (EquipmentUtils.isPhoneNeedDevices(type)) {
                        FriendBeanDao.getFriendBeanDao().updateState(friendAddre, 0);
                        dissmissBindDialog();
                    }
                } else if ("modify_friend".equals(base.getCmd())) {
                    getMyDevices();
                } else if ("sq_get_notice_center_all_list".equals(base.getCmd())) {
                    final List<MessageCenterBean> mMessageCenterAllList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<MessageCenterBean>>() {
                    }.getType());
                    // Starts from false and sets true for any bean whose getRead() is true. For
                    // example, three beans with only the second true give setRead(false) and then
                    // setRead(true); an empty list leaves it false.
                    setRead(false);
                    for (MessageCenterBean bean : mMessageCenterAllList) {
                        if (bean.getRead()) {
                            setRead(true);
                        }
                    }
                } else if ("get_person_msg".equals(base.getCmd())) {
                    mUserInfoBean = gson.fromJson(jsonObject.getString("data"), UserInfoBean.class);
                    ATApplication.setUserName(mUserInfoBean.getName());
                    // Glide and the image view need the UI thread. The cached URL is compared
                    // first, so an unchanged portrait is not reloaded, and a new one is stored
                    // back in SPUtils.
                    runOnUiThread(() -> {
                        if (!mUser_portrait.equals(mUserInfoBean.getPortrait())) {
                            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.xswy_ico_touxiang)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(this).load(mUserInfoBean.getPortrait()).apply(options).into(imgTemp);
                            SPUtils.put(this, "user_portrait", mUserInfoBean.getPortrait());
                        }
                    });
                }
            } else if ("add_friend".equals(base.getCmd())) {
                // A WeAreFriend state stops here; otherwise a gateway type opens the bind dialog
                // with a count of 1.
                String state = jsonObject.has("state") ? jsonObject.getString("state") : "";
                if ("WeAreFriend".equals(state)) {
                    return;
                }
                String type = jsonObject.getString("type");
                if (EquipmentUtils.isGateway(type)) {
                    dealUnhandleFriend(1);
                }
            } else if ("del_friend".equals(base.getCmd())) {//如果有删除操作
                String fromUserName = jsonObject.getString("from_username");
                // An empty from_username is ignored. Otherwise the dialog closes, the current
                // device is cleared if it is the one deleted, the entry is removed by its friend
                // id, and list is rebuilt.
                if (!TextUtils.isEmpty(fromUserName)) {
                    FriendInfo nowDev = ATApplication.getDevices();
                    dissmissBindDialog();
                    if (nowDev != null && nowDev.friend.equals(fromUserName)) {
                        ATApplication.setNowDevices(null);
                    }
                    FriendInfo dev = new FriendInfo();
                    dev.setFriend(fromUserName);
                    ATApplication.deleteFriend(dev);
                    // 刷新设备列表
                    getMyDevices();
                }
            } else if ("not_allow".equals(base.getResult())) {//操作不允许
                // Looks up local records for the refused target, and for zigbee records with that
                // id and friend state 1 re-sends the add request with the record's type.
                String to_username = jsonObject.getString("to_username");
                List<FriendInfo> listFriend = FriendBeanDao.getFriendBeanDao().getById(to_username);
                if (listFriend != null && listFriend.size() > 0) {
                    for (FriendInfo f : listFriend) {
                        if (EquipmentUtils.isZB(f)) {
                            if (f.getFriend().equals(to_username) && f.getFriendState() == 1) {
                                //添加亲友
                                DataSendToServer.sendToServer(JsonCommand.getInstance().addFriend(to_username, "zigbee gateway", f.type, f.type));
                            }
                        }
                    }
                }
            } else if (!"password_wrong".equals(base.getResult())) {
                if ("someone_login".equals(base.getMsg_type())) {//账户被人登录
                    // Calls on both stacks are hung up at once; the logout itself runs 1500 ms
                    // later, and onDestroy cancels it if the activity goes first.
                    atsipstack.HangUpAll();
                    atsipstack2.HangUpAll();
                    handler.postDelayed(this::someOneLogin, 1500);
                }
            }
            if ("force_bind_start".equals(base.getCmd())) {
                // The same loading dialog is used for both outcomes; only the message changes,
                // "please wait" on success and "camera friend full" otherwise.
                if ("success".equals(base.getResult())) {
                    showLoadingDialog(R.string.please_wait);
                } else {
                    showLoadingDialog(R.string.camera_friend_full);
                }
            }
        } catch (Exception e) {
            Logger.e(e, "----------异常----> ");
        }
    }


    @Override
    public void onBackPressed() {
        // Sends the user to the launcher instead of finishing, so this activity and its services
        // stay alive.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    private void updateWidget() {
        Intent intent = new Intent(this, WidgetServer.class);
        intent.putExtra("update", true);
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: the first press at t=10000 with clickTime 0 gives 10000 > 2000, so the hint
        // shows and clickTime becomes 10000. A press at 11500 is within 2000 ms and goes to super,
        // which ends in onBackPressed. A press at 12500 shows the hint again. Returning false
        // without calling super means the first press does nothing beyond the hint.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - clickTime) > 2000) {
                showToast(getString(R.string.click_again_to_exit));
                clickTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;

    }


    /**
     * Finishing first and starting a fresh instance reruns onCreate, so tab visibility and the
     * start tab are rebuilt from current preferences.
     */
    public void refresh() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * On success the access token is stored in ATApplication, registered with AuthorizeManager,
     * and the home tab is selected by simulating a click, which runs the normal onClick path.
     */
    private AuthTokenCallback mTokenCallBack = new AuthTokenCallback() {

        @Override
        public void onSuccess(AuthToken authToken) {
            JLog.e(TAG, "AuthTokenCallback onSuccess " + authToken.toString());
            showToast("授权成功");
            MD5Util.MD5("authorize");
            MD5Util.MD5("accessToken:" + Constant.SERVER_ADDRESS);

            ATApplication.setAuthToken(authToken.accessToken);
            registerAccessToken(authToken.accessToken);
            rbHome.performClick();
        }

        @Override
        public void onFailure(String response) {
            JLog.e(TAG, "AuthTokenCallback onFailure " + response);
            showToast("授权失败");
        }
    };

    /**
     * Stores the token in AppManager and returns true when AppManager then reports an empty token.
     */
    private boolean isAuthorize(String accessToken) {
        AppManager.getInstance().setAccessToken(accessToken);
        return TextUtils.isEmpty(AppManager.getInstance().getAccessToken());
    }

    private void registerAccessToken(String accessToken) {
        AuthorizeManager.getInstance().registerAccessToken(accessToken);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the device copy and the unread marker reflect
        // changes made on other screens.
        getMyDevices();
        getNoticeCenterAllList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing and dropping the bind dialog here means a pending prompt does not survive while
        // the activity is not visible; the next server reply creates a new one.
        dissmissBindDialog();
    }

    @Override
    public void onClick(View view) {
        // Each branch checks one button and unchecks the rest, sets position before calling
        // showFragment (which reads it for the home tag), then records the shown fragment as
        // current for the next switch.
        switch (view.getId()) {
            case R.id.rb_online_property:
                rbOnline_property.setChecked(true);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                position = 0;
                toFragment = mFragments.get(position);
                showFragment(mCurFragment, toFragment);
                mCurFragment = toFragment;
                break;
            case R.id.rb_village:
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(true);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                position = 1;
                toFragment = mFragments.get(position);
                showFragment(mCurFragment, toFragment);
                mCurFragment = toFragment;
                break;
            case R.id.rb_home:
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(true);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(false);
                position = 2;
                toFragment = mFragments.get(position);
                showFragment(mCurFragment, toFragment);
                mCurFragment = toFragment;
                break;
            case R.id.rb_property_assistant:
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(true);
                rbUserprofile.setChecked(false);
                position = 3;
                toFragment = mFragments.get(position);
                showFragment(mCurFragment, toFragment);
                mCurFragment = toFragment;
                break;
            case R.id.rl_userprofile:
                rbOnline_property.setChecked(false);
                rbVillage.setChecked(false);
                rbHome.setChecked(false);
                rbPropertyAssistant.setChecked(false);
                rbUserprofile.setChecked(true);
                position = 4;
                toFragment = mFragments.get(position);
                showFragment(mCurFragment, toFragment);
                mCurFragment = toFragment;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order of tests matters: code 100 with RESULT_OK (-1) finishes after 500 ms, so the
        // overlay-permission check further down is reached only for code 100 with any other
        // result. Codes 1001 and 101 are forwarded to the fragments that own them, and 102
        // finishes at once.
        if (100 == requestCode && resultCode == -1) {
            handler.postDelayed(this::finish, 500);
        } else if (1002 == requestCode) {
            handler.postDelayed(this::finish, 500);
        } else if (requestCode == 1001) {
            mUserprofileFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 101) {
            mMyHomeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 102) {
            finish();
        } else if (requestCode == 100) {
            // canDrawOverlays exists from API 23, so older versions skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW权限被拒绝
                    showToast("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝");

                }
            }
        } else if (requestCode == REQUESTCHANGEDEVICE && resultCode == Activity.RESULT_OK) {// 配对用
            Log.e("friend", "onActivityResult ");
            getMyDevices();
        }


    }

    @Override
    public void handleMessage(Message message) {
        // Code 3123 only rebuilds the device copy. Code 3104 renames the first entry in list whose
        // friend equals sno and whose name differs, then stops. Missing bundle keys default to
        // empty strings.
        if (message.what == 3123) {
          getMyDevices();
        } else if (message.what == 3104 && message.getData() != null) {
            Bundle bundle = message.getData();
            String sno = bundle.getString("sno", "");
            String nickName = bundle.getString("nickName", "");
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (sno.equals(list.get(i).friend) && !nickName.equals(list.get(i).friend_name)) {
                        Logger.e("刷新昵称");
                        list.get(i).setFriend_name(nickName);
                        return;
                    }
                }

            }
        }
    }

}
