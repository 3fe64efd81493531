package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import at.gateway.aiyunjiayuan.ATApplication;

import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.jdcloud.JdCloud;

/**
 * The app's set-up once an account is signed in (ATApplication.initBusiness, from the start or the
 * login screen) sets the JD SDK up; the JD cloud then answers that no JD account is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class JdSetUpTest {
    @Test
    public void setUpReachesTheCloudNotSignedIn() throws Exception {
        JdCloud.start();
        AppManager.getInstance().setAccessToken("");  // as at a fresh start: the tests share the SDK's state
        ((ATApplication) RuntimeEnvironment.getApplication()).initBusiness();
        assertSame(RuntimeEnvironment.getApplication(), JDSmartSDK.getInstance().getContext());
        assertEquals("JD_SMART_APP_KEY", AppManager.getInstance().getAppKey());
        JSONObject answer = new JSONObject(Jd.call(DeviceControlManager::getDeviceList));
        assertEquals("not signed in", answer.getJSONObject("error").getString("errorInfo"));
    }
}
