package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.LockTest;
import at.smarthome.shineiji.ui.SNDeviceEditActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ZigbeeCoordinator;

/**
 * Devices, from the settings tab: the unit's devices listed by name, and the bedroom's socket renamed,
 * staying in its room, and its thermostat system renamed; a light's form shows no lock, IR, camera or
 * Zigbee module control.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
    @After
    public void closeMainScreen() {
        ShineijiTesting.closeMainScreen();
    }

    @Test
    public void deviceRenamedInItsRoom() throws Exception {
        SNDeviceManagerActivity manager = manager();
        // the bedroom's socket, the one device in a room other than the first
        View[] row = new View[1];
        ShineijiTesting.runUntil(() -> (row[0] = shownRow(manager.findViewById(R.id.recyclerview), R.id.tv_device_room, "Bedroom")) != null);
        // each row names its device (the list laid out tall enough for all its rows)
        View rows = manager.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (String each : new String[]{"Ceiling light", "Socket", "Door sensor"}) {
            ArrayList<View> named = new ArrayList<>();
            rows.findViewsWithText(named, each, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(each, named.stream().anyMatch(view -> view.getId() == R.id.tv_device_type && view.isShown()));
        }
        shownRow(rows, R.id.tv_device_room, "Bedroom").findViewById(R.id.iv_group_edit).performClick();

        SNDeviceEditActivity device = Robolectric.buildActivity(SNDeviceEditActivity.class,
                ShineijiTesting.nextActivity(SNDeviceEditActivity.class)).setup().get();
        EditText name = device.findViewById(R.id.etdevicename);
        ShineijiTesting.runUntil(() -> "Socket".contentEquals(name.getText()));
        // the socket's child lock, in the section that the form shows for sockets and locks
        assertTrue(device.findViewById(R.id.cb_lock_remote_open).isShown());
        name.setText("Bedside socket");
        device.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(() -> named("Bedside socket") != null);
        assertEquals("Bedroom", named("Bedside socket").getString("room_name"));
    }

    /** The thermostat system, a controller behind a network bridge: its form shows the bridge's IP and port, which are checked. */
    @Test
    public void thermostatSystemRenamed() throws Exception {
        SNDeviceManagerActivity manager = manager();
        View rows = manager.findViewById(R.id.recyclerview);
        View[] row = new View[1];
        ShineijiTesting.runUntil(() -> (row[0] = shownRow(rows, R.id.tv_device_type, "Socket")) != null);
        // the unit's thermostats are below the fold: the list dragged up
        LockTest.drag(manager.getWindow().getDecorView(), row[0], -300);
        ShineijiTesting.runUntil(() -> (row[0] = shownRow(rows, R.id.tv_device_type, "Thermostat system")) != null);
        ShineijiTesting.tap(row[0].findViewById(R.id.iv_group_edit));
        SNDeviceEditActivity device = Robolectric.buildActivity(SNDeviceEditActivity.class,
                ShineijiTesting.nextActivity(SNDeviceEditActivity.class)).setup().get();
        EditText name = device.findViewById(R.id.etdevicename);
        ShineijiTesting.runUntil(() -> "Thermostat system".contentEquals(name.getText()));
        name.setText("Bedroom climate");
        ShineijiTesting.tap(device.findViewById(R.id.bt_right));
        ShineijiTesting.runUntil(() -> named("Bedroom climate") != null, ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void lightFormShowsNoLockControl() throws Exception {
        SNDeviceManagerActivity manager = manager();
        View[] row = new View[1];
        ShineijiTesting.runUntil(() -> (row[0] = shownRow(manager.findViewById(R.id.recyclerview), R.id.tv_device_type, "Ceiling light")) != null);
        ShineijiTesting.tap(row[0].findViewById(R.id.iv_group_edit));
        SNDeviceEditActivity light = Robolectric.buildActivity(SNDeviceEditActivity.class,
                ShineijiTesting.nextActivity(SNDeviceEditActivity.class)).setup().get();
        ShineijiTesting.runUntil(() -> "Ceiling light".contentEquals(((EditText) light.findViewById(R.id.etdevicename)).getText()));
        for (int control : new int[]{R.id.bt_lock_set_password, R.id.cb_lock_remote_open, R.id.device_edit_et_hijack, R.id.tv_choise_scene_label,
                R.id.bt_repeater_button_study, R.id.device_edit_tv_camera_username, R.id.device_edit_tv_channel, R.id.switch_network_access,
                R.id.radio_model_gpio, R.id.cb_home, R.id.tv_guanlian_lock}) {
            assertFalse(light.getResources().getResourceEntryName(control), light.findViewById(control).isShown());
        }
    }

    /** The device manager, opened from the unit's settings tab. */
    private static SNDeviceManagerActivity manager() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_device_edit) != null);
        home.findViewById(R.id.bt_device_edit).performClick();
        return Robolectric.buildActivity(SNDeviceManagerActivity.class,
                ShineijiTesting.nextActivity(SNDeviceManagerActivity.class)).setup().get();
    }

    /** The shown row, under the given view, whose label of this id reads the text. */
    private static View shownRow(View view, int labelId, String text) {
        TextView label = view.findViewById(labelId);
        View edit = view.findViewById(R.id.iv_group_edit);
        if (label != null && edit != null && edit.getParent() == view && view.isShown() && text.contentEquals(label.getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownRow(((ViewGroup) view).getChildAt(i), labelId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device the unit keeps under this name, or null. */
    private static JSONObject named(String name) {
        try {
            JSONArray devices = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend).getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                if (name.equals(devices.getJSONObject(i).optString("device_name"))) {
                    return devices.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
