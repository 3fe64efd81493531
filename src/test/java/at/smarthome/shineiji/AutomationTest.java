package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.TimeLinkAgeActivity;
import at.smarthome.shineiji.ui.TimeLinkageListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ZigbeeCoordinator;

/** Automations, from the settings tab: the unit's timer linkages listed, one switched on, then edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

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
        assertEquals(R.drawable.switch_off_set, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        ShineijiTesting.runUntil(() -> shadowOf(((ImageButton) list.getChildAt(0).findViewById(R.id.ib_toggle)).getDrawable())
                .getCreatedFromResId() == R.drawable.switch_on_set);

        ShineijiTesting.tap(list.getChildAt(0));
        TimeLinkAgeActivity edit = Robolectric.buildActivity(TimeLinkAgeActivity.class,
                ShineijiTesting.nextActivity(TimeLinkAgeActivity.class)).setup().get();
        EditText name = edit.findViewById(R.id.et_time_linkage);
        ShineijiTesting.runUntil(() -> "Morning light".equals(name.getText().toString()));
        assertEquals("07:00", ((TextView) edit.findViewById(R.id.tv_exe_time)).getText().toString());
        name.setText("Morning lamp");
        edit.findViewById(R.id.bt_right).performClick();
        ShineijiTesting.runUntil(edit::isFinishing);
        JSONObject kept = ZigbeeCoordinator.state(BaseApplication.getInstance().getNowDeviceFriend().friend)
                .getJSONObject("linkages").getJSONArray("timer_control_manager").getJSONObject(0);
        assertEquals("Morning lamp", kept.getString("control_name"));
        assertEquals(25200, kept.getInt("exe_time"));
        assertEquals(1, kept.getInt("state"));
    }
}
