/*
 * Opens the unit's home through unitHome and waits for two rooms and two device rows. It then taps
 * the first device row, which must be the Ceiling light. The row's state text must change from
 * what it first showed to the kai string. The device list is looked up only after the wait, since
 * it may not exist before.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The indoor unit's home, opened from its tile on the main screen's home tab: its rooms and devices, and a device switched. */
@RunWith(RobolectricTestRunner.class)
public class UnitHomeTest {

    @Test
    public void roomsAndDevicesListedAndALightSwitchedOn() throws Exception {
        SNHomePageActivity home = ShineijiTesting.unitHome();
        RecyclerView rooms = home.findViewById(R.id.main_recyclerView);
        // The null check comes first so the cast to RecyclerView only runs once the device list
        // exists.
        ShineijiTesting.runUntil(() -> rooms.getAdapter().getItemCount() == 2 && home.findViewById(R.id.devicecategory_fullyListview) != null
                && ((RecyclerView) home.findViewById(R.id.devicecategory_fullyListview)).getChildCount() == 2);
        RecyclerView devices = home.findViewById(R.id.devicecategory_fullyListview);

        TextView light = devices.getChildAt(0).findViewById(R.id.tv_device_name);
        TextView state = devices.getChildAt(0).findViewById(R.id.tv_state);
        assertEquals("Ceiling light", light.getText().toString());
        // The first text is kept so the wait ends on any change; the assert below then pins the
        // new text to kai.
        String off = state.getText().toString();
        // Tapped through the window at the row's centre, as a finger would, not by performClick.
        ShineijiTesting.tap(devices.getChildAt(0));
        ShineijiTesting.runUntil(() -> !off.equals(state.getText().toString()));
        assertEquals(home.getString(R.string.kai), state.getText().toString());
    }
}
