package at.smarthome.zigbee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import at.smarthome.zigbee.ui.main.GestureLockActivity;
import at.smarthome.zigbee.ui.main.ZBHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Z1: the coordinator's home, opened from its tile on the main screen's home tab, shows its rooms; it is armed at once and disarmed with the gesture password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZigbeeHomeTest extends ZigbeeTest {

    @Test
    public void roomsThenArmAndDisarm() throws Exception {
        ZBHomePageActivity home = home();
        waitFor(home, "Kitchen");

        defendButton(home, R.id.bt_leave).performClick();
        waitUntil("armed away", () -> "out".equals(coordinator().optString("security_mode")));

        defendButton(home, R.id.bt_disarm).performClick();
        GestureLockActivity gesture = next(home);
        gesture.OnGestureFinish(GESTURE);
        Intent asked = gesture.getIntent();
        shadowOf(home).receiveResult(asked, shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        waitUntil("disarmed", () -> "disarm".equals(coordinator().optString("security_mode")));
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
    }

    /** A button of the defence popup that the mode icon opens. */
    private static android.view.View defendButton(ZBHomePageActivity home, int id) {
        home.findViewById(R.id.iv_mode).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }
}
