/*
 * Runs two add-device flows against stub servers, building each screen by hand from the intent the
 * previous screen started, since Robolectric only records started activities. The first goes from
 * the main screen's "+" through the category list to the equipment finder, binds the one waiting
 * unit under a name and checks the app's device friends. The second goes from the unit's settings
 * tab through the device manager and categories to the device search. It adds the one waiting
 * light under a name, then checks the coordinator's stored devices and the app's gateway devices.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.shineiji.ui.SNDeviceCategoryActivity;
import at.smarthome.shineiji.ui.SNDeviceEditActivity;
import at.smarthome.shineiji.ui.SNDeviceManagerActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNSearchDeviceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ZigbeeCoordinator;

/**
 * Adding a device: the indoor unit category, a unit that asked to pair listed, then bound under a name;
 * the unit's device manager: a category, the light waiting to join found, then added under a name.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * JUnit runs this after each test, whether it passed or failed, so closeMainScreen is called
     * once per test.
     */
    @After
    public void closeMainScreen() {
        ShineijiTesting.closeMainScreen();
    }

    @Test
    public void unitThatAskedIsBoundUnderAName() throws Exception {
        MainActivity main = ShineijiTesting.homeTab();
        // the device chooser's "+"
        ShineijiTesting.runUntil(() -> main.findViewById(R.id.iv_add) != null);
        main.findViewById(R.id.iv_add).performClick();
        DanPingCategoryAddActivity categories = Robolectric.buildActivity(DanPingCategoryAddActivity.class,
                ShineijiTesting.nextActivity(DanPingCategoryAddActivity.class)).setup().get();
        RecyclerView kinds = categories.findViewById(R.id.rc_view);
        // The category rows appear some time after setup, so the test waits before tapping the
        // first row; the intent that row starts must carry type "gateway".
        ShineijiTesting.runUntil(() -> kinds.getChildCount() > 0);
        ShineijiTesting.tap(kinds.getChildAt(0));
        Intent find = ShineijiTesting.nextActivity(NewFindEquipmentActivity.class);
        assertEquals("gateway", find.getStringExtra("type"));

        NewFindEquipmentActivity finding = Robolectric.buildActivity(NewFindEquipmentActivity.class, find).setup().get();
        RecyclerView found = finding.findViewById(R.id.rc_view);
        // Exactly one row is expected, and the address read from it is the one the friend list
        // must hold once the unit is bound.
        ShineijiTesting.runUntil(() -> found.getChildCount() == 1);
        assertEquals("c_1001_s1u2r0201_i", ((TextView) found.getChildAt(0).findViewById(R.id.tv_mac)).getText().toString());
        found.getChildAt(0).findViewById(R.id.bt_start).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_inputname)).setText("Hall unit");
        name.findViewById(R.id.tv_dialog_sure).performClick();

        // The row leaves the finder's adapter once the bind goes through; counting adapter items
        // rather than child views keeps the wait independent of layout.
        ShineijiTesting.runUntil(() -> found.getAdapter().getItemCount() == 0);
        // The flag ORs over every friend, so their order does not matter, but address, name and
        // type must all match on the same entry.
        boolean bound = false;
        for (FriendInfo f : BaseApplication.getInstance().getDevicesFriend()) {
            bound |= "c_1001_s1u2r0201_i".equals(f.friend) && "Hall unit".equals(f.friend_name) && "gateway".equals(f.type);
        }
        assertTrue(bound);
    }

    @Test
    public void waitingLightFoundAndAddedToTheUnit() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        ShineijiTesting.tap(home.findViewById(R.id.ll_setting));
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_device_edit) != null);
        ShineijiTesting.tap(home.findViewById(R.id.bt_device_edit));
        SNDeviceManagerActivity manager = Robolectric.buildActivity(SNDeviceManagerActivity.class,
                ShineijiTesting.nextActivity(SNDeviceManagerActivity.class)).setup().get();
        // the title bar's Add, then the Lighting category opened and its Light
        ShineijiTesting.tap(manager.findViewById(R.id.bt_right));
        SNDeviceCategoryActivity categories = Robolectric.buildActivity(SNDeviceCategoryActivity.class,
                ShineijiTesting.nextActivity(SNDeviceCategoryActivity.class)).setup().get();
        // Category names load after setup; shown only returns a visible exact match, so the wait
        // ends once "Lighting" itself is on screen.
        ShineijiTesting.runUntil(() -> shown(categories.getWindow().getDecorView(), "Lighting") != null);
        ShineijiTesting.tap(shown(categories.getWindow().getDecorView(), "Lighting"));
        // findViewsWithText matches any text that contains the word, in any case, so "Lighting"
        // would also be found for "Light"; the exact check in shown makes this wait for the Light
        // row under the opened group.
        ShineijiTesting.runUntil(() -> shown(categories.getWindow().getDecorView(), "Light") != null);
        // the Add of Light's row
        ShineijiTesting.tap(((View) shown(categories.getWindow().getDecorView(), "Light").getParent().getParent()).findViewById(R.id.iv_group_add));

        SNSearchDeviceActivity search = Robolectric.buildActivity(SNSearchDeviceActivity.class,
                ShineijiTesting.nextActivity(SNSearchDeviceActivity.class)).setup().get();
        RecyclerView found = search.findViewById(R.id.rc_view);
        ShineijiTesting.runUntil(() -> found.getChildCount() == 1);
        assertEquals("00124B0020A1B2D1", ((TextView) found.getChildAt(0).findViewById(R.id.tv_device_desc)).getText().toString());
        ShineijiTesting.tap(found.getChildAt(0).findViewById(R.id.iv_group_add));

        SNDeviceEditActivity form = Robolectric.buildActivity(SNDeviceEditActivity.class,
                ShineijiTesting.nextActivity(SNDeviceEditActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.etdevicename)).setText("Hall light");
        // The room is read before saving because the form fills in its own choice, and the unit
        // must store that same room for the light.
        String room = ((TextView) form.findViewById(R.id.device_edit_tv_room_name)).getText().toString();
        ShineijiTesting.tap(form.findViewById(R.id.bt_right));
        ShineijiTesting.nextActivity(SNDeviceManagerActivity.class);
        // the unit keeps it among its devices, in the room the form chose, no longer waiting; the app lists it
        JSONObject unit = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend);
        JSONObject light = null;
        for (int i = 0; i < unit.getJSONArray("devices").length(); i++) {
            JSONObject d = unit.getJSONArray("devices").getJSONObject(i);
            // The last device with the light's address wins; if none has it, light stays null and
            // the name check below throws.
            light = "00124B0020A1B2D1".equals(d.optString("dev_mac_addr")) ? d : light;
        }
        assertEquals("Hall light", light.getString("device_name"));
        assertEquals(room, light.getString("room_name"));
        assertEquals(1, unit.getJSONArray("found").length());
        boolean listed = false;
        // A second OR, this time over the app's gateway devices, with the name and address
        // required on the same entry.
        for (MyDevices d : BaseApplication.getInstance().baseGetGateWayDevices()) {
            listed |= "Hall light".equals(d.getDevicesName()) && "00124B0020A1B2D1".equals(d.getDev_mac_addr());
        }
        assertTrue(listed);
    }

    /** The shown text view, under the given view, that reads this text; null if none. */
    private static TextView shown(View view, String text) {
        ArrayList<View> named = new ArrayList<>();
        view.findViewsWithText(named, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : named) {
            // Only a shown text view that reads exactly the text is kept; for "Light", a visible
            // "Lighting" and a hidden "Light" are both passed over.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }
}
