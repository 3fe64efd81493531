package at.smarthome.infraredcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * C1 from the start: each device's control screen, opened from its cell on its room's page of the
 * home (the coordinator's, or for its thermostats the indoor unit's); a control's command changes
 * what the device keeps, and the screen shows the device's new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceScreensTest extends HomeTest {

    /**
     * Opens the device's screen from its cell, taps the control, and waits until the device keeps
     * the value in the field and the screen shows the text (none where it shows no state).
     */
    static Activity control(Activity home, String device, int control, String field, String value, String shown) throws Exception {
        Activity screen = fromRoom(home, device);
        tap(screen.findViewById(control));
        assertTrue(device + " keeps " + field + " " + value, waitUntil(() -> value.equals(kept(device).optString(field))));
        if (shown != null) {
            waitFor(screen, shown);
        }
        return screen;
    }

    /** As control, where the control opens a dialog and the choice, reading what the screen then shows, is tapped in it. */
    static void choose(Activity home, String device, int opens, int choice, String field, String value, String shown) throws Exception {
        Activity screen = fromRoom(home, device);
        tap(screen.findViewById(opens));
        assertEquals(shown, ((TextView) ShadowDialog.getLatestDialog().findViewById(choice)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(choice));
        assertTrue(device + " keeps " + field + " " + value, waitUntil(() -> value.equals(kept(device).optString(field))));
        waitFor(screen, shown);
    }

    @Test
    public void lights() throws Exception {
        Activity home = coordinatorHome();
        // the dimmer keeps its brightness as value, which its screen reads
        control(home, "Dimmer", R.id.control_light_imv_add, "value", "61", "61");
        Activity led = fromRoom(home, "LED strip");
        tap(led.findViewById(R.id.ll_color_change));
        Dialog modes = ShadowDialog.getLatestDialog();
        tap(modes.findViewById(R.id.bt_greenchange));
        tap(modes.findViewById(R.id.img_right));
        assertTrue(waitUntil(() -> "green".equals(kept("LED strip").optString("rgb_mode"))));
        waitFor(led, led.getString(R.string.green_change));
    }

    @Test
    public void heatingAndCooling() throws Exception {
        Activity home = coordinatorHome();
        // "+" steps up from the set temperature the thermostat shows
        Activity thermostat = fromRoom(home, "Thermostat");
        waitFor(thermostat, "24");
        tap(thermostat.findViewById(R.id.control_ac_imv_add));
        assertTrue(waitUntil(() -> kept("Thermostat").optInt("set_temperature") == 25));
        control(home, "Thermostat", R.id.rl_power, "power", "off", home.getString(R.string.close));
        TextView wind = control(home, "Fresh air", R.id.bt_strong_wind, "wind_speed", "wind_speed_height", null).findViewById(R.id.tv_name);
        assertTrue(waitUntil(() -> wind.getText().toString().equals(home.getString(R.string.strong_strong))));
        control(home, "Floor heating", R.id.control_hotfilm_imv_add, "set_temperature", "27", "27");
        control(home, "Central air conditioner", R.id.control_ac_imv_add, "set_temperature", "26", "26.0");
        // Very high reads apart from High (Strong wind)
        choose(home, "Central air conditioner", R.id.rl_fengsu, R.id.bt_qiangfeng, "wind_speed", "wind_speed_height_h", "Very strong wind");
        choose(home, "Water air conditioner", R.id.rl_fengsu, R.id.bt_dafeng, "wind_speed", "wind_speed_height", home.getString(R.string.strong_strong));
        choose(home, "Water air conditioner", R.id.rl_mode, R.id.bt_zhineng, "mode", "mode_cool", home.getString(R.string.refrigeration));
        control(home, "Wall thermostat", R.id.control_temp_imv_add, "set_temperature", "21", "21.0℃");
    }

    @Test
    public void remotes() throws Exception {
        Activity home = coordinatorHome();
        Activity amplifier = control(home, "Amplifier", R.id.rl_tv, "source", "source_tv", null);
        assertEquals(Color.parseColor("#009688"), ((TextView) amplifier.findViewById(R.id.tv_tv)).getCurrentTextColor());
        control(home, "Audio remote", R.id.tv_plus_volume, "volume", "1", null);
        control(home, "Projector", R.id.ib_switch, "power", "on", null);
    }

    @Test
    public void airQuality() throws Exception {
        Activity home = coordinatorHome();
        // HCHO 180 and PM2.5 130 are in the orange band, moderate; PM2.5 35 is excellent
        Activity monitor = fromRoom(home, "Air monitor");
        waitFor(monitor, "Moderate pollution");
        waitFor(monitor, "Excellent");
        waitFor(fromRoom(home, "Air detector"), "Moderate pollution");
        control(home, "Air purifier", R.id.tv_timer, "mode", "mode_hand", home.getString(R.string.custommode));
    }

    @Test
    public void dryingRackTimers() throws Exception {
        Activity rack = fromRoom(coordinatorHome(), "Drying rack");
        TextView airDry = rack.findViewById(R.id.tv_time_choise_fenggan);
        waitFor(rack, "60min");
        assertTrue(texts((View) airDry.getParent()).contains(rack.getString(R.string.rack_air_dry_time)));
        // 90 minutes of air drying: the wheel turned one row up from 60 by a finger
        tap(airDry);
        Dialog minutes = ShadowDialog.getLatestDialog();
        View wheel = minutes.findViewById(R.id.num_pic);
        LockTest.drag(minutes.getWindow().getDecorView(), wheel, -wheel.getHeight() / 5f);
        tap(minutes.findViewById(R.id.bt_sure));
        assertEquals("90min", airDry.getText().toString());
        TextView start = rack.findViewById(R.id.bt_start_fenggan);
        tap(start);
        assertTrue(waitUntil(() -> "winddry_on".equals(kept("Drying rack").optString("winddry"))));
        assertEquals(90, kept("Drying rack").optInt("winddryt"));
        assertTrue(waitUntil(() -> start.getCurrentTextColor() == Color.WHITE));
    }

    @Test
    public void dryingRackTimeCancelled() throws Exception {
        Activity rack = fromRoom(coordinatorHome(), "Drying rack");
        waitFor(rack, "30min");
        // the bake-time wheel turned from 60 to 90 by a finger, then cancelled: the rack keeps the 30 minutes shown
        tap(rack.findViewById(R.id.tv_time_choise_honggan));
        Dialog minutes = ShadowDialog.getLatestDialog();
        View wheel = minutes.findViewById(R.id.num_pic);
        LockTest.drag(minutes.getWindow().getDecorView(), wheel, -wheel.getHeight() / 5f);
        tap(minutes.findViewById(R.id.bt_cancel));
        tap(rack.findViewById(R.id.bt_start_fenggan));
        assertTrue(waitUntil(() -> "winddry_on".equals(kept("Drying rack").optString("winddry"))));
        assertEquals(30, kept("Drying rack").optInt("bakedryt"));
    }

    @Test
    public void unitThermostats() throws Exception {
        Activity unit = fromTile("Indoor unit");
        Activity split = fromRoom(unit, "Split thermostat");
        tap(split.findViewById(R.id.btn_summer_temp_modify));
        ((EditText) split.findViewById(R.id.et_summer_temp)).setText("28");
        tap(split.findViewById(R.id.btn_summer_temp_modify));
        assertTrue(waitUntil(() -> kept("Split thermostat").optInt("set_summer_temperature") == 28));
        control(unit, "Thermostat system", R.id.iv_hot_water_off, "hot_water", "hot_water_on", unit.getString(R.string.start));
    }
}
