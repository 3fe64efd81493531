package at.smarthome.shineiji;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import at.smarthome.shineiji.ui.SNDeviceEditActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ZigbeeCoordinator;

/** Devices, from the settings tab: the unit's devices listed, and one renamed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {

    @Test
    public void deviceRenamed() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_device_edit) != null);
        home.findViewById(R.id.bt_device_edit).performClick();
        SNDeviceManagerActivity manager = Robolectric.buildActivity(SNDeviceManagerActivity.class,
                ShineijiTesting.nextActivity(SNDeviceManagerActivity.class)).setup().get();
        View[] edit = new View[1];
        ShineijiTesting.runUntil(() -> (edit[0] = firstShown(manager.findViewById(R.id.recyclerview), R.id.iv_group_edit)) != null);
        edit[0].performClick();

        SNDeviceEditActivity device = Robolectric.buildActivity(SNDeviceEditActivity.class,
                ShineijiTesting.nextActivity(SNDeviceEditActivity.class)).setup().get();
        EditText name = device.findViewById(R.id.etdevicename);
        ShineijiTesting.runUntil(() -> name.getText().length() > 0);
        name.setText("Reading light");
        device.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(() -> named("Reading light"));
    }

    /** The first view with this id that shows, under the given view. */
    private static View firstShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the unit keeps a device under this name. */
    private static boolean named(String name) {
        try {
            JSONArray devices = ZigbeeCoordinator.state("1001n0101_i").getJSONArray("devices");
            for (int i = 0; i < devices.length(); i++) {
                if (name.equals(devices.getJSONObject(i).optString("device_name"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
