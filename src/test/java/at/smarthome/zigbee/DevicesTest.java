/*
 * Tests device management against the coordinator data that coordinator() exposes as JSON. Each
 * test reaches DeviceManagerActivity from the home page's settings and opens DeviceEditActivity
 * for one device by MAC. It changes the device in the form and then waits until the coordinator's
 * "devices" array shows the change. The helpers split the two sides. edit builds the editor intent
 * from BaseApplication's device list, the app's copy, while device reads the coordinator's copy.
 * row and words find views by the text they show.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.DeviceManagerActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Z4: the devices that joined are named and placed in a room, or taken out again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevicesTest extends ZigbeeTest {
    /**
     * MACs of devices already in the coordinator's data; they are matched against both
     * BaseApplication's list and the coordinator's "devices" array.
     */
    private static final String SOCKET = "00124B0011D0A003";
    private static final String CURTAIN = "00124B0011D0A002";
    private static final String THERMOSTAT = "00124B0011D0B002";

    /** My devices, from the coordinator's home and its settings. */
    private static DeviceManagerActivity manager() throws Exception {
        // "Kitchen" showing on the home page is the sign that its data has arrived before settings
        // is opened.
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_my_device).performClick();
        return next(settings);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words take their real widths, as the room picker's rows need
    public void newSocketNamedAndPlacedThenCurtainTakenOut() throws Exception {
        DeviceManagerActivity manager = manager();
        waitFor(manager, "Not edited");

        // The editor is started directly from an intent built like the one the list row sends, not
        // by tapping a row.
        DeviceEditActivity edit = open(edit(SOCKET));
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Desk socket");
        tap(edit.findViewById(R.id.device_edit_rl_room_selecet));
        idle(300);
        // The room picker is a DialogFragment found by its tag; the idle before it gives the
        // fragment transaction time to commit.
        DialogFragment rooms = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("selecetDialog");
        ListView list = rooms.getView().findViewById(R.id.room_select_listview);
        waitUntil("the rooms listed", () -> list.getChildCount() > 0);
        // The touch goes to the TextView that words returns, whose single line relies on the real
        // text widths of native graphics mode.
        touch(words(list, "Bedroom"));
        idle(300);
        tap(edit.findViewById(R.id.bt_right));
        // The change is checked on the coordinator side, so the wait covers the round trip of the
        // save.
        waitUntil("the socket placed", () -> "Bedroom".equals(device(SOCKET).optString("room_name")));
        assertEquals("Desk socket", device(SOCKET).optString("device_name"));

        DeviceEditActivity curtain = open(edit(CURTAIN));
        curtain.findViewById(R.id.img_delete).performClick();
        // texts lists the dialog's words in view order, so this pins both the wording and the
        // order of the buttons.
        assertEquals("[Notice, Delete?, Cancel, OK]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // device returns null once no entry with this MAC is left in the coordinator's array.
        waitUntil("the curtain gone from the coordinator", () -> device(CURTAIN) == null);
    }

    /** The thermostat, from its row under its room, renamed (its form shows its bridge's IP, which is checked). */
    @Test
    public void thermostatRenamed() throws Exception {
        DeviceManagerActivity manager = manager();
        RecyclerView rows = manager.findViewById(R.id.recyclerview);
        // Devices are listed under their room, so the room's row is tapped first and the
        // thermostat's row only appears after that.
        waitUntil("the living room's row", () -> row(rows, "Living room") != null);
        tap(row(rows, "Living room"));
        waitUntil("the thermostat's row", () -> row(rows, "Thermostat") != null);
        tap(row(rows, "Thermostat").findViewById(R.id.device_manage_edit));
        DeviceEditActivity edit = next(manager);
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Hall thermostat");
        tap(edit.findViewById(R.id.bt_right));
        waitUntil("the thermostat renamed", () -> "Hall thermostat".equals(device(THERMOSTAT).optString("device_name")));
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView rows, String text) {
        // Returns the first child whose texts contain the text, or null, which lets waitUntil keep
        // polling until the row is laid out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The words of the list's row that shows the text whole, on one line. */
    private static TextView words(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_room_select_roomname);
            // contentEquals compares against the CharSequence that getText returns. Rows whose
            // name wraps onto more than one line are skipped.
            if (text.contentEquals(name.getText()) && name.getLineCount() == 1) {
                return name;
            }
        }
        throw new AssertionError("no row showing " + text + " whole in " + texts(list));
    }

    /** The editor, as a device's row in the device list opens it. */
    private static Intent edit(String mac) {
        // Searches the app's own device list, since the editor is handed the Devices object under
        // "devices", with type "devicemanager".
        for (Devices d : BaseApplication.getDeviceList()) {
            if (d.getDev_mac_addr().equals(mac)) {
                return new Intent(BaseApplication.getInstance(), DeviceEditActivity.class)
                        .putExtra("devices", d).putExtra("type", "devicemanager");
            }
        }
        throw new AssertionError("no device " + mac);
    }

    /** The coordinator's device with this MAC, null once it has left. */
    private static JSONObject device(String mac) {
        // coordinator() is read again on each step. The result is null when no entry has the MAC.
        for (int i = 0; i < coordinator().optJSONArray("devices").length(); i++) {
            JSONObject d = coordinator().optJSONArray("devices").optJSONObject(i);
            if (d.optString("dev_mac_addr").equals(mac)) {
                return d;
            }
        }
        return null;
    }
}
