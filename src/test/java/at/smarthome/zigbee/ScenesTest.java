package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z6: a scene is made on the scenes tab, then run: its device does what the scene says; back ends the list's edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScenesTest extends ZigbeeTest {
    private static final String CEILING_LIGHT = "00124B008117FEA6";

    @Test
    public void sceneMadeThenRun() throws Exception {
        ZBHomePageActivity home = home();
        SceneSetActivity set = newScene(home, "Good night");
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

        // back in the list's edit mode ends the edit, and the page stays
        tap(home.findViewById(R.id.iv_scene_edit));
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_scene_edit).getVisibility());
    }

    /** Very high wind, chosen for the central air in the device chooser, is kept as the scene's action. */
    @Test
    public void veryHighWindForTheCentralAir() throws Exception {
        SceneSetActivity set = newScene(home(), "Cool study");
        tap(set.findViewById(R.id.scene_set_ll_add));
        waitUntil("the device chooser", () -> set.getSupportFragmentManager().findFragmentByTag("addDialog") != null);
        Dialog chooser = ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog")).getDialog();
        pick(chooser.findViewById(R.id.sp_room), "Study");
        pick(chooser.findViewById(R.id.sp_dev), "Central air conditioner");
        pick(chooser.findViewById(R.id.sp_action), "Very strong wind");
        ((EditText) chooser.findViewById(R.id.tv_time_value)).setText("0"); // no delay
        tap(chooser.findViewById(R.id.tv_add));
        chooser.onBackPressed();
        tap(set.findViewById(R.id.bt_right));
        waitUntil("the scene saved", () -> names("combs", "control_name").contains("Cool study"));
        JSONObject scene = coordinator().getJSONArray("combs").getJSONObject(names("combs", "control_name").indexOf("Cool study"));
        assertEquals("wind_speed_height_h", scene.getJSONArray("singles").getJSONObject(0).getString("func_command"));
    }

    /** Batch mode, switched on in the device chooser, lists the kinds of the room's devices that a scene sets together. */
    @Test
    public void batchModeListsTheKinds() throws Exception {
        SceneSetActivity set = newScene(home(), "Fresh morning");
        tap(set.findViewById(R.id.scene_set_ll_add));
        waitUntil("the device chooser", () -> set.getSupportFragmentManager().findFragmentByTag("addDialog") != null);
        Dialog chooser = ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("addDialog")).getDialog();
        assertEquals(Collections.singletonList("Living room"), texts(chooser.findViewById(R.id.sp_room)));
        tap(chooser.findViewById(R.id.tv_type));
        idle(300);
        // of the living room's TV, air conditioner, thermostat and fresh air, only fresh air is set in bulk
        Spinner devices = chooser.findViewById(R.id.sp_dev);
        assertEquals(1, devices.getCount());
        assertEquals(Collections.singletonList(set.getString(R.string.fresh_air_sys)), texts(devices));
        assertTrue(((Spinner) chooser.findViewById(R.id.sp_action)).getCount() > 0);
    }

    /** The scene screen, opened from the scenes tab's add, with a picture and the name. */
    private static SceneSetActivity newScene(ZBHomePageActivity home, String name) throws Exception {
        waitFor(home, "Kitchen");
        home.findViewById(R.id.ll_shequ).performClick();
        idle(300);
        home.findViewById(R.id.iv_scene_add).performClick();
        SceneSetActivity set = next(home);
        set.findViewById(R.id.ivScenePicture).performClick();
        Intent pictures = shadowOf(set).getNextStartedActivity();
        shadowOf(set).receiveResult(pictures, Activity.RESULT_OK, new Intent().putExtra("picture", "party"));
        ((EditText) set.findViewById(R.id.et_scene_name)).setText(name);
        return set;
    }

    /** Opens the spinner's list as a finger does and taps its entry that shows the text. */
    private static void pick(Spinner spinner, String text) throws Exception {
        tap(spinner);
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(100);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (texts(entries.getChildAt(i)).contains(text)) {
                touch(entries.getChildAt(i)); // a finger's touch at its centre, which the list takes
                waitUntil("\"" + text + "\" chosen", () -> texts(spinner).contains(text));
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(entries));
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
