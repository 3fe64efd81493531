package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import at.smarthome.base.BaseApplication;
import at.smarthome.infrared.ui.main.InfraredFriendManagerActivity;
import at.smarthome.infrared.ui.main.InfraredSettingActivity;
import at.smarthome.infrared.ui.main.UpdateInraredFirmwareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.HomeDevices;

/** R3: the IR hub's settings: the accounts sharing it, and its firmware. */
@RunWith(RobolectricTestRunner.class)
public class IrHubSettingsTest extends HomeTest {

    @Test
    public void removeASharingAccount() throws Exception {
        use(IR_HUB, "ir_dev");
        InfraredSettingActivity settings = open(new Intent(BaseApplication.getInstance(), InfraredSettingActivity.class));
        settings.findViewById(R.id.rl_airbox_settings_user).performClick();
        InfraredFriendManagerActivity friends = open(next(settings));
        waitFor(friends, "13800000002");
        RecyclerView rows = friends.findViewById(R.id.room_manage_listview);
        rows.getChildAt(1).findViewById(R.id.device_manage_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(waitUntil(() -> !texts(friends).contains("13800000002")));
        assertEquals(1, HomeDevices.data().getJSONObject("ir_hubs").getJSONObject(IR_HUB).getJSONArray("friends").length());
    }

    @Test
    public void firmwareUpdate() throws Exception {
        use(IR_HUB, "ir_dev");
        UpdateInraredFirmwareActivity screen = open(new Intent(BaseApplication.getInstance(), UpdateInraredFirmwareActivity.class));
        waitFor(screen, screen.getString(R.string.latest_version, "a1.0.2"));
        screen.findViewById(R.id.btn_download).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("a1.0.2", HomeDevices.data().getJSONObject("ir_hubs").getJSONObject(IR_HUB).getString("version"));
    }
}
