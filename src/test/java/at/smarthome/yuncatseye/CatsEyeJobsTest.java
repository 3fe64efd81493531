package at.smarthome.yuncatseye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ui.MainActivity;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.camera.CameraJobsTest;
import at.smarthome.yuncatseye.ui.configure.ConfigureWifiWaitActivity;
import at.smarthome.yuncatseye.ui.main.AlarmActivity;
import at.smarthome.yuncatseye.ui.main.ComingCallActivity;
import at.smarthome.yuncatseye.ui.main.InputDeviceActivity;
import at.smarthome.yuncatseye.ui.main.YunCatsEyeMainActivity;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

import com.drarolin.net.library.phone.inter.GeneralInterfaceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud cat's-eye peephole (code 800), against the cat's-eye cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatsEyeJobsTest {

    /** Job 14: sign in, add a shared peephole by its code; the home tab opens it with its battery, its bell opens the ring screen, and its call, answered, opens it. */
    @Test
    public void addSharedPeepholeAndItRings() throws Exception {
        CameraJobsTest.signedIn();
        OutInterfaceBean app = new OutInterfaceBean();
        app.setContext(RuntimeEnvironment.getApplication());
        YunCatsEyeOutInterfaceUtils.initSDK(app);
        YunCatsEyeOutInterfaceUtils.Login(app);
        CameraJobsTest.await(YunCatsEyeOutInterfaceUtils::isIsLogin);
        assertTrue(YunCatsEyeOutInterfaceUtils.isIsLogin());

        InputDeviceActivity input = Robolectric.buildActivity(InputDeviceActivity.class).setup().get();
        input.<EditText>findViewById(R.id.et_inputname).setText("catseye://share?sn=CE001");
        input.findViewById(R.id.btn_next).performClick();
        ConfigureWifiWaitActivity wait = CameraJobsTest.next(ConfigureWifiWaitActivity.class);
        CameraJobsTest.await(wait::isFinishing);
        FriendInfo peephole = BaseApplication.getInstance().getDevicesFriend().get(0);
        assertEquals("smart_cat_eye", peephole.getType());
        assertEquals("CE001", peephole.getFriend());

        BaseApplication.getInstance().setNowDeviceFriend(peephole);
        Robolectric.buildActivity(MainActivity.class).setup();
        YunCatsEyeMainActivity main = CameraJobsTest.next(YunCatsEyeMainActivity.class);
        TextView status = main.findViewById(R.id.tv_status);
        CameraJobsTest.await(() -> status.getText().toString().startsWith("Battery"));
        assertEquals(main.getString(R.string.battery_level, 100), status.getText().toString());

        GeneralInterfaceEntity.ringDoorbell("uid_CE001", "");
        AlarmActivity ring = CameraJobsTest.next(AlarmActivity.class);
        assertEquals("uid_CE001", ring.getIntent().getStringExtra("devUid"));

        GeneralInterfaceEntity.callApp("uid_CE001");
        CameraJobsTest.next(ComingCallActivity.class).findViewById(R.id.iv_intercom).performClick();
        CameraJobsTest.next(YunCatsEyeMainActivity.class);
    }
}
