package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import at.smarthome.zigbee.ui.main.TimeLinkAgeActivity2;
import at.smarthome.zigbee.ui.main.TimeLinkageListActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;
import at.smarthome.zigbee.ui.main.ZBSettingActivity;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Z7: a timer linkage runs a scene at a time of day; it is listed, and switched off there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LinkagesTest extends ZigbeeTest {

    @Test
    public void timerLinkageAddedAndSwitchedOff() throws Exception {
        // a scene the resident made earlier
        coordinator().getJSONArray("combs").put(new JSONObject().put("control_name", "Good morning")
                .put("room_name", "").put("scene_image", "party").put("comb_control_id", 90));
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");
        home.findViewById(R.id.iv_set).performClick();
        ZBSettingActivity settings = next(home);
        settings.findViewById(R.id.bt_time_linkage).performClick();
        TimeLinkageListActivity timers = next(settings);

        timers.findViewById(R.id.bt_right).performClick();
        Intent asked = shadowOf(timers).peekNextStartedActivity();
        TimeLinkAgeActivity2 timer = next(timers);
        ((EditText) timer.findViewById(R.id.et_time_linkage)).setText("Wake up");
        timer.findViewById(R.id.tv_exe_time).performClick();
        TimeChoiseDialog time = (TimeChoiseDialog) ShadowDialog.getLatestDialog();
        time.setSelect("07", "30");
        time.findViewById(R.id.bt_sure).performClick();
        timer.findViewById(R.id.bt_right).performClick();
        waitUntil("the timer saved", timer::isFinishing);
        shadowOf(timers).receiveResult(asked, shadowOf(timer).getResultCode(), shadowOf(timer).getResultIntent());
        waitFor(timers, "Wake up");
        JSONObject saved = coordinator().getJSONObject("linkages").getJSONArray("timer_control_manager").getJSONObject(0);
        assertEquals(7 * 3600 + 30 * 60, saved.getInt("exe_time"));

        RecyclerView rows = timers.findViewById(R.id.rc_view);
        rows.getChildAt(0).findViewById(R.id.ib_toggle).performClick();
        waitUntil("the timer switched off", () -> saved.optInt("state") == 0);
    }
}
