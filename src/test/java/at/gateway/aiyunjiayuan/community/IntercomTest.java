/*
 * Drives the visual intercom tile on the village tab as the resident. The call list shows two
 * calls with their durations and leads to the guide screen. Then the intercom rules screen
 * forwards calls to the second family row, and that member's phone shows on the rules screen and
 * again on a freshly started one. Each wait goes through Village.waitFor, which idles the main
 * looper until the server's reply lands or about ten seconds pass, then fails with "timed out".
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.ui.activity.IntercomRulesActivity;
import at.gateway.aiyunjiayuan.ui.activity.TalkBackRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.TalkBackRecordGuideActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Intercom calls listed with their guide; calls forwarded to a family member's phone, and kept. */
@RunWith(RobolectricTestRunner.class)
public class IntercomTest {
    @Rule
    public Village village = new Village();

    @Test
    public void recordsAndForwarding() throws Exception {
        // fromMain finds the tile by its string on the tab's grid and taps it until the app starts
        // a screen, then builds that screen.
        TalkBackRecordActivity records = (TalkBackRecordActivity) village.fromMain(R.id.rb_village, R.string.visual_intercom);
        RecyclerView calls = records.findViewById(R.id.rv_record);
        Village.waitFor(() -> calls.getAdapter().getItemCount() == 2);
        // the duration's label stands apart from the time; an unanswered call, with no duration, lasted none
        assertEquals("Call: 00:00:35", ((TextView) Village.row(calls, 0).findViewById(R.id.tv_call_time)).getText().toString());
        // The second row is only bound once it is scrolled into the list; without the wait,
        // findViewHolderForAdapterPosition(1) returns null.
        calls.scrollToPosition(1);
        Village.waitFor(() -> calls.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Call: 00:00:00", ((TextView) calls.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_call_time)).getText().toString());
        Village.tap(records.findViewById(R.id.rl_guide));
        assertEquals(TalkBackRecordGuideActivity.class, village.follow().getClass());

        IntercomRulesActivity rules = village.start(IntercomRulesActivity.class, new Intent());
        RecyclerView family = rules.findViewById(R.id.rv_intercom_rules);
        // a bar that gives no back art shows the bar's own back mark
        assertNotNull(((TextView) rules.findViewById(R.id.tv_back)).getCompoundDrawables()[0]);
        Village.waitFor(() -> family.getAdapter().getItemCount() == 2);
        // The order is: the switch, then the second family row (scrolled into view as a finger
        // would), then the bar's right button. The bound phone shows only after the server
        // answers.
        Village.tap(rules.findViewById(R.id.switchview));
        Village.tapScrolled(Village.row(family, 1).findViewById(R.id.rl_content));
        Village.tap(((MyTitleBar) rules.findViewById(R.id.titlebar)).getRightButton());
        TextView phone = rules.findViewById(R.id.tv_binding_phone);
        Village.waitFor(() -> "13800000003".contentEquals(phone.getText()));

        // A new rules screen reads the forwarding back, so the same number here shows it was kept
        // and not only shown on the first screen.
        TextView kept = village.start(IntercomRulesActivity.class, new Intent()).findViewById(R.id.tv_binding_phone);
        Village.waitFor(() -> "13800000003".contentEquals(kept.getText()));
    }
}
