package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import at.smarthome.shineiji.ui.SNHomePageActivity;
import at.smarthome.shineiji.ui.TimeLinkageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Automations, from the settings tab: the unit's timer linkages listed, and one switched on. */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

    @Test
    public void timerLinkageListedAndEnabled() throws Exception {
        ShineijiTesting.unitChosen();
        SNHomePageActivity home = Robolectric.buildActivity(SNHomePageActivity.class,
                new Intent().putExtra("devClassType", "gateway")).setup().get();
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
    }
}
