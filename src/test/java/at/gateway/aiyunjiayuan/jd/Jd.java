package at.gateway.aiyunjiayuan.jd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.smartcloudmobilesdk.activate.ActivateManager;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.authorize.AuthorizeManager;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.jdcloud.JdCloud;

/** The JD tests' steps: the stand-in cloud, a signed-in account, a bound device, waiting for answers. */
class Jd {
    /** Starts the stand-in cloud and signs a JD account in, as the app's sign-in page would. */
    static void signIn() throws Exception {
        JdCloud.start();
        JDSmartSDK.getInstance().init(RuntimeEnvironment.getApplication(), "JD_SMART_APP_KEY");
        AuthorizeManager.getInstance().registerAccessToken(JdCloud.signIn());
    }

    /** Binds the device a LAN scan found (mac, product) through the SDK; its product is put in the catalogue. */
    static String bind(String mac, JSONObject product) throws Exception {
        JdCloud.products.put(product.getString("product_uuid"), product);
        WiFiScanDevice scanned = new WiFiScanDevice();
        scanned.mac = mac;
        scanned.productuuid = product.getString("product_uuid");
        BindResult[] bound = new BindResult[1];
        new ActivateManager().activateBindDevice(scanned, new BindCallback() {
            public void onSuccess(WiFiScanDevice device, BindResult result) { bound[0] = result; }
            public void onError(WiFiScanDevice device, String error) { }
            public void onFailure(WiFiScanDevice device, String response) { }
        });
        await(() -> bound[0] != null);
        return bound[0].getFeedId();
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

    /** Runs the main looper until done, or 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
