/*
 * Adds an ONVIF camera from the Zigbee coordinator's device list and checks the result in the
 * coordinator's state. CameraDevice is started first so that the search can find a camera. The
 * test then walks through the settings, the device manager and the kinds of device to the camera
 * list. There it opens the found camera's edit screen, fills in its name and account, and saves.
 * The camera helper finds the saved entry by the camera's UUID.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import at.smarthome.zigbee.ui.main.DeviceCategory2Add;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.MonitorAddToZBActivity;
import at.smarthome.zigbee.ui.main.MonitorListActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.CameraDevice;
import stubs.shadow.ShadowOnvif;

/**
 * Z9: from the coordinator's device list, adding a camera: an ONVIF camera found on the LAN (the onvif stand-in asks the camera stand-in) is checked
 * with its account and added to the coordinator in a room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowOnvif.class)
public class CamerasTest extends ZigbeeTest {

    @Test
    public void lanCameraFoundCheckedAndAdded() throws Exception {
        // The camera is started before the coordinator's home opens, so it is there when the
        // search runs.
        CameraDevice.start();
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_my_device).performClick();
        DeviceManagerActivity devices = next(settings);
        devices.findViewById(R.id.bt_right).performClick();
        DeviceCategory2Add kinds = next(devices);
        RecyclerView tiles = kinds.findViewById(R.id.rc_view);
        waitUntil("the kinds of device", () -> tiles.getChildCount() > 0);
        // The first tile of the device kinds leads to the camera list.
        tiles.getChildAt(0).performClick();
        MonitorListActivity cameras = next(kinds);
        waitFor(cameras, "New cameras");
        RecyclerView rows = cameras.findViewById(R.id.recyclerview);
        // The first row is tapped and the looper idled for 300 ms before the second row's edit
        // button is used, so the code relies on a second row existing by then.
        rows.getChildAt(0).performClick();
        idle(300);
        rows.getChildAt(1).findViewById(R.id.device_manage_edit).performClick();
        MonitorAddToZBActivity add = next(cameras);
        ((EditText) add.findViewById(R.id.et_devname)).setText("Porch camera");
        ((EditText) add.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.et_pass)).setText("12345678");
        add.findViewById(R.id.bt_right).performClick();
        // The test waits until the coordinator lists a device with the camera's UUID.
        waitUntil("the camera added to the coordinator", () -> camera() != null);
        // No room is chosen on the add screen, so the room checked is whichever one the
        // coordinator recorded for the camera.
        assertEquals("Living room", camera().optString("room_name"));
        assertEquals("rtsp://", camera().optJSONObject("dev_state").optString("rtsp_url").substring(0, 7));
    }

    /**
     * Returns the first device whose dev_mac_addr equals CameraDevice.UUID, or null while there is
     * none, which is what the wait above polls for.
     */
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
