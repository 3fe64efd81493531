package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The indoor unit's home: its rooms and devices as the unit reports them, and a device switched. */
@RunWith(RobolectricTestRunner.class)
public class UnitHomeTest {

    @Test
    public void roomsAndDevicesListedAndALightSwitchedOn() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
        RecyclerView rooms = home.findViewById(R.id.main_recyclerView);
        ShineijiTesting.runUntil(() -> rooms.getAdapter().getItemCount() == 2 && home.findViewById(R.id.devicecategory_fullyListview) != null
                && ((RecyclerView) home.findViewById(R.id.devicecategory_fullyListview)).getChildCount() == 2);
        RecyclerView devices = home.findViewById(R.id.devicecategory_fullyListview);

        TextView light = devices.getChildAt(0).findViewById(R.id.tv_device_name);
        TextView state = devices.getChildAt(0).findViewById(R.id.tv_state);
        assertEquals("Ceiling light", light.getText().toString());
        String off = state.getText().toString();
        devices.getChildAt(0).performClick();
        ShineijiTesting.runUntil(() -> !off.equals(state.getText().toString()));
        assertEquals(home.getString(R.string.kai), state.getText().toString());
    }
}
