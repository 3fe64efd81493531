package com.jd.smartcloudmobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jd.smartcloudmobilesdk.activate.ActivateManager;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import stubs.jdcloud.JdCloud;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JdDevicesTest {
    @Test
    public void devicesNeedSignInThenBindRenameUnbind() throws Exception {
        JdCloud.start();
        JDSmartSDK.getInstance().init(RuntimeEnvironment.getApplication(), "JD_SMART_APP_KEY");
        assertFalse(CommonUtil.isSuccess(call(DeviceControlManager::getDeviceList)));

        AuthorizeManager.getInstance().registerAccessToken(JdCloud.signIn());
        WiFiScanDevice scanned = new WiFiScanDevice();
        scanned.mac = "AABBCCDDEEFF";
        BindResult[] bound = new BindResult[1];
        new ActivateManager().activateBindDevice(scanned, new BindCallback() {
            public void onSuccess(WiFiScanDevice device, BindResult result) { bound[0] = result; }
            public void onError(WiFiScanDevice device, String error) { }
            public void onFailure(WiFiScanDevice device, String response) { }
        });
        await(() -> bound[0] != null);
        assertEquals(1, bound[0].getBindStatus());
        String feedId = bound[0].getFeedId();

        assertTrue(CommonUtil.isSuccess(call(cb -> DeviceControlManager.editDeviceName("Lamp", feedId, cb))));
        assertTrue(call(DeviceControlManager::getDeviceList).contains("\"device_name\":\"Lamp\""));
        assertTrue(CommonUtil.isSuccess(call(cb -> DeviceControlManager.unbindDevice(feedId, "0", cb))));
        assertFalse(call(DeviceControlManager::getDeviceList).contains(feedId));
    }

    static String call(Consumer<ResponseCallback> request) throws InterruptedException {
        String[] answer = new String[1];
        request.accept(new ResponseCallback() {
            public void onSuccess(String response) { answer[0] = response; }
            public void onFailure(String response) { answer[0] = "failure " + response; }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
