/*
 * Builds three kinds of linkage through the settings screens and checks what the coordinator
 * stores under "linkages": timers in "timer_control_manager", defence linkages in
 * "security_control_manager" and environment linkages in "environment_control_manager". Each test
 * first adds a scene to the coordinator's "combs", so the linkage has an action to pick. It then
 * opens the list, starts the editor with the title bar's right button, fills it in, saves and
 * waits for the editor to finish. Robolectric does not pass an activity's result back to the list
 * on its own. So each test peeks at the started intent beforehand and passes the editor's result
 * code and intent to the list with receiveResult, before waiting for the new name.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.views.PickerView;

import at.smarthome.zigbee.ui.main.DefendLinkageActivity;
import at.smarthome.zigbee.ui.main.DefendLinkageEditActivity2;
import at.smarthome.zigbee.ui.main.EnvirDataReferActivity;
import at.smarthome.zigbee.ui.main.EnvironmentEditActivity2;
import at.smarthome.zigbee.ui.main.EnvironmentLinkageListActivity;
import at.smarthome.zigbee.ui.main.TimeLinkAgeActivity2;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Z7: a timer linkage runs a scene at a time of day; it is listed, and switched off there. A
 * defence linkage runs a scene when a sensor goes off in the modes chosen, an environment linkage
 * when a sensor's readings meet its conditions: each is added from the settings and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkagesTest extends ZigbeeTest {

    @Test
    public void timerLinkageAddedAndSwitchedOff() throws Exception {
        // a scene the resident made earlier
        coordinator().getJSONArray("combs").put(new JSONObject().put("control_name", "Good morning")
                .put("room_name", "").put("scene_image", "party").put("comb_control_id", 90));
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_time_linkage).performClick();
        TimeLinkageListActivity timers = next(settings);

        timers.findViewById(R.id.bt_right).performClick();
        // peekNextStartedActivity leaves the intent queued, so next(timers) can still take it; the
        // peeked intent is the one receiveResult must be given.
        Intent asked = shadowOf(timers).peekNextStartedActivity();
        TimeLinkAgeActivity2 timer = next(timers);
        ((EditText) timer.findViewById(R.id.et_time_linkage)).setText("Wake up");
        timer.findViewById(R.id.tv_exe_time).performClick();
        // The same dialog object is used again after the time field is tapped a second time; it is
        // not looked up anew.
        TimeChoiseDialog time = (TimeChoiseDialog) ShadowDialog.getLatestDialog();
        // confirmed unturned, the time is the one its wheels show
        String shown = ((PickerView) time.findViewById(R.id.hour_pic)).getNowSelect() + ":" + ((PickerView) time.findViewById(R.id.min_pic)).getNowSelect();
        time.findViewById(R.id.bt_sure).performClick();
        // Confirming without turning the wheels must write the wheels' hour and minute, joined by
        // a colon, into the field.
        assertEquals(shown, ((TextView) timer.findViewById(R.id.tv_exe_time)).getText().toString());
        timer.findViewById(R.id.tv_exe_time).performClick();
        // setSelect moves the wheels to the given hour and minute strings before the second
        // confirm.
        time.setSelect("07", "30");
        time.findViewById(R.id.bt_sure).performClick();
        timer.findViewById(R.id.bt_right).performClick();
        waitUntil("the timer saved", timer::isFinishing);
        // The editor's result code and intent are handed to the list by hand, since Robolectric
        // does not deliver them itself.
        shadowOf(timers).receiveResult(asked, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        waitFor(timers, "Wake up");
        JSONObject saved = coordinator().getJSONObject("linkages").getJSONArray("timer_control_manager").getJSONObject(0);
        // exe_time counts seconds since midnight: 07:30 gives 7*3600 + 30*60 = 25200 + 1800 =
        // 27000.
        assertEquals(7 * 3600 + 30 * 60, saved.getInt("exe_time"));

        RecyclerView rows = timers.findViewById(R.id.rc_view);
        // The new timer is the only one, so it is the first row. saved is polled as it was
        // fetched, so the switch must change that same JSON object.
        rows.getChildAt(0).findViewById(R.id.ib_toggle).performClick();
        waitUntil("the timer switched off", () -> saved.optInt("state") == 0);
    }

    @Test
    public void defenceLinkageAddedWithItsSensor() throws Exception {
        coordinator().getJSONArray("combs").put(new JSONObject().put("control_name", "Lights on")
                .put("room_name", "").put("scene_image", "party").put("comb_control_id", 91));
        Activity list = linkages(R.id.bt_defend_linkage);
        tap(list.findViewById(R.id.bt_right));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        DefendLinkageEditActivity2 edit = next(list);
        // The name field is tapped before the check, so the Delete button's state is read on the
        // editor as the user first meets it.
        tap(edit.findViewById(R.id.et_denfend_linkage_name));
        assertFalse("Delete shown on a new linkage", edit.findViewById(R.id.bt_delete_dl).isShown());
        ((EditText) edit.findViewById(R.id.et_denfend_linkage_name)).setText("Door at night");
        // The trigger is picked without the test choosing it; the wait only confirms that the one
        // defence sensor was filled in.
        waitFor(edit, "Door sensor"); // the trigger: the one sensor of the defence zones
        tap(edit.findViewById(R.id.tv_start_time));
        TimeChoiseDialog time = (TimeChoiseDialog) ShadowDialog.getLatestDialog();
        // Start 22:00 and stop 06:00 make a window that crosses midnight; the start is checked
        // below as 22*3600 = 79200 seconds.
        time.setSelect("22", "00");
        tap(time.findViewById(R.id.bt_sure));
        tap(edit.findViewById(R.id.tv_stop_time));
        time.setSelect("06", "00");
        tap(time.findViewById(R.id.bt_sure));
        // The sleep mode button; the save is checked below as security_mode 4.
        tap(edit.findViewById(R.id.rb_sleep));
        // Save is the title bar's right button, found inside the titlebar view.
        tap(edit.findViewById(R.id.titlebar).findViewById(R.id.bt_right));
        waitUntil("the defence linkage saved", edit::isFinishing);
        // The list is given the editor's result by hand, as in the timer test.
        shadowOf(list).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(list, "Door at night");
        JSONObject saved = coordinator().getJSONObject("linkages").getJSONArray("security_control_manager").getJSONObject(0);
        assertEquals("Door sensor", saved.getString("device_name"));
        assertEquals(22 * 3600, saved.getInt("start_time"));
        // The value stored for the sleep mode chosen above.
        assertEquals(4, saved.getInt("security_mode"));
        assertEquals("Lights on", saved.getJSONArray("actions").getJSONObject(0).getString("comb_name"));
        // The linkage is reopened from its row to check that Delete now asks first.
        deleteAsks(list);
    }

    @Test
    public void environmentLinkageAddedWithACondition() throws Exception {
        coordinator().getJSONArray("combs").put(new JSONObject().put("control_name", "Cool down")
                .put("room_name", "").put("scene_image", "party").put("comb_control_id", 92));
        Activity list = linkages(R.id.bt_environment_linkage);
        tap(list.findViewById(R.id.bt_right));
        Intent asked = shadowOf(list).peekNextStartedActivity();
        EnvironmentEditActivity2 edit = next(list);
        tap(edit.findViewById(R.id.et_envir_linkage_name));
        assertFalse("Delete shown on a new linkage", edit.findViewById(R.id.bt_delete_dl).isShown());
        ((EditText) edit.findViewById(R.id.et_envir_linkage_name)).setText("Too warm");
        // As with the defence sensor, the trigger is filled in without a choice; the wait confirms
        // it.
        waitFor(edit, "Thermo-hygrometer"); // the trigger: the home's one environment sensor
        // temperature greater than 28
        ((EditText) edit.findViewById(R.id.et_num)).setText("28");
        tap(edit.findViewById(R.id.ib_condition_add));
        ListView conditions = edit.findViewById(R.id.listview_condition);
        // Exactly one row, so the add did not list the condition twice.
        waitUntil("the condition listed", () -> conditions.getChildCount() == 1);
        tap(edit.findViewById(R.id.ll_reference));
        EnvirDataReferActivity reference = next(edit);
        waitFor(reference, "Temperature:");
        // The reference screen must show its tv_no_7 view once its temperature data has loaded.
        assertTrue(reference.findViewById(R.id.tv_no_7).isShown());
        // rb_all is stored as "&&" in "conditions", so every condition must hold.
        tap(edit.findViewById(R.id.rb_all));
        tap(edit.findViewById(R.id.rb_home));
        tap(edit.findViewById(R.id.titlebar).findViewById(R.id.bt_right));
        waitUntil("the environment linkage saved", edit::isFinishing);
        // The result is handed to the list by hand, as in the tests above.
        shadowOf(list).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(list, "Too warm");
        JSONObject saved = coordinator().getJSONObject("linkages").getJSONArray("environment_control_manager").getJSONObject(0);
        assertEquals("Thermo-hygrometer", saved.getString("device_name"));
        assertEquals("&&", saved.getString("conditions"));
        JSONObject condition = saved.getJSONArray("device_condition").getJSONObject(0);
        assertEquals("temperature", condition.getString("envir_type"));
        assertEquals(">", condition.getString("conditions"));
        // getInt reads the value as a number, so the typed "28" must reach the coordinator as 28.
        assertEquals(28, condition.getInt("value"));
        assertEquals("Cool down", saved.getJSONArray("actions").getJSONObject(0).getString("comb_name"));
        deleteAsks(list);
    }

    /** Delete on the listed linkage, opened again from its row, asks whether to delete it. */
    private static void deleteAsks(Activity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.rc_view);
        tap(rows.getChildAt(0).findViewById(R.id.rl_container));
        Activity edit = next(list);
        tap(edit.findViewById(R.id.bt_delete_dl));
        assertTrue("Delete asks nothing", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Delete this linkage?"));
    }

    /** The coordinator's linkage list that this settings button opens. */
    private static Activity linkages(int button) throws Exception {
        // Shared path for the defence and environment tests: "Kitchen" on the home page shows that
        // its data has loaded before settings is opened.
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        tap(home.findViewById(R.id.iv_set));
        ZBSettingActivity settings = next(home);
        // The wait lets the settings screen add the button before the tap.
        waitUntil("the settings' linkages", () -> settings.findViewById(button) != null);
        tap(settings.findViewById(button));
        return next(settings);
    }
}
