package at.smarthome.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.camera.ui.main.IpcamAlarmActivity;
import at.smarthome.camera.ui.main.IpcamAlarmRecordActivity;
import at.smarthome.camera.utils.CameraOutInterfaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's alarm as the cloud hands it to the camera module (code 100, ipCameraAlarmAndNotify). */
@RunWith(RobolectricTestRunner.class)
public class CameraAlarmJobsTest {

    /** Jobs 7 and 8: a motion alarm opens the alarm screen, is kept, and its screen leads to the history. */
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
}
