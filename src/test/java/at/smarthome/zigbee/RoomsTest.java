/*
 * Covers rooms: RoomManageActivity's add, rename and delete dialogs, and the app's
 * AddRoomActivity. Results are checked in the coordinator's "rooms" array through roomNames, which
 * lists each room_name in array order. The first test drives rename and delete through
 * rooms.onClick, passing the room's index in that array, so it relies on the screen listing rooms
 * in the coordinator's order. The second test taps the row's own rename button and checks that the
 * room's room_class_type survives.
 */
package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import at.gateway.aiyunjiayuan.ui.activity.AddRoomActivity;
import at.smarthome.zigbee.ui.main.RoomManageActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z5 and the app's add-room screen: rooms are added, renamed and deleted on the coordinator. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomsTest extends ZigbeeTest {

    @Test
    public void roomsAddedRenamedDeleted() throws Exception {
        ZBHomePageActivity home = home();
        // "Kitchen" on the home page shows that the home's data has loaded before settings is
        // opened.
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_my_room).performClick();
        RoomManageActivity rooms = next(settings);
        // "Study" being listed shows that the room list has loaded before the add.
        waitFor(rooms, "Study");

        rooms.findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_add_room_editname)).setText("Attic");
        add.findViewById(R.id.dialog_add_room_sure).performClick();
        waitFor(rooms, "Attic");
        // The name is checked in the coordinator's array as well as on screen.
        assertTrue(roomNames().contains("Attic"));

        // onClick is called with a null view, the room's index in the coordinator's array and the
        // row's rename id, just as a tap on the row's rename button would send it.
        rooms.onClick(null, roomNames().indexOf("Attic"), R.id.item_roommanage_write_set);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_write_room_editname)).setText("Loft");
        rename.findViewById(R.id.dialog_write_room_sure).performClick();
        waitFor(rooms, "Loft");

        rooms.onClick(null, roomNames().indexOf("Loft"), R.id.item_roommanage_delete_set);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_room_sure).performClick();
        // Waits for the screen to drop the name first, then checks that the coordinator's array no
        // longer holds it.
        waitUntil("the room gone from the list", () -> !texts(rooms).contains("Loft"));
        assertFalse(roomNames().contains("Loft"));
    }

    @Test
    public void renameAfterAnAddKeepsTheRoomsType() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_my_room).performClick();
        RoomManageActivity rooms = next(settings);
        waitFor(rooms, "Study");

        // the add dialog picks the first type (living room) for the new room
        rooms.findViewById(R.id.tv_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_add_room_editname)).setText("Attic");
        add.findViewById(R.id.dialog_add_room_sure).performClick();
        waitFor(rooms, "Attic");

        // The Study row is found by its text. If several rows match, the last one is kept.
        RecyclerView rows = rooms.findViewById(R.id.room_manage_listview);
        View study = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Study")) {
                study = rows.getChildAt(i);
            }
        }
        // A real tap on the row's rename button, unlike the direct onClick in the first test.
        tap(study.findViewById(R.id.item_roommanage_write_set));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_write_room_editname)).setText("Library");
        rename.findViewById(R.id.dialog_write_room_sure).performClick();
        waitFor(rooms, "Library");
        JSONArray kept = coordinator().getJSONArray("rooms");
        // The renamed room is looked up by its new name's index in the coordinator's array; its
        // type must be the one it had before the rename.
        assertEquals("shufang", kept.getJSONObject(roomNames().indexOf("Library")).getString("room_class_type"));
    }

    @Test
    public void addRoomScreenAddsOfTheChosenType() throws Exception {
        link();
        // The screen is opened directly, not through the app's screens.
        AddRoomActivity add = open(AddRoomActivity.class);
        add.findViewById(at.gateway.aiyunjiayuan.R.id.rl_room_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        android.widget.ListView list = types.findViewById(at.gateway.aiyunjiayuan.R.id.lv_hour);
        // Position 4 of the type list is chosen, and is expected to be stored below as "chufang".
        list.performItemClick(list, 4, 4);
        ((EditText) add.findViewById(at.gateway.aiyunjiayuan.R.id.et_room_name)).setText("Pantry");
        add.findViewById(R.id.bt_right).performClick();
        waitUntil("the add-room screen closed", add::isFinishing);
        JSONArray rooms = coordinator().getJSONArray("rooms");
        // A new room is appended, so it is the last entry of the array.
        assertEquals("Pantry", rooms.getJSONObject(rooms.length() - 1).getString("room_name"));
        assertEquals("chufang", rooms.getJSONObject(rooms.length() - 1).getString("room_class_type"));
    }

    /**
     * room_name of every entry of the coordinator's "rooms", in array order, so indexOf gives the
     * position used by onClick.
     */
    private static java.util.List<String> roomNames() {
        return names("rooms", "room_name");
    }
}
