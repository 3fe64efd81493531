package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.ui.AlarmRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.IndoorUnit;

/** A sensor of the unit goes off: the alarm screen opens with it, and its records list the alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmPushOpensTheAlarmScreenThenTheRecords() throws Exception {
        ShineijiTesting.unitChosen();
        IndoorUnit.alarm(ShineijiTesting.ACCOUNT, "00124B0020A1B2C3");

        Intent opened = ShineijiTesting.nextActivity(AlarmActivity.class);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
        ListView sensors = alarm.findViewById(R.id.lv_alarm);
        assertEquals("Living room Door sensor " + alarm.getString(R.string.alarming), ((TextView) sensors.getChildAt(0)).getText().toString());

        alarm.findViewById(R.id.bt_alarm_record).performClick();
        Intent records = ShineijiTesting.nextActivity(AlarmRecordActivity.class);
        AlarmRecordActivity record = Robolectric.buildActivity(AlarmRecordActivity.class, records).setup().get();
        ListView days = record.findViewById(R.id.lv_alarm_record);
        // a date row and a record row for each day: the seeded alarm, and today's
        ShineijiTesting.runUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
    }
}
