package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import at.smarthome.zigbee.ui.main.MonitorAddToZBActivity;
import at.smarthome.zigbee.ui.main.MonitorListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.CameraDevice;
import stubs.shadow.ShadowOnvif;

/**
 * Z9: an ONVIF camera found on the LAN (the onvif stand-in asks the camera stand-in) is checked
 * with its account and added to the coordinator in a room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowOnvif.class)
public class CamerasTest extends ZigbeeTest {

    @Test
    public void lanCameraFoundCheckedAndAdded() throws Exception {
        CameraDevice.start();
        waitFor(home(), "Kitchen");
        MonitorListActivity cameras = open(MonitorListActivity.class);
        waitFor(cameras, "New cameras");
        RecyclerView rows = cameras.findViewById(R.id.recyclerview);
        rows.getChildAt(0).performClick();
        idle(300);
        rows.getChildAt(1).findViewById(R.id.device_manage_edit).performClick();
        MonitorAddToZBActivity add = next(cameras);
        ((EditText) add.findViewById(R.id.et_devname)).setText("Porch camera");
        ((EditText) add.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.et_pass)).setText("12345678");
        add.findViewById(R.id.bt_right).performClick();
        waitUntil("the camera added to the coordinator", () -> camera() != null);
        assertEquals("Living room", camera().optString("room_name"));
        assertEquals("rtsp://", camera().optJSONObject("dev_state").optString("rtsp_url").substring(0, 7));
    }

    private static JSONObject camera() {
        JSONArray devices = coordinator().optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (CameraDevice.UUID.equals(devices.optJSONObject(i).optString("dev_mac_addr"))) {
                return devices.optJSONObject(i);
            }
        }
        return null;
    }
}
