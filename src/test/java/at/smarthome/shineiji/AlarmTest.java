package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.ui.AlarmRecordActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.IndoorUnit;
import stubs.server.ZigbeeCoordinator;

/**
 * A sensor of the unit goes off: the alarm screen opens with it, and its records list the alarm under today, at the time it went off;
 * once the unit's records are cleared, a pull to refresh shows none; closed, the records leave the link on the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmPushOpensTheAlarmScreenThenTheRecords() throws Exception {
        FriendInfo unit = ShineijiTesting.unitChosen();
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        String raised = minute.format(new Date());
        IndoorUnit.alarm(ShineijiTesting.ACCOUNT, "00124B0020A1B2C3");

        Intent opened = ShineijiTesting.nextActivity(AlarmActivity.class);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, opened).setup().get();
        ListView sensors = alarm.findViewById(R.id.lv_alarm);
        assertEquals("Living room Door sensor " + alarm.getString(R.string.alarming), ((TextView) sensors.getChildAt(0)).getText().toString());

        alarm.findViewById(R.id.bt_alarm_record).performClick();
        Intent records = ShineijiTesting.nextActivity(AlarmRecordActivity.class);
        ActivityController<AlarmRecordActivity> recordScreen = Robolectric.buildActivity(AlarmRecordActivity.class, records).setup();
        AlarmRecordActivity record = recordScreen.get();
        ListView days = record.findViewById(R.id.lv_alarm_record);
        // a date row and a record row for each day: today's alarm, and the seeded one
        ShineijiTesting.runUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
        View today = days.getAdapter().getView(0, null, days), row = days.getAdapter().getView(1, null, days);
        assertEquals(record.getString(R.string.today), ((TextView) today.findViewById(R.id.tv_date)).getText().toString());
        String shown = ((TextView) row.findViewById(R.id.tv_time_alarm)).getText().toString();
        assertTrue(shown, Arrays.asList(raised, minute.format(new Date())).contains(shown));

        JSONArray logs = ZigbeeCoordinator.state(unit.friend).getJSONArray("alarm_logs");
        while (logs.length() > 0) {
            logs.remove(0);
        }
        // pulled down from the list's top as a finger pulls, past the spinner's distance
        int[] at = new int[2];
        days.getLocationInWindow(at);
        float x = at[0] + days.getWidth() / 2f, y = at[1] + 10;
        long now = SystemClock.uptimeMillis();
        days.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            days.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        days.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x, y + 400, 0));
        SwipeRefreshLayout refresh = record.findViewById(R.id.swipe_refresh_layout);
        assertTrue(refresh.isRefreshing());
        // the spinner moves to its place, whose end (which Robolectric's animations leave out) asks for the records again
        View spinner = refresh.getChildAt(1);
        ShineijiTesting.runUntil(() -> spinner.getAnimation() == null);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        ShineijiTesting.runUntil(() -> !refresh.isRefreshing() && !days.isLayoutRequested(), () -> "still refreshing");
        assertEquals(0, days.getChildCount());

        // a neighbour unit's alarm record reaches the open screen, then this unit's again: closed, the link's target is this unit
        FriendInfo neighbour = new FriendInfo();
        neighbour.friend = "c_1001_s1u1r0102_i";
        neighbour.type = "gateway";
        BaseApplication.getInstance().addDeviceFriend(neighbour);
        recordScreen.newIntent(new Intent(records).putExtra("fromUserName", neighbour.friend));
        recordScreen.newIntent(new Intent(records));
        recordScreen.pause().stop().destroy();
        assertEquals(unit.friend, SocketServer.getTargetAccount());
    }
}
