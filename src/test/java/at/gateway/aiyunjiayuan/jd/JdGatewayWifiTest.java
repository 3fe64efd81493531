/*
 * Checks two screens that are opened straight from intents rather than by navigation.
 * GatewayListActivity gets a GatewayDevice whose feed id comes from a binding in the cloud stub.
 * WifiConfigActivity gets the intent that CaptureActivity started after a decoded scan. Activities
 * the screens start are read back from Robolectric's shadows, so the manual and set-up screens are
 * checked only by their intents' components and extras, without being launched.
 */
package at.gateway.aiyunjiayuan.jd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.GatewayListActivity;
import at.gateway.aiyunjiayuan.ui.activity.ProductManualActivity;
import at.gateway.aiyunjiayuan.ui.activity.ProductManualAllActivity;
import at.gateway.aiyunjiayuan.ui.activity.WifiConfigActivity;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;

import com.google.zxing.Result;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.jdcloud.JdCloud;

/**
 * A gateway's kinds of sub-device (GatewayListActivity, reached only by its intent) and the Wi-Fi
 * set-up of a JD device whose code the discovery screen's scanner read (WifiConfigActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class JdGatewayWifiTest {
    @Test
    public void gatewayKindsAndWifiSetUpOfAScannedDevice() throws Exception {
        Jd.signIn();
        JSONArray kinds = new JSONArray().put(new JSONObject().put("name", "门磁").put("sub_add_type", 3))
                .put(new JSONObject().put("name", "人体感应").put("sub_add_type", 1));
        GatewayDevice gateway = new GatewayDevice();
        // The gateway's kinds of sub-device live in its catalogue entry; feed_id is set from the
        // binding's result, and it is the only field set before the object goes into the intent.
        gateway.feed_id = Jd.bind("112233445566", new JSONObject().put("product_uuid", "P2GATE").put("name", "网关").put("sub_device_types", kinds));
        GatewayListActivity list = Robolectric.buildActivity(GatewayListActivity.class, new Intent().putExtra("gateway", gateway)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_product);
        Jd.await(() -> rows.getChildCount() == 2);
        // The first row is expected to be 门磁, the first entry of the kinds array.
        assertEquals("门磁", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        Jd.tap(rows.getChildAt(0));
        Intent manual = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductManualActivity.class.getName(), manual.getComponent().getClassName());
        // The manual's intent carries the gateway with the tapped kind as its sub-device.
        assertEquals("门磁", ((GatewayDevice) manual.getSerializableExtra("gateway")).getSubDevice().name);

        JdCloud.products.put("P3PLUG", new JSONObject().put("product_uuid", "P3PLUG").put("name", "插座"));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("device", true)).setup().get();
        // The scanned code is the Base64 form of the product uuid P3PLUG followed by further
        // characters; NO_WRAP keeps a line break out of the query value.
        String code = Base64.encodeToString("P3PLUGAABBCC".getBytes(), Base64.NO_WRAP);
        // The decode result is handed over as if the camera had read it, and the scanner then
        // starts the set-up screen with the product uuid taken from the code.
        scanner.onImageDecodeSuccess(new Result("https://device.vendor.example/download?g=" + code, null, null, null));
        Intent setUp = shadowOf(scanner).getNextStartedActivity();
        assertEquals("P3PLUG", setUp.getStringExtra("product_uuid"));
        WifiConfigActivity wifi = Robolectric.buildActivity(WifiConfigActivity.class, setUp).setup().get();
        TextView name = wifi.findViewById(R.id.tv_name);
        // The device name is filled in after the screen starts, so the test waits for any text
        // before comparing it with the catalogue name.
        Jd.await(() -> name.getText().length() > 0);
        assertEquals("插座", name.getText().toString());
        ((EditText) wifi.findViewById(R.id.et_wifi)).setText("home");
        ((EditText) wifi.findViewById(R.id.et_password)).setText("secret");
        Jd.tap(wifi.findViewById(R.id.btn_next));
        // Next passes the typed SSID and password on to the product manual screen as extras.
        Intent start = shadowOf(wifi).getNextStartedActivity();
        assertEquals(ProductManualAllActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("home", start.getStringExtra("wifiSSID"));
        assertEquals("secret", start.getStringExtra("wifiPwd"));
    }
}
