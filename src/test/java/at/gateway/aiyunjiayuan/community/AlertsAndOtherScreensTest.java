/*
 * Two Robolectric tests work through community screens using the Village rule. village.start opens
 * a screen, follow yields the activity the app opened and next its intent, and the static tap, row
 * and waitFor helpers click views, fetch list rows and poll conditions. The first test narrows the
 * public alarm list by month and then by kind and opens one alarm's detail. The second opens the
 * remaining screens one by one and checks what a single interaction shows or starts. searchOpened
 * peeks at the started-activity queue without removing from it, so a later village.next() still
 * takes the search screen.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.ActivityDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.AlertCheckActivity;
import at.gateway.aiyunjiayuan.ui.activity.AlertDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.ChooseProcessPersonActivity;
import at.gateway.aiyunjiayuan.ui.activity.CommunityActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyActivityActivity;
import at.gateway.aiyunjiayuan.ui.activity.NeighborActivity;
import at.gateway.aiyunjiayuan.ui.activity.RecordVoiceActivity1;
import at.gateway.aiyunjiayuan.ui.activity.SearchNeighborActivity;
import at.gateway.aiyunjiayuan.ui.activity.WarningNoticeActivity;
import at.gateway.aiyunjiayuan.ui.activity.WebviewActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The public alarms of a month and of one kind, with a detail; the other screens of the row, each through its own clicks. */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndOtherScreensTest {
    @Rule
    public Village village = new Village();

    @Test
    public void alarmsByMonthAndKind() throws Exception {
        AlertCheckActivity alerts = village.start(AlertCheckActivity.class, new Intent());
        Calendar december = Calendar.getInstance();
        december.set(2026, Calendar.DECEMBER, 10);
        // The month is chosen by calling onDateSet directly with a time in December, without
        // opening the picker. Two alarms are then expected in the list.
        alerts.onDateSet(null, december.getTimeInMillis());
        RecyclerView list = alerts.findViewById(R.id.rv_alert_check);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the second kind on the kind picker's wheel
        Village.waitFor(() -> {
            Village.tap(alerts.findViewById(R.id.rl_type));
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) kinds.findViewById(android.R.id.custom)).getChildAt(0)).setValue(1);
        Village.tap(kinds.getButton(AlertDialog.BUTTON_POSITIVE));
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Village.tap(Village.row(list, 0).findViewById(R.id.rl_content));
        AlertDetailActivity detail = (AlertDetailActivity) village.follow();
        assertEquals("East fence beam 2", ((TextView) detail.findViewById(R.id.tv_alert_address)).getText().toString());
    }

    @Test
    public void otherScreensOfTheRow() throws Exception {
        TextView days = village.start(WarningNoticeActivity.class, new Intent()).findViewById(R.id.tv_day);
        // The day count comes from the server's answer, so this checks that the notice screen
        // shows it unchanged.
        assertEquals("Safe for 1246 days", days.getText().toString());

        // community activities: a row opens its detail, the title's button the user's own
        CommunityActivity community = village.start(CommunityActivity.class, new Intent());
        RecyclerView activities = community.findViewById(R.id.rv_community_activity);
        Village.tap(Village.row(activities, 0).findViewById(R.id.rl_content));
        // Only the start intent is checked; the detail screen itself is never built.
        assertEquals(ActivityDetailActivity.class.getName(), village.next().getComponent().getClassName());
        Village.tap(((MyTitleBar) community.findViewById(R.id.titlebar)).getRightButton());
        assertEquals(MyActivityActivity.class.getName(), village.next().getComponent().getClassName());

        // neighbours: add one, whose search opens once its bar has slid up; a contact searched the same way
        Village.tap(((MyTitleBar) village.start(NeighborActivity.class, new Intent()).findViewById(R.id.titlebar)).getRightButton());
        // follow builds the add-neighbour screen, and its search bar is tapped there.
        Village.tap(village.follow().findViewById(R.id.ll_search));
        // The search opens only after the bar's slide animation, so the poll keeps idling until it
        // is queued. village.next() then takes it off the queue.
        Village.waitFor(AlertsAndOtherScreensTest::searchOpened);
        village.next();
        Village.tap(village.start(ChooseProcessPersonActivity.class, new Intent()).findViewById(R.id.ll_search));
        Village.waitFor(AlertsAndOtherScreensTest::searchOpened);

        WebView web = village.start(WebviewActivity.class, new Intent().putExtra("weburl", "about:blank")).findViewById(R.id.webview);
        // The page URL must come from the weburl extra.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // a press too short to record
        RecordVoiceActivity1 voice = village.start(RecordVoiceActivity1.class, new Intent());
        View record = voice.findViewById(R.id.img_record_voice);
        // The press goes down at 0 ms and up at 10 ms, which must be refused with the too-short
        // toast.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(voice.getString(R.string.recording_too_short), ShadowToast.getTextOfLatestToast());
    }

    /** Whether the search screen is the next the app started. */
    private static boolean searchOpened() {
        // peek leaves the intent in the queue for the caller to take.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && SearchNeighborActivity.class.getName().equals(next.getComponent().getClassName());
    }
}
