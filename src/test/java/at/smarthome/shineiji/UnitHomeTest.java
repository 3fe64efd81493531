package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.smarthome.shineiji.ui.SNHomePageActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The indoor unit's home, opened from its tile on the main screen's home tab: its rooms and devices, and a device switched. */
@RunWith(RobolectricTestRunner.class)
public class UnitHomeTest {

    @Test
    public void roomsAndDevicesListedAndALightSwitchedOn() throws Exception {
        MainActivity main = ShineijiTesting.homeTab();
        int tile = unitTile(ATApplication.getMyEquipment());
        ShineijiTesting.runUntil(() -> main.findViewById(R.id.viewpager) != null
                && ((ViewPager) main.findViewById(R.id.viewpager)).getChildCount() > tile);
        ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(tile).performClick();
        Intent open = ShineijiTesting.nextActivity(SNHomePageActivity.class);
        assertEquals("gateway", open.getStringExtra("devClassType"));
        ShineijiTesting.linked(linkStarted());

        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class, open).setup().get();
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

    private static int unitTile(List<at.smarthome.base.bean.FriendInfo> tiles) {
        for (int i = 0; i < tiles.size(); i++) {
            if ("1001n0101_i".equals(tiles.get(i).friend)) {
                return i;
            }
        }
        return -1;
    }

    /** The link the tile started: SocketServer aimed at the unit. */
    private static Intent linkStarted() {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("1001n0101_i".equals(s.getStringExtra("targetAccount"))) {
                return s;
            }
        }
        throw new AssertionError("no link to the unit");
    }
}
