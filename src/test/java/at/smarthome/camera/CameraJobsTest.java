package at.smarthome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.WelcomeActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.camera.service.CameraService;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.ui.main.CameraNetworkActivity;
import at.smarthome.camera.ui.main.ConfigureWifiActivity;
import at.smarthome.camera.ui.main.WifiInfoActivity;
import at.smarthome.camera.ui.main.NewMonitorActivity;
import at.smarthome.camera.ui.main.CameraRingBellActivity;
import at.smarthome.camera.utils.CameraOutInterfaceUtils;
import at.smarthome.camera.ui.main.CameraSettingActivity;
import at.smarthome.camera.ui.main.ChooseAlarmAreaActivity;
import at.smarthome.camera.ui.main.IpcamAlarmRecordActivity;
import at.smarthome.camera.ui.main.IpcamAlarmSettingActivity;
import at.smarthome.camera.ui.main.EditCameraPwdActivity;
import at.smarthome.camera.ui.main.IpcamLockActivity;
import at.smarthome.camera.ui.main.IpcamSecuritySettingActivity;
import at.smarthome.camera.ui.main.IpcamPicSettingActivity;
import at.smarthome.camera.ui.main.IpcamSensorListActivity;
import at.smarthome.camera.ui.main.IpcamSetLockTempPassActivity;
import at.smarthome.camera.ui.main.VideoBackPlayActivity;
import at.smarthome.camera.ui.main.UpdateFirmwareActivity;
import at.smarthome.camera.ui.main.UserManagerActivity;
import at.smarthome.camera.ui.main.VideoPlayBackActivity;
import at.smarthome.camera.ui.netconfig.ChooseCameraWifiActivity;
import at.smarthome.camera.ui.netconfig.FindCameraActivity;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.IpCameraMonitorWindow;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.server.CameraDevice;
import stubs.server.CloudServer;
import stubs.server.HomeDevices;

/** The own camera's jobs on the LAN, against the camera stand-in (stubs/server CameraDevice). */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private Activity camera;
    private MainActivity main;

    @Before
    public void cameraOnTheLan() throws Exception {
        signedIn();
        CameraDevice.start();
        CameraDevice.reset();
        FriendInfo friend = new FriendInfo();
        friend.setFriend(CameraDevice.UUID);
        friend.setFriend_name("Front door");
        friend.setType("ipcam");
        BaseApplication.getInstance().setNowDeviceFriend(friend);
        SocketServer.setTargetAccount(CameraDevice.UUID);
    }

    private static final SignInTest SESSION = new SignInTest();

    /** The resident signed in on the sign-in screen, as the app does (the cloud stand-in takes the account): the main screen the village chosen opens. */
    public static MainActivity signedIn() throws Exception {
        SESSION.setUp();
        return SignInTest.signInToMain(SignInTest.TENANT, SignInTest.PASSWORD);
    }

    /** The home tab's tile of the account's first device of this type, swiped into view as a finger does. */
    public static View homeTile(MainActivity main, String type) throws InterruptedException {
        main.findViewById(R.id.rb_home).performClick();
        int[] tile = {-1};
        await(() -> {
            List<FriendInfo> tiles = ATApplication.getMyEquipment();
            for (int i = 0; tile[0] < 0 && i < tiles.size(); i++) {
                tile[0] = type.equals(tiles.get(i).type) ? i : -1;
            }
            return tile[0] >= 0 && main.findViewById(R.id.viewpager) != null;
        });
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(tile[0], false);
        View[] shown = new View[1];
        await(() -> {
            for (int i = 0; shown[0] == null && i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                shown[0] = page.getWidth() > 0 && page.getLeft() == pager.getScrollX() ? page : null;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Builds and opens an activity as Android would; the test's end closes it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    private static ServiceController<CameraService> service;

    /** The camera service, as the main screen starts it. */
    public static void startCameraService() {
        service = Robolectric.buildService(CameraService.class).create().startCommand(0, 1);
    }

    @After
    public void close() throws Exception {
        if (service != null) {
            service.destroy();
            service = null;
        }
        for (ActivityController<?> controller : OPEN) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that had finished itself is gone already
            }
        }
        OPEN.clear();
        SESSION.tearDown();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The activity the app started last, built from its intent. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return open(type, intent[0]);
    }

    /**
     * The camera's screen as the main screen's home tab opens the camera's tile, once its remote
     * call found it on the LAN: the camera among the account's devices (CameraAddTest adds it), and
     * the app opened again, which lists them.
     */
    private Activity openCamera() throws Exception {
        HomeDevices.friends(SignInTest.TENANT).put(new JSONObject().put("friend", CameraDevice.UUID).put("friend_name", "Front door").put("type", "ipcam"));
        open(WelcomeActivity.class, null);
        main = next(MainActivity.class);
        startCameraService();
        homeTile(main, "ipcam").performClick();
        camera = next(CameraMainActivity.class);
        await(() -> IPCameraManager.getInstance().checkIpConfig());
        return camera;
    }

    /** A finger's tap on the middle of the view, as the window under it gets it: the view shown, sized, its middle not hidden by a parent. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        Rect visible = new Rect();
        assertTrue("a finger can't tap " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(visible) && visible.contains(x, y));
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View moreItem(int id) {
        camera.findViewById(R.id.iv_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return more.getContentView().findViewById(id);
    }

    /** The screen's list's row at the position (as row(RecyclerView, int)). */
    public static View row(Activity activity, int recyclerId, int position) throws InterruptedException {
        return row((RecyclerView) activity.findViewById(recyclerId), position);
    }

    /** The list's row at the position as the screen's window laid it out, scrolled wholly into the list once the list holds it. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        View[] row = new View[1];
        await(() -> {
            RecyclerView.ViewHolder holder = list.isLayoutRequested() ? null : list.findViewHolderForAdapterPosition(position);
            boolean whole = holder != null && new Rect(0, 0, list.getWidth(), list.getHeight()).contains(holder.itemView.getLeft(), holder.itemView.getTop(), holder.itemView.getRight(), holder.itemView.getBottom());
            if (!whole && list.getAdapter().getItemCount() > position) {
                list.scrollToPosition(position);
            }
            return (row[0] = whole ? holder.itemView : null) != null;
        });
        assertTrue("no row " + position, row[0] != null);
        return row[0];
    }

    /** Arming the camera from its screen reaches the camera, and the screen shows it armed, also when opened again from its tile. */
    @Test
    public void watchCameraAndArmIt() throws Exception {
        openCamera();
        TextView arm = (TextView) moreItem(R.id.tv_buFang);
        int before = arm.getCurrentTextColor(), current = camera.getResources().getColor(R.color.titleColor);
        arm.performClick();
        await(() -> arm.getCurrentTextColor() != before);
        assertEquals(current, arm.getCurrentTextColor());
        assertEquals("Armed Success", ShadowToast.getTextOfLatestToast());

        tap(camera.findViewById(R.id.iv_back));
        tap(homeTile(main, "ipcam"));
        camera = next(CameraMainActivity.class);
        TextView armAgain = (TextView) moreItem(R.id.tv_buFang);
        await(() -> armAgain.getCurrentTextColor() == current);
        assertEquals(current, armAgain.getCurrentTextColor());
        assertEquals(before, ((TextView) moreItem(R.id.tv_ceFang)).getCurrentTextColor());
    }

    /** From the main screen: its home tab opens the chosen camera, whose screen shows its name, video and controls; the remote call through the SIP stack shows the picture, then the camera is found on the LAN. */
    @Test
    public void remoteCallThenLan() throws Exception {
        openCamera();
        assertTrue(IPCameraManager.getInstance().checkIpConfig());
        View loading = camera.findViewById(R.id.viewgroup_loading);
        assertEquals(View.GONE, loading.getVisibility());
        for (int id : new int[]{R.id.iv_back, R.id.tv_monitor_name, R.id.iv_more, R.id.container, R.id.tv_monitor_type, R.id.iv_mute, R.id.iv_shot,
                R.id.iv_popup, R.id.iv_fullscreen, R.id.iv_control, R.id.iv_call, R.id.cb_move_left_right, R.id.cb_move_top_bootm, R.id.cb_move_stop}) {
            assertTrue(camera.getResources().getResourceEntryName(id), camera.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
        assertEquals("Front door", ((TextView) camera.findViewById(R.id.tv_monitor_name)).getText().toString());
    }

    /** The doorbell behind the camera rings, then another lock's while its screen shows; opening the door asks the camera over SIP to open the later one, and the screen says the door opened and closes. */
    @Test
    public void doorbellOpensTheDoor() throws Exception {
        startCameraService();
        OutInterfaceBean ring = new OutInterfaceBean();
        ring.setParams("LOCK01");
        ring.setFromUsername(CameraDevice.UUID);
        CameraOutInterfaceUtils.ringBellComming(ring);
        CameraRingBellActivity bell = next(CameraRingBellActivity.class);
        assertFalse(bell.isFinishing());
        // another lock rings while the screen shows: the screen is single task, so the ring goes to it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, bell.getPackageManager().getActivityInfo(bell.getComponentName(), 0).launchMode);
        ring.setParams("LOCK02");
        CameraOutInterfaceUtils.ringBellComming(ring);
        Intent[] again = new Intent[1];
        await(() -> (again[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        OPEN.get(OPEN.size() - 1).newIntent(again[0]);
        bell.findViewById(R.id.tv_opendoor).performClick();
        String opened = bell.getString(R.string.open_lock_success);
        await(() -> ShadowToast.showedToast(opened) && bell.isFinishing());
        assertTrue(ShadowToast.showedToast(opened));
        assertTrue(bell.isFinishing());
        assertEquals("LOCK02", CameraDevice.setting("opened_lock"));
    }

    /** From the camera opened on the home tab, the floating preview shows it over other apps; a tap on it returns to the camera. */
    @Test
    public void floatingPreview() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openCamera();
        camera.findViewById(R.id.iv_popup).performClick();
        assertTrue(camera.isFinishing());
        assertTrue(IpCameraMonitorWindow.getIntstance().isShowing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View window = views.get(views.size() - 1);
        await(() -> window.getWidth() > 0);
        tap(window);
        next(CameraMainActivity.class);
        assertFalse(IpCameraMonitorWindow.getIntstance().isShowing());
    }

    /** A gateway's ONVIF camera previews in the floating window from its LAN stream; a tap opens it full screen. */
    @Test
    public void gatewayOnvifCamera() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        OutInterfaceBean tile = new OutInterfaceBean();
        tile.setContext(open(Activity.class, null));
        tile.setSuperDevice(new Gson().fromJson("{dev_class_type:'camera_onvif', dev_name:'Gate', room_name:'Garden', dev_state:"
                + "{service_url:'http://127.0.0.1:80/onvif/device_service', user_name:'admin', password:'12345678', width:640, height:480}}", MyDevices.class));
        CameraOutInterfaceUtils.dealWithCameraMonitorWindow(tile);
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View window = views.get(views.size() - 1).findViewById(R.id.root_view);
        long until = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > until);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        NewMonitorActivity monitor = next(NewMonitorActivity.class);
        assertEquals("rtsp://admin:12345678@127.0.0.1:554/Profile_1", monitor.getIntent().getStringExtra("rtsp"));
    }

    /** The add screen finds the camera on the LAN; its password opens it and is kept for it. */
    @Test
    public void findCameraAndOpenItWithItsPassword() throws Exception {
        Activity choose = open(ChooseCameraWifiActivity.class, null);
        choose.findViewById(R.id.btn_next).performClick();
        FindCameraActivity find = next(FindCameraActivity.class);
        View found = row(find, R.id.recyclerview, 0);
        String address = ((TextView) found.findViewById(R.id.tv_name)).getText().toString();
        tap(found.findViewById(R.id.bt_view));
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.new_password_et).setText("12345678");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_release_bind).performClick();
        camera = next(CameraMainActivity.class);
        assertEquals(address.split(":")[0], camera.getIntent().getStringExtra("ip"));
        assertEquals("12345678", find.getSharedPreferences("camera", Context.MODE_PRIVATE).getString(CameraDevice.UUID, null));
    }

    /** Settings, security, password: the camera takes the new password and the app keeps it. */
    @Test
    public void changeCameraPassword() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        next(CameraSettingActivity.class).findViewById(R.id.rl_airbox_settings_password).performClick();
        next(IpcamSecuritySettingActivity.class).findViewById(R.id.rl_airbox_settings_password).performClick();
        EditCameraPwdActivity edit = next(EditCameraPwdActivity.class);
        edit.<EditText>findViewById(R.id.et_old_pass).setText("12345678");
        edit.<EditText>findViewById(R.id.et_pass).setText("87654321");
        edit.<EditText>findViewById(R.id.et_confirm_pass).setText("87654321");
        edit.findViewById(R.id.btn_next).performClick();
        await(edit::isFinishing);
        assertEquals("87654321", edit.getSharedPreferences("camera", Context.MODE_PRIVATE).getString(CameraDevice.UUID, null));
    }

    /** The update server, asked over HTTPS, offers newer firmware than the camera's; updating hands the camera its address. */
    @Test
    public void firmwareUpdate() throws Exception {
        CloudServer.start();
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        next(CameraSettingActivity.class).findViewById(R.id.rl_airbox_settings_update).performClick();
        UpdateFirmwareActivity update = next(UpdateFirmwareActivity.class);
        View updateButton = update.findViewById(R.id.btn_next);
        await(() -> updateButton.getVisibility() == View.VISIBLE);
        updateButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        await(() -> CameraDevice.firmwareUrl() != null);
        assertEquals("http://update-server.example/ipcamera-1.0.2.bin", CameraDevice.firmwareUrl());
        assertTrue(CloudServer.versionChecks.contains("https://update-server.example/getversion?devicetype=ipcamera&devicemodel=1.0"));
    }

    /** Settings, network: the camera joins the Wi-Fi given; the network screen then shows its wired and its wireless link connected. */
    @Test
    public void cameraJoinsWifiBesideItsWire() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        CameraSettingActivity settings = next(CameraSettingActivity.class);
        settings.findViewById(R.id.rl_airbox_settings_network).performClick();
        next(CameraNetworkActivity.class).findViewById(R.id.rl_camera_network_wireless).performClick();
        next(WifiInfoActivity.class).findViewById(R.id.wificonfig_btn_next).performClick();
        ConfigureWifiActivity join = next(ConfigureWifiActivity.class);
        join.<EditText>findViewById(R.id.et_ssid).setText("Home");
        join.<EditText>findViewById(R.id.et_pass).setText("wifi12345");
        join.findViewById(R.id.btn_next).performClick();
        await(join::isFinishing);
        settings.findViewById(R.id.rl_airbox_settings_network).performClick();
        CameraNetworkActivity network = next(CameraNetworkActivity.class);
        SettingsItem wired = network.findViewById(R.id.rl_camera_network_wired), wireless = network.findViewById(R.id.rl_camera_network_wireless);
        await(() -> network.getString(R.string.connected).equals(wireless.getContent()));
        assertEquals(network.getString(R.string.connected), wireless.getContent());
        assertEquals(network.getString(R.string.connected), wired.getContent());
    }

    /**
     * The alarm settings' baby-alarm switch, tapped, and the cells chosen in the area grid reach
     * the camera; the screen opened again shows the baby alarm on and leaves it on.
     */
    @Test
    public void alarmSettingsReachTheCamera() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        CameraSettingActivity cameraSettings = next(CameraSettingActivity.class);
        cameraSettings.findViewById(R.id.rl_airbox_settings_alarm).performClick();
        IpcamAlarmSettingActivity settings = next(IpcamAlarmSettingActivity.class);
        View areaRow = settings.findViewById(R.id.rl_airbox_settings_area);
        Intent[] area = new Intent[1];
        await(() -> {
            areaRow.performClick();
            return (area[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        tap(settings.findViewById(R.id.cam_setting_baby_switch).findViewById(R.id.switch1));
        await(() -> "on".equals(CameraDevice.setting("babyalarm")));
        assertEquals("on", CameraDevice.setting("babyalarm"));
        // the alarm hours confirmed unturned: they start at the time the wheels show
        tap(settings.findViewById(R.id.rl_airbox_settings_duration));
        View span = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String from = ((PickerView) span.findViewById(R.id.hour_pic)).getNowSelect() + ":" + ((PickerView) span.findViewById(R.id.min_pic)).getNowSelect();
        tap(span.findViewById(R.id.bt_sure));
        await(() -> from.equals(CameraDevice.setting("alarm_start")));
        assertEquals(from, CameraDevice.setting("alarm_start"));

        ChooseAlarmAreaActivity choose = open(ChooseAlarmAreaActivity.class, area[0]);
        tap(choose.findViewById(R.id.nine_choise_view));
        tap(choose.findViewById(R.id.btn_next));
        await(choose::isFinishing);
        assertEquals("[1,1,1,1,0,1,1,1,1]", CameraDevice.setting("alarm_area").toString());

        cameraSettings.findViewById(R.id.rl_airbox_settings_alarm).performClick();
        CompoundButton baby = next(IpcamAlarmSettingActivity.class).findViewById(R.id.cam_setting_baby_switch).findViewById(R.id.switch1);
        await(baby::isChecked);
        Thread.sleep(500); // time for the camera to answer anything sent on reading it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on", CameraDevice.setting("babyalarm"));
        assertTrue(baby.isChecked());
    }

    /**
     * The picture setting's flip, mirror and normal, tapped, reach the camera, and the screen
     * shows the one the camera took, also when opened again.
     */
    @Test
    public void pictureFlipAndMirrorReachTheCamera() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        CameraSettingActivity settings = next(CameraSettingActivity.class);
        settings.findViewById(R.id.rl_airbox_settings_reverse_pic).performClick();
        IpcamPicSettingActivity picture = next(IpcamPicSettingActivity.class);
        CompoundButton flip = picture.findViewById(R.id.rb_pic_flip);
        tap(flip);
        await(flip::isChecked);
        assertEquals(1, CameraDevice.setting("flip"));
        assertEquals(1, CameraDevice.setting("mirror"));

        CompoundButton mirror = picture.findViewById(R.id.rb_pic_mirror);
        tap(mirror);
        await(() -> Integer.valueOf(0).equals(CameraDevice.setting("flip")));
        await(mirror::isChecked);
        assertEquals(1, CameraDevice.setting("mirror"));
        assertTrue(mirror.isChecked());

        // opened again: the camera's mirror shown; normal chosen there
        settings.findViewById(R.id.rl_airbox_settings_reverse_pic).performClick();
        IpcamPicSettingActivity again = next(IpcamPicSettingActivity.class);
        CompoundButton mirrorShown = again.findViewById(R.id.rb_pic_mirror);
        await(mirrorShown::isChecked);
        assertTrue(mirrorShown.isChecked());
        CompoundButton normal = again.findViewById(R.id.rb_pic_normal);
        tap(normal);
        await(() -> Integer.valueOf(0).equals(CameraDevice.setting("mirror")));
        await(normal::isChecked);
        assertEquals(0, CameraDevice.setting("flip"));
        assertEquals(0, CameraDevice.setting("mirror"));
        assertTrue(normal.isChecked());
    }

    /** The camera's sensors list its door lock; the lock screen shows its battery and what is left; a temporary password set for it is kept by the camera. */
    @Test
    public void sensorsAndTheDoorLock() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        next(CameraSettingActivity.class).findViewById(R.id.rl_airbox_settings_device).performClick();
        IpcamSensorListActivity sensors = next(IpcamSensorListActivity.class);
        tap(row(sensors, R.id.room_manage_listview, 0));
        IpcamLockActivity lock = next(IpcamLockActivity.class);
        TextView battery = lock.findViewById(R.id.tv_battery_left);
        await(() -> battery.getText().length() > 0);
        assertEquals("86%", battery.getText().toString());
        lock.findViewById(R.id.bt_temp_pass).performClick();
        IpcamSetLockTempPassActivity temporary = next(IpcamSetLockTempPassActivity.class);
        temporary.<EditText>findViewById(R.id.et_pass).setText("246813");
        temporary.findViewById(R.id.bt_right).performClick();
        await(temporary::isFinishing);
        assertTrue(temporary.isFinishing());
        assertEquals("246813", ((JSONObject) CameraDevice.setting("temp_passwds")).getJSONObject("LOCK01").getString("passwd"));
    }

    /** The card's recordings are listed by day from the camera's record count and times; a day's row opens its recordings, and a recording plays. */
    @Test
    public void cardRecordingsOfADay() throws Exception {
        openCamera();
        moreItem(R.id.tv_camera_videoplayback).performClick();
        VideoPlayBackActivity playback = next(VideoPlayBackActivity.class);
        tap(row(playback, R.id.rc_view, 0));
        View recording = row(playback, R.id.rc_view, 1);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        assertEquals(time.format(new Date(1700000000 * 1000L)) + "-" + time.format(new Date(1700000600 * 1000L)),
                ((TextView) recording.findViewById(R.id.tv_time)).getText().toString());
        tap(recording);
        assertEquals(0, next(VideoBackPlayActivity.class).getIntent().getIntExtra("childPosition", -1));
    }

    /**
     * The alarm history's title bar reads Delete; in delete mode a finger on a record's box
     * chooses it ("1 selected"), and Delete removes only that record.
     */
    @Test
    public void alarmHistoryDeletesTheChosenRecord() throws Exception {
        IpcamAlarmBeanDao dao = new IpcamAlarmBeanDao(RuntimeEnvironment.getApplication());
        for (long time : new long[]{1700000000, 1700000600}) {
            IpcamAlarmBean alarm = new Gson().fromJson("{alarm_type:0, has_read:1, time:" + time + "}", IpcamAlarmBean.class);
            alarm.setUser(CameraDevice.UUID);
            dao.add(alarm);
        }
        openCamera();
        moreItem(R.id.tv_alarm_record).performClick();
        IpcamAlarmRecordActivity records = next(IpcamAlarmRecordActivity.class);
        View bar = records.findViewById(R.id.titlebar);
        assertEquals(records.getString(R.string.delete), ((TextView) bar.findViewById(R.id.bt_text)).getText().toString());
        tap(row(records, R.id.rv_camera_record, 0));
        tap(bar.findViewById(R.id.bt_right));
        View chosen = row(records, R.id.rv_camera_record, 1);
        String time = ((TextView) chosen.findViewById(R.id.tv_time)).getText().toString();
        tap(chosen.findViewById(R.id.cb_check));
        assertEquals("1 selected", ((TextView) records.findViewById(R.id.tv_totalNum)).getText().toString());
        tap(records.findViewById(R.id.tv_delete));
        assertEquals("Delete the selected alarm records?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_room_content)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        List<IpcamAlarmBean> left = dao.getByUser(CameraDevice.UUID);
        assertEquals(1, left.size());
        assertFalse(time.equals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(left.get(0).getTime() * 1000L))));
    }

    /** Settings, users: the camera lists the accounts bound to it, the own one first; deleting another removes it from the camera. */
    @Test
    public void cameraUsersListedAndOneDeleted() throws Exception {
        String other = "13800000005";
        HomeDevices.friends(other).put(new JSONObject().put("friend", CameraDevice.UUID).put("friend_name", "Front door").put("type", "ipcam"));
        openCamera();
        moreItem(R.id.tv_camera_setting).performClick();
        tap(next(CameraSettingActivity.class).findViewById(R.id.rl_airbox_settings_user));
        UserManagerActivity users = next(UserManagerActivity.class);
        assertEquals(SignInTest.TENANT, ((TextView) row(users, R.id.room_manage_listview, 0).findViewById(R.id.device_manage_name)).getText().toString());
        View second = row(users, R.id.room_manage_listview, 1);
        assertEquals(other, ((TextView) second.findViewById(R.id.device_manage_name)).getText().toString());
        tap(second.findViewById(R.id.device_manage_edit));
        assertEquals("Delete the user " + other + " from the camera?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_room_content)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        RecyclerView list = users.findViewById(R.id.room_manage_listview);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(HomeDevices.friends(other).toString().contains(CameraDevice.UUID));
        assertTrue(HomeDevices.friends(SignInTest.TENANT).toString().contains(CameraDevice.UUID));
    }
}
