package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.ui.activity.ActivityDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.AddNeighborActivity;
import at.gateway.aiyunjiayuan.ui.activity.AlertCheckActivity;
import at.gateway.aiyunjiayuan.ui.activity.AlertDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.ChooseProcessPersonActivity;
import at.gateway.aiyunjiayuan.ui.activity.CommunityActivity;
import at.gateway.aiyunjiayuan.ui.activity.NeighborActivity;
import at.gateway.aiyunjiayuan.ui.activity.RecordVoiceActivity1;
import at.gateway.aiyunjiayuan.ui.activity.SearchNeighborActivity;
import at.gateway.aiyunjiayuan.ui.activity.WarningNoticeActivity;
import at.gateway.aiyunjiayuan.ui.activity.WebviewActivity;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the public alarms of a month and of one kind, with a detail; the other screens of the row open. */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndOtherScreensTest {
    @Rule
    public Village village = new Village();

    @Test
    public void alarmsByMonthAndKind() throws Exception {
        AlertCheckActivity alerts = village.start(AlertCheckActivity.class, new Intent());
        Calendar december = Calendar.getInstance();
        december.set(2026, Calendar.DECEMBER, 10);
        alerts.onDateSet(null, december.getTimeInMillis());
        RecyclerView list = alerts.findViewById(R.id.rv_alert_check);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 2);
        EventBus.getDefault().post(new EventInteger("AddNewVisitorSubscribeActivity", 1));
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Village.tap(list.getChildAt(0).findViewById(R.id.rl_content));
        AlertDetailActivity detail = (AlertDetailActivity) village.follow();
        assertEquals("East fence beam 2", ((TextView) detail.findViewById(R.id.tv_alert_address)).getText().toString());
    }

    @Test
    public void otherScreensOpen() {
        for (Class<? extends Activity> screen : new Class[]{WarningNoticeActivity.class, CommunityActivity.class, ActivityDetailActivity.class,
                NeighborActivity.class, AddNeighborActivity.class, SearchNeighborActivity.class, ChooseProcessPersonActivity.class,
                WebviewActivity.class, RecordVoiceActivity1.class}) {
            assertFalse(screen.getSimpleName(), village.start(screen, new Intent().putExtra("weburl", "about:blank")).isFinishing());
        }
    }
}
