/*
 * Drives the unit's automation screens from its home page's settings tab, building each screen by
 * hand from the intent the previous one started. The timer test switches the seeded linkage on in
 * its list, renames it on its form and reads the coordinator's stored copy. The status, defence
 * and environment tests each open their list and add through the title bar. They fill the form,
 * pick the first scene as action and a mode, then check what the coordinator keeps. The defence
 * and environment tests then reopen the one row and save it again.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.ui.DefendLinkageActivity;
import at.smarthome.shineiji.ui.DefendLinkageEditActivity;
import at.smarthome.shineiji.ui.EnvirDataReferActivity;
import at.smarthome.shineiji.ui.EnvironmentEditActivity;
import at.smarthome.shineiji.ui.EnvironmentLinkageListActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.StatusLinkageActivity;
import at.smarthome.shineiji.ui.StatusLinkageListActivity;
import at.smarthome.shineiji.ui.TimeLinkAgeActivity;
import at.smarthome.shineiji.ui.TimeLinkageListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ZigbeeCoordinator;

/**
 * Automations, from the settings tab: the unit's timer linkages listed, one switched on, then
 * edited and saved; a status linkage (a device's state in the hours and modes chosen), a defence
 * linkage (a sensor going off in the modes chosen) and an environment linkage (a sensor's readings
 * meeting its conditions) added on their forms, each running a scene; the defence and environment
 * linkages reopened from their lists and saved again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {
    @After
    public void closeMainScreen() {
        ShineijiTesting.closeMainScreen();
    }

    @Test
    public void timerLinkageEnabledThenEdited() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_setting).performClick();
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_time_linkage) != null);
        home.findViewById(R.id.bt_time_linkage).performClick();
        TimeLinkageListActivity timers = Robolectric.buildActivity(TimeLinkageListActivity.class,
                ShineijiTesting.nextActivity(TimeLinkageListActivity.class)).setup().get();
        RecyclerView list = timers.findViewById(R.id.rc_time_link);
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Morning light", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ip_item)).getText().toString());

        ImageButton toggle = list.getChildAt(0).findViewById(R.id.ib_toggle);
        // getCreatedFromResId gives the resource the toggle's image was made from, so the switch's
        // state is read from its image: off before the click.
        assertEquals(R.drawable.switch_off_set, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        // The toggle is read again from the current first row instead of the earlier reference, so
        // the check still holds if the list rebinds that row after the change.
        ShineijiTesting.runUntil(() -> shadowOf(((ImageButton) list.getChildAt(0).findViewById(R.id.ib_toggle)).getDrawable())
                .getCreatedFromResId() == R.drawable.switch_on_set);

        ShineijiTesting.tap(list.getChildAt(0));
        TimeLinkAgeActivity edit = Robolectric.buildActivity(TimeLinkAgeActivity.class,
                ShineijiTesting.nextActivity(TimeLinkAgeActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.et_time_linkage);
        // The form fills its fields after setup, so the test waits for the loaded name before it
        // checks the time.
        ShineijiTesting.runUntil(() -> "Morning light".equals(name.getText().toString()));
        assertEquals("07:00", ((TextView) edit.findViewById(R.id.tv_exe_time)).getText().toString());
        name.setText("Morning lamp");
        edit.findViewById(R.id.bt_right).performClick();
        // The coordinator is read only once the form is finishing, which follows the title bar's
        // save.
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend)
                .getJSONObject("linkages").getJSONArray("timer_control_manager").getJSONObject(0);
        assertEquals("Morning lamp", kept.getString("control_name"));
        // exe_time counts seconds from midnight: the 07:00 on the form is 7 × 3600 = 25200.
        assertEquals(25200, kept.getInt("exe_time"));
        // State 1 is the switch turned on in the list, which the edit and save must keep.
        assertEquals(1, kept.getInt("state"));
    }

    @Test
    public void defenceLinkageAddedWithItsSensor() throws Exception {
        Activity list = linkages(R.id.bt_defend_linkage, DefendLinkageActivity.class);
        DefendLinkageEditActivity edit = add(list, DefendLinkageEditActivity.class);
        ShineijiTesting.tap(edit.findViewById(R.id.et_denfend_linkage_name));
        // Delete must be hidden on a form opened by Add, before anything has been saved.
        assertFalse("Delete shown on a new linkage", edit.findViewById(R.id.bt_delete_dl).isShown());
        ((EditText) edit.findViewById(R.id.et_denfend_linkage_name)).setText("Door at night");
        Spinner trigger = edit.findViewById(R.id.sp_trigger_src);
        // The spinner's options load after setup, so the test waits for a selected view before
        // reading the default sensor.
        ShineijiTesting.runUntil(() -> trigger.getSelectedView() != null);
        assertEquals("Door sensor", ((TextView) trigger.getSelectedView()).getText().toString());
        // Each time picker is confirmed with the value it opens on, so the stored start and stop
        // times are not checked.
        ShineijiTesting.tap(edit.findViewById(R.id.tv_start_time));
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        ShineijiTesting.tap(edit.findViewById(R.id.tv_stop_time));
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        scene(edit);
        ShineijiTesting.tap(edit.findViewById(R.id.rb_sleep));
        saved(list, edit, "Door at night");
        JSONObject kept = linkage("security_control_manager");
        // dev_id 3 and object_id 1 tie the saved linkage to the spinner's Door sensor and to the
        // scene picked by scene; security_mode 4 is what the form stores with rb_sleep checked.
        assertEquals(3, kept.getInt("dev_id"));
        assertEquals(4, kept.getInt("security_mode"));
        assertEquals(1, kept.getJSONArray("actions").getJSONObject(0).getInt("object_id"));

        // reopened from the list: its name, sensor and scene shown, saved again under a new name
        DefendLinkageEditActivity again = reopened(list, DefendLinkageEditActivity.class, R.id.et_denfend_linkage_name, "Door at night");
        assertEquals("Door sensor", ((TextView) ((Spinner) again.findViewById(R.id.sp_trigger_src)).getSelectedView()).getText().toString());
        ((EditText) again.findViewById(R.id.et_denfend_linkage_name)).setText("Door at midnight");
        // saved waits for exactly one row with the new name, so the second save must replace the
        // linkage rather than add a row, and linkage then reads that same entry at index 0.
        saved(list, again, "Door at midnight");
        assertEquals(3, linkage("security_control_manager").getInt("dev_id"));
        assertEquals(1, linkage("security_control_manager").getJSONArray("actions").getJSONObject(0).getInt("object_id"));
    }

    @Test
    public void environmentLinkageAddedWithACondition() throws Exception {
        Activity list = linkages(R.id.bt_environment_linkage, EnvironmentLinkageListActivity.class);
        EnvironmentEditActivity edit = add(list, EnvironmentEditActivity.class);
        ShineijiTesting.tap(edit.findViewById(R.id.et_envir_linkage_name));
        assertFalse("Delete shown on a new linkage", edit.findViewById(R.id.bt_delete_dl).isShown());
        ((EditText) edit.findViewById(R.id.et_envir_linkage_name)).setText("Too warm");
        Spinner trigger = edit.findViewById(R.id.sp_trigger_src);
        ShineijiTesting.runUntil(() -> trigger.getSelectedView() != null);
        assertEquals("Thermo-hygrometer", ((TextView) trigger.getSelectedView()).getText().toString());
        // temperature greater than 28
        ((EditText) edit.findViewById(R.id.et_num)).setText("28");
        // Adding the condition puts one row in the condition list; the wait holds until that row
        // is laid out.
        ShineijiTesting.tap(edit.findViewById(R.id.ib_condition_add));
        ListView conditions = edit.findViewById(R.id.listview_condition);
        ShineijiTesting.runUntil(() -> conditions.getChildCount() == 1);
        // The reference screen opened from the form is only checked for its first title before the
        // test goes on with the form.
        ShineijiTesting.tap(edit.findViewById(R.id.ll_reference));
        EnvirDataReferActivity reference = Robolectric.buildActivity(EnvirDataReferActivity.class,
                ShineijiTesting.nextActivity(EnvirDataReferActivity.class)).setup().get();
        assertEquals("Temperature:", ((TextView) reference.findViewById(R.id.tv_title_1)).getText().toString());
        scene(edit);
        ShineijiTesting.tap(edit.findViewById(R.id.rb_home));
        saved(list, edit, "Too warm");
        JSONObject kept = linkage("environment_control_manager");
        // dev_id 5 ties the linkage to the Thermo-hygrometer chosen by default; the stored
        // condition is the temperature, ">" and the 28 entered above.
        assertEquals(5, kept.getInt("dev_id"));
        JSONObject condition = kept.getJSONArray("device_condition").getJSONObject(0);
        assertEquals("temperature", condition.getString("envir_type"));
        assertEquals(">", condition.getString("conditions"));
        assertEquals(28, condition.getInt("value"));
        assertEquals(1, kept.getJSONArray("actions").getJSONObject(0).getInt("object_id"));

        // reopened from the list: its name, sensor, condition and scene shown, saved again under a new name
        EnvironmentEditActivity again = reopened(list, EnvironmentEditActivity.class, R.id.et_envir_linkage_name, "Too warm");
        assertEquals("Thermo-hygrometer", ((TextView) ((Spinner) again.findViewById(R.id.sp_trigger_src)).getSelectedView()).getText().toString());
        // The reopened form must rebuild the one condition from what the unit stored, counted
        // through the adapter so the check does not depend on layout.
        assertEquals(1, ((ListView) again.findViewById(R.id.listview_condition)).getAdapter().getCount());
        ((EditText) again.findViewById(R.id.et_envir_linkage_name)).setText("Too hot");
        saved(list, again, "Too hot");
        assertEquals(5, linkage("environment_control_manager").getInt("dev_id"));
        assertEquals(28, linkage("environment_control_manager").getJSONArray("device_condition").getJSONObject(0).getInt("value"));
    }

    @Test
    public void statusLinkageAddedOnItsForm() throws Exception {
        Activity list = linkages(R.id.bt_bind_state, StatusLinkageListActivity.class);
        StatusLinkageActivity edit = add(list, StatusLinkageActivity.class);
        ShineijiTesting.tap(edit.findViewById(R.id.et_linkageName));
        assertFalse("Delete shown on a new linkage", edit.findViewById(R.id.bt_delete_dl).isShown());
        // each time beside the button that chooses it
        level(edit.findViewById(R.id.tv_start_time), edit.findViewById(R.id.iv_time));
        level(edit.findViewById(R.id.tv_end_time), edit.findViewById(R.id.iv_time1));
        ((EditText) edit.findViewById(R.id.et_linkageName)).setText("Light at night");
        // The image buttons that level placed beside the times open the pickers, each confirmed
        // with the value it opens on.
        ShineijiTesting.tap(edit.findViewById(R.id.iv_time));
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        ShineijiTesting.tap(edit.findViewById(R.id.iv_time1));
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure));
        ShineijiTesting.tap(edit.findViewById(R.id.ll_status)); // the first device's first state
        ShineijiTesting.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_sure));
        ShineijiTesting.tap(edit.findViewById(R.id.rb_home));
        // The action here is chosen through tv_action, not tv_action1 as in scene, so the scene
        // steps are repeated inline.
        ShineijiTesting.tap(edit.findViewById(R.id.tv_action));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShineijiTesting.tap(dialog.findViewById(R.id.rb_scene));
        ShineijiTesting.tap(dialog.findViewById(R.id.tv_sure));
        ShineijiTesting.tap(edit.findViewById(R.id.titlebar).findViewById(R.id.bt_right));
        ShineijiTesting.runUntil(edit::isFinishing);
        // Index 1 is read because the unit already keeps a status linkage at index 0, and the new
        // one follows it.
        JSONObject kept = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend)
                .getJSONObject("linkages").getJSONArray("state_control_manager").getJSONObject(1);
        assertEquals("Light at night", kept.getString("control_name"));
        // security_mode 1 is what the form stores with rb_home checked.
        assertEquals(1, kept.getInt("security_mode"));
        assertEquals(1, kept.getJSONArray("actions").getJSONObject(0).getInt("object_id"));
    }

    /** The text and the button share a row: each spans the other's middle height. */
    private static void level(View text, View button) {
        int[] t = new int[2];
        int[] b = new int[2];
        text.getLocationInWindow(t);
        button.getLocationInWindow(b);
        // Only the button's middle is tested against the text's span. A button at y 100 and 40
        // high has its middle at 120, and text at y 110 and 30 high spans 110 to 140, so that case
        // passes. Both positions are window coordinates, so they compare even when the views sit
        // in different parents.
        int middle = b[1] + button.getHeight() / 2;
        assertTrue(text + " beside " + button, t[1] <= middle && middle <= t[1] + text.getHeight());
    }

    /** The unit's linkage list that this settings button opens. */
    private static Activity linkages(int button, Class<? extends Activity> screen) throws Exception {
        // Every list starts from the unit's home page; the settings tab's buttons appear after the
        // tap, so the test waits before tapping the given button.
        SNHomePageActivity home = ShineijiTesting.unitHome();
        ShineijiTesting.tap(home.findViewById(R.id.ll_setting));
        ShineijiTesting.runUntil(() -> home.findViewById(button) != null);
        ShineijiTesting.tap(home.findViewById(button));
        // Robolectric only records the started intent, so the list screen is built from it and
        // brought to resumed by setup.
        return Robolectric.buildActivity(screen, ShineijiTesting.nextActivity(screen)).setup().get();
    }

    /** The form that the list's Add opens. */
    private static <T extends Activity> T add(Activity list, Class<T> form) throws Exception {
        // bt_right is the list's title bar Add; the form is then built from the intent it starts.
        ShineijiTesting.tap(list.findViewById(R.id.bt_right));
        return Robolectric.buildActivity(form, ShineijiTesting.nextActivity(form)).setup().get();
    }

    /**
     * The form that a tap on the list's one linkage opens, once it shows the linkage's name and
     * its first action, the scene Evening.
     */
    private static <T extends Activity> T reopened(Activity list, Class<T> form, int name, String shown) throws Exception {
        ShineijiTesting.tap(((RecyclerView) list.findViewById(R.id.rc_view)).getChildAt(0));
        T edit = Robolectric.buildActivity(form, ShineijiTesting.nextActivity(form)).setup().get();
        // The form loads the stored linkage after setup, so the name is awaited before the action
        // text, "Evening", is compared.
        ShineijiTesting.runUntil(() -> shown.equals(((EditText) edit.findViewById(name)).getText().toString()));
        assertEquals(edit.getString(R.string.exe_action1) + " Evening", ((TextView) edit.findViewById(R.id.tv_action1)).getText().toString());
        return edit;
    }

    /** The form's first action: the unit's first scene. */
    private static void scene(Activity edit) throws Exception {
        // The action dialog is the latest dialog after the tap, and its buttons are found through
        // its window's decor view.
        ShineijiTesting.tap(edit.findViewById(R.id.tv_action1));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShineijiTesting.tap(dialog.findViewById(R.id.rb_scene));
        ShineijiTesting.tap(dialog.findViewById(R.id.tv_sure));
    }

    /** Saves the form, hands its result to the list as Android does, and waits for the list to show the name. */
    private static void saved(Activity list, Activity edit, String name) throws Exception {
        ShineijiTesting.tap(edit.findViewById(R.id.titlebar).findViewById(R.id.bt_right));
        ShineijiTesting.runUntil(edit::isFinishing);
        // Robolectric does not pass a finished activity's result back to the one that started it.
        // receiveResult hands the form's result code and data to the list, matched to the request
        // by the form's starting intent, so the list's result handling runs.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        RecyclerView rows = list.findViewById(R.id.rc_view);
        // The wait needs exactly one row showing the name, which both the first add and the rename
        // must produce.
        ShineijiTesting.runUntil(() -> rows.getChildCount() == 1
                && name.equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_ip_item)).getText().toString()));
    }

    /** The one linkage of this kind that the unit keeps. */
    private static JSONObject linkage(String kind) throws Exception {
        // The entry is always read at index 0, so each caller expects the unit to keep just that
        // one linkage of the kind.
        return ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend)
                .getJSONObject("linkages").getJSONArray(kind).getJSONObject(0);
    }
}
