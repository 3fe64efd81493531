package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.zigbee.ui.main.SceneSetActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z6: a scene is made on the scenes tab, then run: its device does what the scene says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScenesTest extends ZigbeeTest {
    private static final String CEILING_LIGHT = "00124B008117FEA6";

    @Test
    public void sceneMadeThenRun() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.ll_shequ).performClick();
        idle(300);
        home.findViewById(R.id.iv_scene_add).performClick();
        SceneSetActivity set = next(home);

        set.findViewById(R.id.ivScenePicture).performClick();
        Intent pictures = shadowOf(set).getNextStartedActivity();
        shadowOf(set).receiveResult(pictures, Activity.RESULT_OK, new Intent().putExtra("picture", "party"));
        ((EditText) set.findViewById(R.id.et_scene_name)).setText("Good night");
        // what the device chooser hands back: the ceiling light, switched off
        Devices light = null;
        for (Devices d : BaseApplication.getDeviceList()) {
            if (d.getDev_mac_addr().equals(CEILING_LIGHT)) {
                light = d;
            }
        }
        light.getDev_state().setPower("off");
        set.setDeviceAndAction(Collections.<SuperDevice>singletonList(light), 0);
        set.findViewById(R.id.bt_right).performClick();
        waitUntil("the scene saved", () -> names("combs", "control_name").contains("Good night"));
        waitUntil("the scene screen closed", set::isFinishing);

        waitFor(home, "Good night");
        RecyclerView scenes = home.findViewById(R.id.scene_listview);
        scenes.getChildAt(0).findViewById(R.id.rl_root).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitUntil("the light switched off by the scene", () -> "off".equals(lightState().optString("power")));
        assertEquals("off", lightState().optString("power"));
    }

    private static JSONObject lightState() {
        for (int i = 0; i < coordinator().optJSONArray("devices").length(); i++) {
            JSONObject d = coordinator().optJSONArray("devices").optJSONObject(i);
            if (d.optString("dev_mac_addr").equals(CEILING_LIGHT)) {
                return d.optJSONObject("dev_state");
            }
        }
        throw new AssertionError("no ceiling light");
    }
}
