/*
 * Static entry points that take an OutInterfaceBean and open camera monitor windows, alarm or
 * doorbell screens, the camera service, or an alarm notification. Most of them act only when the
 * application holds a non-empty user account and password; if not, they silently do nothing. Each
 * monitor-window method shows a singleton floating window and registers a click listener. When
 * clicked, the listener removes the window, records the chosen device where needed, and starts a
 * full-screen activity. Alarm handling parses the JSON params, clears stored records on a worker
 * thread, starts an alarm activity and then posts a notification through the builder and manager
 * inherited from BaseOutInterfaceUtils.
 */
package at.smarthome.camera.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.base.utils.BaseOutInterfaceUtils;
import at.smarthome.base.utils.FloatWindowPermissionChecker;
import at.smarthome.camera.R;
import at.smarthome.camera.service.CameraService;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.ui.main.CameraRingBellActivity;
import at.smarthome.camera.ui.main.IpCameraAlarmActivity;
import at.smarthome.camera.ui.main.IpcamAlarmActivity;
import at.smarthome.camera.ui.main.IpcamAlarmRecordActivity;
import at.smarthome.camera.ui.main.NewMonitorActivity;
import at.smarthome.camera.views.CameraMonitorWindow;
import at.smarthome.camera.views.IpCameraMonitorWindow;

public class CameraOutInterfaceUtils extends BaseOutInterfaceUtils{
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created once when the class loads, from the application instance, and shared by every worker
     * thread that ipCameraAlarmAndNotify starts.
     */
    private static IpcamAlarmBeanDao ipcamAlarmBeanDao = new IpcamAlarmBeanDao(BaseApplication.getInstance());


    /**
     * Needs a context, friend info and stored credentials. If the window is hidden, it is shown
     * for the gateway device whose MAC address equals friendInfo.friend; if it is already showing,
     * CameraMainActivity is opened directly instead.
     */
    public static void dealWithIpCameraMonitorWindow(final OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null &&
                outInterfaceBean.getContext() != null
                && outInterfaceBean.getFriendInfo() != null &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            if (!IpCameraMonitorWindow.getIntstance().isShowing()) {
                SuperDevice device = null;
                List<? extends SuperDevice> superDevices = BaseApplication.getInstance().baseGetGateWayDevices();
                // The first device with a matching MAC wins; devices with a null MAC are skipped
                // rather than compared.
                for (SuperDevice superDevice : superDevices) {
                    if (superDevice.getDev_mac_addr() != null
                            && superDevice.getDev_mac_addr().equals(outInterfaceBean.getFriendInfo().friend)) {
                        device = superDevice;
                        break;
                    }
                }
                // With no matching device nothing is shown and no listener is set, so the call has
                // no visible effect.
                if (device != null) {
                    IpCameraMonitorWindow.getIntstance().showWindow(device);
                    // Captured for the listener, which runs later on a window click, long after
                    // this call returns.
                    final FriendInfo finalFriendInfo = outInterfaceBean.getFriendInfo();
                    IpCameraMonitorWindow.getIntstance().setWindowClickListener(new IpCameraMonitorWindow.WindowClickListener() {
                        @Override
                        public void clickWindow(SuperDevice devices) {
                            // The overlay is removed before navigating, so it does not stay on top
                            // of the activity that opens next.
                            if (IpCameraMonitorWindow.getIntstance().isShowing()) {
                                IpCameraMonitorWindow.getIntstance().removeAll();
                            }
                            // The current device and the socket target are set before the activity
                            // starts, so CameraMainActivity finds them already in place.
                            BaseApplication.getInstance().setNowDeviceFriend(finalFriendInfo);//选择当前设备
                            SocketServer.setTargetAccount(finalFriendInfo.friend);
                            SocketServer.setTargetType(finalFriendInfo.type);
                            outInterfaceBean.getContext().startActivity(new Intent(outInterfaceBean.getContext(), CameraMainActivity.class));

                        }
                    });
                }
            }else{
                outInterfaceBean.getContext().startActivity(new Intent(outInterfaceBean.getContext(), CameraMainActivity.class));
            }
        }
    }


    /**
     * Needs a context and stored credentials but no friend info. Without overlay permission it
     * only asks for that permission and returns, so the caller must call again once it is granted;
     * a window already showing is left as it is.
     */
    public static void dealWithCameraMonitorWindow(final OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null &&
                outInterfaceBean.getContext() != null
                && !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(outInterfaceBean.getContext())) {
                FloatWindowPermissionChecker.askForFloatWindowPermission(outInterfaceBean.getContext());
                return;
            }
            if (!CameraMonitorWindow.getIntstance().isShowing()) {
                CameraMonitorWindow.getIntstance().showWindow(outInterfaceBean.getSuperDevice());
                CameraMonitorWindow.getIntstance().setWindowClickListener(
                        new CameraMonitorWindow.WindowClickListener() {
                            @Override
                            public void clickWindow(String rtsp, boolean innerFlag, SuperDevice devices) {
                                if (CameraMonitorWindow.getIntstance().isShowing()) {
                                    CameraMonitorWindow.getIntstance().removeAll();
                                }
                                // The extras "rtsp", "innerFlag" and "devices" are the keys
                                // NewMonitorActivity reads back from this bundle.
                                Intent myIntent = new Intent();
                                Bundle myBundle = new Bundle();
                                myBundle.putString("rtsp", rtsp);
                                myBundle.putBoolean("innerFlag", innerFlag);
                                myBundle.putParcelable("devices", outInterfaceBean.getSuperDevice());
                                myIntent.putExtras(myBundle);
                                myIntent.setClass(outInterfaceBean.getContext(), NewMonitorActivity.class);
                                outInterfaceBean.getContext().startActivity(myIntent);
                            }
                        });
            }
        }
    }


    /**
     * Like dealWithIpCameraMonitorWindow, but it shows the bean's device directly instead of
     * looking one up by MAC address, and it checks overlay permission first.
     */
    public static void dealWithIpCameraMonitorWindow2(final OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null &&
                outInterfaceBean.getContext() != null
                && !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            if (!FloatWindowPermissionChecker.checkFloatWindowPermission2(outInterfaceBean.getContext())) {
                FloatWindowPermissionChecker.askForFloatWindowPermission(outInterfaceBean.getContext());
                return;
            }
            if (!IpCameraMonitorWindow.getIntstance().isShowing()) {
                IpCameraMonitorWindow.getIntstance().showWindow(outInterfaceBean.getSuperDevice());
                final FriendInfo finalFriendInfo = outInterfaceBean.getFriendInfo();
                IpCameraMonitorWindow.getIntstance().setWindowClickListener(new IpCameraMonitorWindow.WindowClickListener() {
                    @Override
                    public void clickWindow(SuperDevice devices) {
                        // Friend info is checked only on click: if it is null, the click does
                        // nothing and the window stays up.
                        if (finalFriendInfo != null) {
                            if (IpCameraMonitorWindow.getIntstance().isShowing()) {
                                IpCameraMonitorWindow.getIntstance().removeAll();
                            }
                            BaseApplication.getInstance().setNowDeviceFriend(finalFriendInfo);//选择当前设备
                            SocketServer.setTargetAccount(finalFriendInfo.friend);
                            SocketServer.setTargetType(finalFriendInfo.type);
                            outInterfaceBean.getContext().startActivity(new Intent(outInterfaceBean.getContext(), CameraMainActivity.class));
                        }
                    }
                });
            }
        }
    }


    /**
     * Needs params and stored credentials. The JSON params become an IpcamAlarmBean, and the alarm
     * is shown with IpCameraAlarmActivity when the bean has a device list, otherwise with
     * IpcamAlarmActivity.
     */
    public static void ipCameraAlarmAndNotify(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null && outInterfaceBean.getParams() != null
                && !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            String json = outInterfaceBean.getParams();
            String from_username = outInterfaceBean.getFromUsername();
            // gson is inherited from BaseOutInterfaceUtils.
            final IpcamAlarmBean ipcamAlarmBean = gson.fromJson(json, IpcamAlarmBean.class);
            ipcamAlarmBean.setUser(from_username);
            // Every child in the device list is stamped with the same sender as the parent bean.
            if (ipcamAlarmBean.getDevlist() != null && ipcamAlarmBean.getDevlist().size() > 0) {
                for (int i = 0; i < ipcamAlarmBean.getDevlist().size(); i++) {
                    final IpcamAlarmBean ipcamAlarmSubBean = ipcamAlarmBean.getDevlist().get(i);
                    ipcamAlarmSubBean.setUser(from_username);
                }
            }
            // With children, queryAndDelete runs once per child; without them, it runs once for
            // the parent bean. In both cases it runs off the calling thread, and the activity
            // launch below does not wait for it.
            if (ipcamAlarmBean.getDevlist() != null && ipcamAlarmBean.getDevlist().size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < ipcamAlarmBean.getDevlist().size(); i++) {
                            final IpcamAlarmBean ipcamAlarmSubBean = ipcamAlarmBean.getDevlist().get(i);
                            if (ipcamAlarmBeanDao != null) {
                                ipcamAlarmBeanDao.queryAndDelete(ipcamAlarmSubBean);
                            }
                        }
                    }
                }).start();

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (ipcamAlarmBeanDao != null) {
                            ipcamAlarmBeanDao.queryAndDelete(ipcamAlarmBean);
                        }
                    }
                }).start();
            }
            if (ipcamAlarmBean.getDevlist() != null && ipcamAlarmBean.getDevlist().size() > 0) {
                Intent intent = new Intent(BaseApplication.getInstance(), IpCameraAlarmActivity.class);
                intent.putExtra("ipcam_alarm", (Parcelable) ipcamAlarmBean);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            } else {
                Intent intent = new Intent(BaseApplication.getInstance(), IpcamAlarmActivity.class);
                intent.putExtra("ipcam_alarm", (Parcelable) ipcamAlarmBean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }
            // Title and content are both the same alarming string; the sender becomes the
            // notification's account extra.
            showCameraAlarmNotify(BaseApplication.getInstance().getString(R.string.alarming), BaseApplication.getInstance().getString(R.string.alarming), from_username);
        }
    }


    /**
     * Every camera alarm is posted under this one id, so a new alarm replaces the previous
     * notification instead of adding another.
     */
    private static final int CameraNotifyId = 200;


    private static void showCameraAlarmNotify(String title, String content, String from_userName) {
        if (!TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            Intent intent = new Intent(BaseApplication.getInstance(), IpcamAlarmRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("account", from_userName);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so its account
            // extra always holds the latest sender.
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // mBuilder is shared and inherited, so each call overwrites the fields set by the
            // previous one. The channel id is the package name, which matches the channel created
            // below.
            mBuilder.setContentTitle(title).setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.logo)
                    .setChannelId(BaseApplication.getInstance().getPackageName());
            // Notification channels exist only on Android O and later; on older versions the
            // channel id set on the builder has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(BaseApplication.getInstance().getPackageName(), "CasaLumo", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(channel);
            }
            mNotificationManager.notify(CameraNotifyId, mBuilder.build());
        }
    }


    /**
     * Params carries the target user name. CameraRingBellActivity is started only if no instance
     * exists, or if the running one serves a different target. For example, with "A" already
     * showing, params "A" is ignored and "B" launches a new screen.
     */
    public static void ringBellComming(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null && outInterfaceBean.getParams() != null
                && !TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) &&
                !TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {

            if (CameraRingBellActivity.instance == null || (!TextUtils.isEmpty(outInterfaceBean.getParams()) && !outInterfaceBean.getParams().equals(CameraRingBellActivity.instance.getToUserName()))) {
                Intent intent = new Intent(BaseApplication.getInstance(), CameraRingBellActivity.class);
                intent.putExtra("toUserName", outInterfaceBean.getParams());
                intent.putExtra("from_username", outInterfaceBean.getFromUsername());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }
        }
    }


    public static void ipCameraDestory(OutInterfaceBean outInterfaceBean) {
        IpCameraMonitorWindow.onDestory();
    }

    /**
     * Unlike the other entry points, this one needs only a context and does not check stored
     * credentials.
     */
    public static void startCameraService(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null && outInterfaceBean.getContext() != null) {
            outInterfaceBean.getContext().startService(new Intent(outInterfaceBean.getContext(), CameraService.class));
        }
    }

    public static void destoryCameraMonitorWindow(OutInterfaceBean outInterfaceBean) {
        CameraMonitorWindow.onDestory();
    }
}
