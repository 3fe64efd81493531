package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.ui.AlarmRecordActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.IndoorUnit;

/** A sensor of the unit goes off: the alarm screen opens with it, and its records list the alarm under today, at the time it went off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmPushOpensTheAlarmScreenThenTheRecords() throws Exception {
        ShineijiTesting.unitChosen();
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        String raised = minute.format(new Date());
        IndoorUnit.alarm(ShineijiTesting.ACCOUNT, "00124B0020A1B2C3");

        Intent opened = ShineijiTesting.nextActivity(AlarmActivity.class);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
        ListView sensors = alarm.findViewById(R.id.lv_alarm);
        assertEquals("Living room Door sensor " + alarm.getString(R.string.alarming), ((TextView) sensors.getChildAt(0)).getText().toString());

        alarm.findViewById(R.id.bt_alarm_record).performClick();
        Intent records = ShineijiTesting.nextActivity(AlarmRecordActivity.class);
        AlarmRecordActivity record = Robolectric.buildActivity(AlarmRecordActivity.class, records).setup().get();
        ListView days = record.findViewById(R.id.lv_alarm_record);
        // a date row and a record row for each day: today's alarm, and the seeded one
        ShineijiTesting.runUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
        View today = days.getAdapter().getView(0, null, days), row = days.getAdapter().getView(1, null, days);
        assertEquals(record.getString(R.string.today), ((TextView) today.findViewById(R.id.tv_date)).getText().toString());
        String shown = ((TextView) row.findViewById(R.id.tv_time_alarm)).getText().toString();
        assertTrue(shown, Arrays.asList(raised, minute.format(new Date())).contains(shown));
    }
}
