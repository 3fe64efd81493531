package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import at.smarthome.airbox.ui.main.AirBoxMainActivity;
import at.smarthome.airbox.ui.main.UpdateFirmwareActivity;
import at.smarthome.airbox.ui.netconfig.AirBoxConfigStepFragment4;
import at.smarthome.airbox.ui.netconfig.AirBoxWifiConfigActivity;
import at.smarthome.airbox.ui.netconfig.AirboxConfigStepFragment3;
import at.smarthome.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.HomeDevices;

/** A1-A3: the air box's readings, its Wi-Fi set-up steps and its firmware update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTest.App.class)
public class AirBoxTest extends HomeTest {

    @Test
    public void readings() throws Exception {
        use(AIR_BOX, "aqms");
        AirBoxMainActivity screen = open(new Intent(BaseApplication.getInstance(), AirBoxMainActivity.class));
        waitFor(screen, "28");
        assertEquals("A little hot", ((TextView) screen.findViewById(R.id.tv_temprature_desc)).getText().toString());
        assertEquals("A little dry", ((TextView) screen.findViewById(R.id.tv_humidity_desc)).getText().toString());
        assertEquals("Excellent", ((TextView) screen.findViewById(R.id.tv_hcho)).getText().toString());
    }

    @Test
    public void setUpGoesThroughTheBoxesOwnNetwork() throws Exception {
        AirBoxWifiConfigActivity setUp = open(new Intent(BaseApplication.getInstance(), AirBoxWifiConfigActivity.class));
        ((TextView) setUp.findViewById(R.id.tv_wifi)).setText("Home");
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        idle(200);
        assertTrue(visible(setUp) instanceof AirBoxConfigStepFragment4);
        setUp.findViewById(R.id.bt_back).performClick();
        idle(200);
        ((TextView) setUp.findViewById(R.id.tv_wifi)).setText("@AT_AQMS_01");
        setUp.findViewById(R.id.wificonfig_btn_next).performClick();
        idle(200);
        assertTrue(visible(setUp) instanceof AirboxConfigStepFragment3);
    }

    static Fragment visible(AirBoxWifiConfigActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void firmwareUpdate() throws Exception {
        use(AIR_BOX, "aqms");
        UpdateFirmwareActivity screen = open(new Intent(BaseApplication.getInstance(), UpdateFirmwareActivity.class));
        waitFor(screen, screen.getString(R.string.latest_version, "1.0.3"));
        screen.findViewById(R.id.btn_download).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), waitUntil(() -> screen.findViewById(R.id.btn_update).isEnabled()));
        screen.findViewById(R.id.btn_update).performClick();
        assertTrue(waitUntil(() -> screen.getString(R.string.airbox_update_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1.0.3", HomeDevices.data().getJSONObject("air_boxes").getJSONObject(AIR_BOX).getString("version"));
    }
}
