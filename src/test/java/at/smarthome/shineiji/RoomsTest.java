/*
 * Opens the settings tab, then the room editor, and adds a room through its dialog. The home is
 * built directly with devClassType "gateway" after unitChosen has linked to the unit. The room
 * editor is built from the intent the edit button started. Its list holds one row per room plus
 * the add row, so the count goes from 3 to 4, and the new room shows at index 2, after the two
 * existing rooms.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.SNRoomManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rooms, from the settings tab: the unit's rooms listed, and one added. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    @Test
    public void roomAddedToTheUnit() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        home.findViewById(R.id.ll_setting).performClick();
        // The tab's edit button only exists once the looper has run after the click, so it is
        // polled for.
        ShineijiTesting.runUntil(() -> home.findViewById(R.id.bt_room_edit) != null);
        home.findViewById(R.id.bt_room_edit).performClick();
        SNRoomManageActivity rooms = Robolectric.buildActivity(SNRoomManageActivity.class,
                ShineijiTesting.nextActivity(SNRoomManageActivity.class)).setup().get();
        // The test waits on both the adapter's count and the laid-out children, because rows are
        // read by child index below.
        RecyclerView list = rooms.findViewById(R.id.room_manage_listview);
        // the unit's two rooms and the add row
        ShineijiTesting.runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        // Index 2 is the add row, the last of the three.
        list.getChildAt(2).findViewById(R.id.tv_add).performClick();
        // Taken as the latest dialog, so no other dialog may appear between the click and this
        // line.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_add_room_editname)).setText("Study");
        // Confirming the dialog adds the room; the wait below needs four rows, both in the adapter
        // and laid out.
        add.findViewById(R.id.dialog_add_room_sure).performClick();
        ShineijiTesting.runUntil(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        // The new room takes index 2, just after the unit's two rooms.
        assertEquals("Study", ((TextView) list.getChildAt(2).findViewById(R.id.item_roommanage_roomname)).getText().toString());
    }
}
