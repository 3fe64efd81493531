package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/** C6, C7, R1: the IR hub's appliances, kept by the cloud: one added from the cloud code library, one renamed, one used. */
@RunWith(RobolectricTestRunner.class)
public class IrHubTest extends HomeTest {

    static InfraredDeviceManagerActivity manager() throws Exception {
        use(IR_HUB, "ir_dev");
        InfraredDeviceManagerActivity manager = open(new Intent(BaseApplication.getInstance(), InfraredDeviceManagerActivity.class)
                .putExtra("macAddress", IR_HUB));
        manager.onRefresh();
        waitFor(manager, "Bedroom TV");
        return manager;
    }

    static JSONArray appliances() throws Exception {
        return HomeDevices.data().getJSONArray("ir_appliances");
    }

    @Test
    public void addFromCodeLibrary() throws Exception {
        InfraredDeviceManagerActivity manager = manager();
        manager.findViewById(R.id.bt_right).performClick();
        InfraredDeviceEditActivity edit = open(next(manager));
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Study AC");
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Study");
        edit.findViewById(R.id.bt_right).performClick();
        InfraredBrandChoiseActivity brands = open(next(edit));
        ListView list = brands.findViewById(R.id.listview);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 3));
        shadowOf(list).performItemClick(1);
        InfraredCodeMatchActivity match = open(next(brands));
        waitFor(match, "1/1" + match.getString(R.string.code_));
        match.findViewById(R.id.bt_start_match).performClick();
        idle(2500);
        match.findViewById(R.id.bt_start_match).performClick();
        assertEquals(InfraredDeviceManagerActivity.class.getName(), next(match).getComponent().getClassName());
        assertEquals("r7011", appliances().getJSONObject(1).getString("rid"));
        assertEquals("Study AC", appliances().getJSONObject(1).getString("name"));
    }

    @Test
    public void rename() throws Exception {
        InfraredDeviceManagerActivity manager = manager();
        RecyclerView rows = manager.findViewById(R.id.room_manage_listview);
        rows.getChildAt(0).findViewById(R.id.device_manage_edit).performClick();
        InfraredDeviceEditActivity edit = open(next(manager));
        ((EditText) edit.findViewById(R.id.etdevicename)).setText("Bedroom television");
        edit.findViewById(R.id.bt_right).performClick();
        assertEquals(InfraredDeviceManagerActivity.class.getName(), next(edit).getComponent().getClassName());
        assertEquals("Bedroom television", appliances().getJSONObject(0).getString("name"));
    }

    @Test
    public void useAnAppliance() throws Exception {
        use(IR_HUB, "ir_dev");
        InfraredMainActivity hub = open(new Intent(BaseApplication.getInstance(), InfraredMainActivity.class));
        waitFor(hub, "Bedroom TV");
        RecyclerView rows = hub.findViewById(R.id.room_manage_listview);
        rows.getChildAt(0).performClick();
        ControlTvActivity tv = open(next(hub));
        tv.findViewById(R.id.rl_two).performClick();
        String refused = tv.getString(R.string.control_faild) + "(" + tv.getString(R.string.dev_not_study_key) + ")";
        assertTrue(waitUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
    }
}
