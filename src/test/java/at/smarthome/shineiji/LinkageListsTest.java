/*
 * Exercises the settings tab's linkage screens against the unit state that ZigbeeCoordinator
 * keeps, read back through unit(). Each test opens the settings tab with settings(), clicks one of
 * its buttons and builds the next screen from the intent ShineijiTesting.nextActivity returns. It
 * then waits for the list to fill, changes or adds an entry and saves with bt_right. A save is
 * checked only after the edit screen is finishing, by reading the JSON kept for the unit. choose()
 * picks spinner entries by their shown text, and closeMainScreen runs after every test.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.views.PickerView;
import at.smarthome.shineiji.ui.AddLockLinkageActivity;
import at.smarthome.shineiji.ui.EditManyControllActivity;
import at.smarthome.shineiji.ui.LockLinkageActivity;
import at.smarthome.shineiji.ui.MoreControllActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.StatusLinkageActivity;
import at.smarthome.shineiji.ui.StatusLinkageListActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ZigbeeCoordinator;

/**
 * The unit's status linkages, door-lock linkages and multi-controls, from the settings tab: each
 * list shows what the unit keeps, an entry is switched off or added, and one opened from the list
 * is changed and saved on the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkageListsTest {
    /**
     * Runs after every test, whether it passed or not, so that no test leaves its main screen
     * behind for the next.
     */
    @After
    public void closeMainScreen() {
        ShineijiTesting.closeMainScreen();
    }

    /**
     * The unit keeps one status linkage; it is switched off, then renamed, and its trigger device
     * and action must survive the rename.
     */
    @Test
    public void statusLinkageShownAndRenamed() throws Exception {
        settings().findViewById(R.id.bt_bind_state).performClick();
        StatusLinkageListActivity states = Robolectric.buildActivity(StatusLinkageListActivity.class,
                ShineijiTesting.nextActivity(StatusLinkageListActivity.class)).setup().get();
        RecyclerView list = states.findViewById(R.id.rc_view);
        // One row matches the single entry in state_control_manager.
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Socket on, light on", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ip_item)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ib_toggle).performClick(); // switched off, as the row shows
        // An ImageButton has no checked state, so off is read from the drawable resource the
        // button was last given.
        ShineijiTesting.runUntil(() -> shadowOf(((ImageButton) list.getChildAt(0).findViewById(R.id.ib_toggle)).getDrawable())
                .getCreatedFromResId() == R.drawable.switch_off_set);
        // Switching off is stored on the unit as state 0 on the first entry.
        assertEquals(0, unit().getJSONObject("linkages").getJSONArray("state_control_manager").getJSONObject(0).getInt("state"));

        ShineijiTesting.tap(list.getChildAt(0).findViewById(R.id.tv_ip_item)); // its name
        StatusLinkageActivity edit = Robolectric.buildActivity(StatusLinkageActivity.class,
                ShineijiTesting.nextActivity(StatusLinkageActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.et_linkageName);
        // The form fills its name after the screen loads, so it is waited for before being read or
        // changed.
        ShineijiTesting.runUntil(() -> "Socket on, light on".equals(name.getText().toString()));
        // The stored start time is shown as 18:00.
        assertEquals("18:00", ((TextView) edit.findViewById(R.id.tv_start_time)).getText().toString());
        name.setText("Evening socket");
        edit.findViewById(R.id.bt_right).performClick();
        // The unit's JSON is read only once the screen finishes after saving.
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = unit().getJSONObject("linkages").getJSONArray("state_control_manager").getJSONObject(0);
        assertEquals("Evening socket", kept.getString("control_name"));
        // The rename keeps the triggering device id 2 and the action's object id 1.
        assertEquals(2, kept.getInt("dev_id"));
        assertEquals(1, kept.getJSONArray("actions").getJSONObject(0).getInt("object_id"));
    }

    /**
     * The lock linkage list shows the lock and expands it to its keys; the first key's user is
     * changed and a second key is added.
     */
    @Test
    public void lockLinkageShownAndChanged() throws Exception {
        SNHomePageActivity home = settings();
        // the unit's scenes, that the lock screen names, known before it opens (a later answer of theirs reloads its list)
        ShineijiTesting.runUntil(() -> !BaseApplication.getInstance().baseGetWayScenes().isEmpty());
        home.findViewById(R.id.bt_bind_lock).performClick();
        LockLinkageActivity locks = Robolectric.buildActivity(LockLinkageActivity.class,
                ShineijiTesting.nextActivity(LockLinkageActivity.class)).setup().get();
        RecyclerView list = locks.findViewById(R.id.rc_view);
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Door lock", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ShineijiTesting.tap(list.getChildAt(0)); // opens the lock's keys
        // Tapping the lock row adds its key rows below it; with one key the list grows to two
        // rows.
        ShineijiTesting.runUntil(() -> list.getChildCount() == 2);
        assertEquals("Evening", ((TextView) list.getChildAt(1).findViewById(R.id.tv_scene)).getText().toString());

        list.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        AddLockLinkageActivity edit = Robolectric.buildActivity(AddLockLinkageActivity.class,
                ShineijiTesting.nextActivity(AddLockLinkageActivity.class)).setup().get();
        EditText user = edit.findViewById(R.id.et_user_number);
        // The existing key's user number 1 is changed to 2.
        assertEquals("1", user.getText().toString());
        user.setText("2");
        edit.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = unit().getJSONObject("lock").getJSONArray("keys").getJSONObject(0);
        assertEquals("2", kept.getString("key_addr"));
        // The edited key keeps object id 1 while its key_addr becomes "2".
        assertEquals(1, kept.getInt("object_id"));

        // a key added from the lock's row: user 3, at any hour, at home
        list.getChildAt(0).findViewById(R.id.tv_add).performClick();
        AddLockLinkageActivity add = Robolectric.buildActivity(AddLockLinkageActivity.class,
                ShineijiTesting.nextActivity(AddLockLinkageActivity.class)).setup().get();
        // Both time dialogs are confirmed as they open, without turning their wheels.
        add.findViewById(R.id.tv_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        add.findViewById(R.id.tv_end_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        ((EditText) add.findViewById(R.id.et_user_number)).setText("3");
        add.findViewById(R.id.rb_home).performClick();
        add.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(add::isFinishing);
        // The added key is second in the keys array, with key_addr "3" and security_mode 1 after
        // rb_home was picked.
        JSONObject added = unit().getJSONObject("lock").getJSONArray("keys").getJSONObject(1);
        assertEquals("3", added.getString("key_addr"));
        assertEquals(1, added.getInt("security_mode"));
    }

    /**
     * The single multi-control, which has two lights, is listed, renamed and saved.
     */
    @Test
    public void multiControlShownAndRenamed() throws Exception {
        settings().findViewById(R.id.bt_bind_mc).performClick();
        MoreControllActivity groups = Robolectric.buildActivity(MoreControllActivity.class,
                ShineijiTesting.nextActivity(MoreControllActivity.class)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        assertEquals("Both lights", ((TextView) list.getChildAt(0).findViewById(R.id.device_manage_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.device_manage_edit).performClick();
        EditManyControllActivity edit = Robolectric.buildActivity(EditManyControllActivity.class,
                ShineijiTesting.nextActivity(EditManyControllActivity.class)).setup().get();
        ListView lights = edit.findViewById(R.id.lv_switch);
        // The edit screen lists both of the group's lights before the name is changed.
        ShineijiTesting.runUntil(() -> lights.getAdapter().getCount() == 2);
        ((EditText) edit.findViewById(R.id.et_switch_name)).setText("Hall and bedroom");
        edit.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = unit().getJSONArray("more_controls").getJSONObject(0);
        assertEquals("Hall and bedroom", kept.getString("m_c_name"));
        // Renaming keeps both of the group's keys.
        assertEquals(2, kept.getJSONArray("keys").length());
    }

    /**
     * A status linkage that runs a scene is added from the list, then reopened from the list and
     * renamed.
     */
    @Test
    public void statusLinkageRunningASceneAddedAndEdited() throws Exception {
        settings().findViewById(R.id.bt_bind_state).performClick();
        StatusLinkageListActivity states = Robolectric.buildActivity(StatusLinkageListActivity.class,
                ShineijiTesting.nextActivity(StatusLinkageListActivity.class)).setup().get();
        RecyclerView list = states.findViewById(R.id.rc_view);
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        states.findViewById(R.id.bt_right).performClick();
        // The add screen's intent is kept so its result can be handed back to the list later.
        Intent opened = ShineijiTesting.nextActivity(StatusLinkageActivity.class);
        StatusLinkageActivity add = Robolectric.buildActivity(StatusLinkageActivity.class, opened).setup().get();
        ((EditText) add.findViewById(R.id.et_linkageName)).setText("Lamp on, night");
        add.findViewById(R.id.tv_start_time).performClick();
        // confirmed unturned, the start is the time its wheels show
        Dialog start = ShadowDialog.getLatestDialog();
        // The hour and minute shown on the wheels, joined by a colon, must equal what the start
        // field shows after confirming.
        String shown = ((PickerView) start.findViewById(R.id.hour_pic)).getNowSelect() + ":" + ((PickerView) start.findViewById(R.id.min_pic)).getNowSelect();
        start.findViewById(R.id.bt_sure).performClick();
        assertEquals(shown, ((TextView) add.findViewById(R.id.tv_start_time)).getText().toString());
        add.findViewById(R.id.tv_end_time).performClick();
        // The end time is confirmed unturned as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        add.findViewById(R.id.rb_home).performClick();
        // when the bedroom's light is switched on
        add.findViewById(R.id.ll_status).performClick();
        Dialog status = ShadowDialog.getLatestDialog();
        // choose waits for each entry to appear, so the device spinner may be searched only after
        // the room has been picked.
        choose(status, R.id.sp_room, "Bedroom");
        choose(status, R.id.sp_dev, "Bedroom light");
        status.findViewById(R.id.tv_sure).performClick();
        // it runs the scene Night
        add.findViewById(R.id.tv_action).performClick();
        Dialog action = ShadowDialog.getLatestDialog();
        // rb_scene switches the action to a scene before sp_scene is searched for Night.
        action.findViewById(R.id.rb_scene).performClick();
        choose(action, R.id.sp_scene, "Night");
        action.findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(add::isFinishing);
        // The new linkage is second in state_control_manager, triggered by device 4 and acting on
        // object 2.
        JSONObject added = unit().getJSONObject("linkages").getJSONArray("state_control_manager").getJSONObject(1);
        assertEquals(4, added.getInt("dev_id"));
        assertEquals(2, added.getJSONArray("actions").getJSONObject(0).getInt("object_id"));

        // opened from the list: its scene shown, the name changed and saved
        shadowOf(states).receiveResult(opened, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ShineijiTesting.runUntil(() -> list.getChildCount() == 2);
        ShineijiTesting.tap(list.getChildAt(1).findViewById(R.id.tv_ip_item));
        StatusLinkageActivity edit = Robolectric.buildActivity(StatusLinkageActivity.class,
                ShineijiTesting.nextActivity(StatusLinkageActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.et_linkageName);
        ShineijiTesting.runUntil(() -> "Lamp on, night".equals(name.getText().toString()));
        // The action field shows the scene's name rather than its id.
        assertEquals("Night", ((TextView) edit.findViewById(R.id.tv_action)).getText().toString());
        name.setText("Bedtime");
        edit.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = unit().getJSONObject("linkages").getJSONArray("state_control_manager").getJSONObject(1);
        assertEquals("Bedtime", kept.getString("control_name"));
        // After the rename the action is still of type "comb" for object 2.
        assertEquals("comb", kept.getJSONArray("actions").getJSONObject(0).getString("control_type"));
        assertEquals(2, kept.getJSONArray("actions").getJSONObject(0).getInt("object_id"));
    }

    /**
     * A second multi-control is added by choosing two lights in the device chooser.
     */
    @Test
    public void multiControlAdded() throws Exception {
        settings().findViewById(R.id.bt_bind_mc).performClick();
        MoreControllActivity groups = Robolectric.buildActivity(MoreControllActivity.class,
                ShineijiTesting.nextActivity(MoreControllActivity.class)).setup().get();
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        ShineijiTesting.runUntil(() -> list.getChildCount() == 1);
        groups.findViewById(R.id.bt_right).performClick();
        EditManyControllActivity add = Robolectric.buildActivity(EditManyControllActivity.class,
                ShineijiTesting.nextActivity(EditManyControllActivity.class)).setup().get();
        add.findViewById(R.id.ll_add_light).performClick();
        // The chooser is a DialogFragment tagged choiseDevicesDialog, which exists only after the
        // click is handled.
        ShineijiTesting.runUntil(() -> add.getSupportFragmentManager().findFragmentByTag("choiseDevicesDialog") != null);
        // The lights are searched in the dialog's own window, which is separate from the
        // activity's views.
        View chooser = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("choiseDevicesDialog")).getDialog().getWindow().getDecorView();
        for (String light : new String[]{"Ceiling light", "Bedroom light"}) {
            ArrayList<View> named = new ArrayList<>();
            // findViewsWithText only appends to named, so the loop stops at the first pass that
            // finds the light and taps the first match.
            ShineijiTesting.runUntil(() -> {
                chooser.findViewsWithText(named, light, View.FIND_VIEWS_WITH_TEXT);
                return !named.isEmpty();
            });
            ShineijiTesting.tap(named.get(0));
        }
        // tv_done closes the chooser with both lights picked.
        chooser.findViewById(R.id.tv_done).performClick();
        ((EditText) add.findViewById(R.id.et_switch_name)).setText("Both rooms");
        add.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(add::isFinishing);
        // The new group is second in more_controls, with from_id 1, and its second key is device
        // 4.
        JSONObject added = unit().getJSONArray("more_controls").getJSONObject(1);
        assertEquals("Both rooms", added.getString("m_c_name"));
        assertEquals(1, added.getInt("from_id"));
        assertEquals(4, added.getJSONArray("keys").getJSONObject(1).getInt("dev_id"));
    }

    /** Picks the spinner's entry that shows this text, once the dialog has listed it. */
    private static void choose(Dialog dialog, int spinner, String text) throws InterruptedException {
        // Each position's view is built through the adapter to compare its shown text, and the
        // pass repeats until the entry has been listed.
        Spinner choices = dialog.findViewById(spinner);
        ShineijiTesting.runUntil(() -> {
            for (int i = 0; i < choices.getCount(); i++) {
                if (text.contentEquals(((TextView) choices.getAdapter().getView(i, null, choices)).getText())) {
                    choices.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        // The test also waits until the selected view shows the text, so that the selection has
        // taken effect.
        ShineijiTesting.runUntil(() -> text.contentEquals(((TextView) choices.getSelectedView()).getText()));
    }

    /** The unit's settings tab, opened from its home. */
    private static SNHomePageActivity settings() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        home.findViewById(R.id.ll_setting).performClick();
        // bt_bind_state appearing shows that the settings tab has been inflated; every linkage
        // test starts from it.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_bind_state) != null);
        return home;
    }

    /** What the unit keeps. */
    private static JSONObject unit() {
        try {
            return ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend);
        } catch (Exception e) {
            // Any exception from reading the state is rethrown unchecked, so lambdas and callers
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
