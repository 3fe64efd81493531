package at.smarthome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.SignInTest;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.camera.ui.main.IpcamAlarmActivity;
import at.smarthome.camera.ui.main.IpcamAlarmPicActivity;
import at.smarthome.camera.ui.main.IpcamAlarmRecordActivity;
import at.smarthome.camera.utils.CameraOutInterfaceUtils;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's alarm as the cloud hands it to the camera module (code 100, ipCameraAlarmAndNotify). */
@RunWith(RobolectricTestRunner.class)
public class CameraAlarmJobsTest {

    /** A motion alarm opens the alarm screen, is kept, and its screen leads to the history. */
    @Test
    public void motionAlarmOpensAndIsKept() throws Exception {
        CameraJobsTest.signedIn();
        FriendInfo camera = new FriendInfo();
        camera.setFriend("ATIPC0001");
        camera.setFriend_name("Front door");
        camera.setType("ipcam");
        BaseApplication.getInstance().addDeviceFriend(camera);
        OutInterfaceBean alarm = new OutInterfaceBean();
        alarm.setParams("{\"msg_type\":\"ipcam_alarm\",\"alarm_type\":0,\"time\":1700000000}");
        alarm.setFromUsername("ATIPC0001");
        CameraOutInterfaceUtils.ipCameraAlarmAndNotify(alarm);

        IpcamAlarmActivity screen = CameraJobsTest.next(IpcamAlarmActivity.class);
        assertEquals(screen.getString(R.string.move_alarm), ((TextView) screen.findViewById(R.id.tv_alarm_type)).getText().toString());
        IpcamAlarmBeanDao dao = new IpcamAlarmBeanDao(screen);
        CameraJobsTest.await(() -> !dao.getByUser("ATIPC0001").isEmpty());
        assertEquals(1, dao.getByUser("ATIPC0001").size());
        screen.findViewById(R.id.tv_opendoor).performClick();
        IpcamAlarmRecordActivity records = CameraJobsTest.next(IpcamAlarmRecordActivity.class);
        assertTrue(records.getIntent().getStringExtra("account").equals("ATIPC0001"));
    }

    /** The history groups the camera's kept alarms by type; an alarm with a picture opens it. */
    @Test
    public void alarmHistoryOpensThePicture() throws Exception {
        IpcamAlarmBean alarm = new Gson().fromJson("{alarm_type:0, time:1700000000, alarm_url:'http://127.0.0.1/alarm.jpg'}", IpcamAlarmBean.class);
        alarm.setUser("ATIPC0002");
        new IpcamAlarmBeanDao(RuntimeEnvironment.getApplication()).add(alarm);
        IpcamAlarmRecordActivity records = CameraJobsTest.open(IpcamAlarmRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IpcamAlarmRecordActivity.class).putExtra("account", "ATIPC0002"));
        CameraJobsTest.tap(CameraJobsTest.row(records, R.id.rv_camera_record, 0));
        CameraJobsTest.tap(CameraJobsTest.row(records, R.id.rv_camera_record, 1));
        IpcamAlarmPicActivity picture = CameraJobsTest.next(IpcamAlarmPicActivity.class);
        assertEquals("http://127.0.0.1/alarm.jpg", picture.getIntent().getStringExtra("img_url"));
    }

    @After
    public void tearDown() throws Exception {
        new SignInTest().tearDown();
    }
}
