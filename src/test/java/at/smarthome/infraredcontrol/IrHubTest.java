/*
 * Drives the IR hub's appliance screens under Robolectric against the HomeDevices stub, starting
 * from the hub's home tile. manager() walks from the tile through the hub's settings to the
 * appliance list, refreshes it and waits for the "Bedroom TV" row, so each test that starts there
 * can index its rows. Results are checked on screen (the next started Intent, a toast, a dialog)
 * and in the stub's JSON, through appliances() for the "ir_appliances" array and hubState() for
 * this hub's entry under "ir_hubs".
 */
package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.infraredcontrol.ui.main.InfraredBrandChoiseActivity;
import at.smarthome.infraredcontrol.ui.main.InfraredCodeMatchActivity;
import at.smarthome.infraredcontrol.ui.main.InfraredDeviceEditActivity;
import at.smarthome.infraredcontrol.ui.main.InfraredDeviceManagerActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infrared.ui.main.InfraredMainActivity;
import at.smarthome.infrared.ui.main.InfraredSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/** C6, C7, R1, from the IR hub's tile: the hub's appliances, kept by the cloud: one added from the cloud code library, one renamed, one used. */
@RunWith(RobolectricTestRunner.class)
public class IrHubTest extends HomeTest {

    /** The hub's appliances, as its settings open them from the hub's screen. */
    static InfraredDeviceManagerActivity manager() throws Exception {
        // The hub's screen, opened from its tile; its right title button leads to the hub's
        // settings.
        InfraredMainActivity hub = fromTile("IR hub");
        hub.findViewById(R.id.bt_right).performClick();
        InfraredSettingActivity settings = open(next(hub));
        settings.findViewById(R.id.rl_airbox_settings_device).performClick();
        InfraredDeviceManagerActivity manager = open(next(settings));
        // Called directly, so the list asks the cloud without a swipe; the wait that follows keeps
        // callers from indexing rows before any are laid out.
        manager.onRefresh();
        waitFor(manager, "Bedroom TV");
        return manager;
    }

    /**
     * The stub's array, read after the app's calls and also changed by tests to stand for another
     * phone of the account.
     */
    static JSONArray appliances() throws Exception {
        return HomeDevices.data().getJSONArray("ir_appliances");
    }

    @Test
    public void addFromCodeLibrary() throws Exception {
        InfraredDeviceManagerActivity manager = manager();
        // The manager's right button opens an empty editor, so a new appliance is added, not an
        // existing one edited.
        manager.findViewById(R.id.bt_right).performClick();
        InfraredDeviceEditActivity edit = open(next(manager));
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Study AC");
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Study");
        edit.findViewById(R.id.bt_right).performClick();
        InfraredBrandChoiseActivity brands = open(next(edit));
        ListView list = brands.findViewById(R.id.listview);
        // the brands' rows laid out (the adapter's lists fill on a worker thread before the list is told)
        assertTrue(waitUntil(() -> list.getChildCount() > 3));
        // A row counts only when it is laid out and visible, since tapRow taps it as a finger
        // would.
        IrRemoteTest.tapRow(list, "格力");
        InfraredCodeMatchActivity match = open(next(brands));
        // The code counter must read "1/1" before matching starts: the chosen brand offers one
        // code here.
        waitFor(match, "1/1" + match.getString(R.string.code_));
        waitFor(match, match.getString(R.string.ar_match_code_hint));
        tap(match.findViewById(R.id.bt_start_match));
        // Gives the hub time to send the code under test before its "sent" record is read.
        idle(2500);
        // the hub sent the remote's on code, as it has no power key
        assertTrue(String.valueOf(hubState().opt("sent")).contains("0x4C01"));
        // A second tap on the same button confirms the code, after which the manager is started
        // again.
        tap(match.findViewById(R.id.bt_start_match));
        assertEquals(InfraredDeviceManagerActivity.class.getName(), next(match).getComponent().getClassName());
        // Index 1, because the new appliance follows the one already at index 0; its rid comes
        // from the chosen library code.
        assertEquals("r7011", appliances().getJSONObject(1).getString("rid"));
        assertEquals("Study AC", appliances().getJSONObject(1).getString("name"));
    }

    @Test
    public void rename() throws Exception {
        InfraredDeviceManagerActivity manager = manager();
        RecyclerView rows = manager.findViewById(R.id.room_manage_listview);
        // The first row's edit icon opens the editor on an existing appliance; only its name is
        // changed.
        rows.getChildAt(0).findViewById(R.id.device_manage_edit).performClick();
        InfraredDeviceEditActivity edit = open(next(manager));
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Bedroom television");
        edit.findViewById(R.id.bt_right).performClick();
        assertEquals(InfraredDeviceManagerActivity.class.getName(), next(edit).getComponent().getClassName());
        assertEquals("Bedroom television", appliances().getJSONObject(0).getString("name"));
    }

    @Test
    public void deleteOneTheCloudNoLongerHas() throws Exception {
        InfraredDeviceManagerActivity manager = manager();
        RecyclerView rows = manager.findViewById(R.id.room_manage_listview);
        // The delete icon only asks in a dialog; nothing reaches the cloud until the dialog is
        // confirmed below.
        tap(rows.getChildAt(0).findViewById(R.id.device_manage_delete));
        // deleted meanwhile from another phone of the account: the cloud answers that it has no such appliance
        appliances().remove(0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        // The one check: after the cloud refuses, the confirm dialog stops showing.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void useAnAppliance() throws Exception {
        InfraredMainActivity hub = fromTile("IR hub");
        waitFor(hub, "Bedroom TV");
        RecyclerView rows = hub.findViewById(R.id.room_manage_listview);
        rows.getChildAt(0).performClick();
        ControlTvActivity tv = open(next(hub));
        // This key has no learned code, so the expected toast is control_faild followed by
        // dev_not_study_key in brackets.
        tv.findViewById(R.id.rl_two).performClick();
        String refused = tv.getString(R.string.control_faild) + "(" + tv.getString(R.string.dev_not_study_key) + ")";
        assertTrue(waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        // The switch key does reach the hub: its code shows up in the stub's "sent" record.
        tv.findViewById(R.id.ib_switch).performClick();
        assertTrue(waitUntil(() -> String.valueOf(hubState().opt("sent")).contains("0x2F01")));
    }

    /**
     * A missing hub entry fails the test with an AssertionError carrying the cause, so callers
     * declare no checked exception.
     */
    static JSONObject hubState() {
        try {
            return HomeDevices.data().getJSONObject("ir_hubs").getJSONObject(IR_HUB);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
