/*
 * Drives the door-access screens under Robolectric through the Village rule, signed in as the
 * resident unless `village.as` switches to staff. The first test covers the whole resident path:
 * the smart pass card and face state, the second pager page of access records, and the personal
 * door password. It then switches to staff for the door status list. The second test checks that
 * the door status screen leaves the app's screen-on receivers as it found them. The third starts
 * the main screen as an open-door notice would and checks the records screen it leads to.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.fragment.PeopleAccessRecordFragment;
import at.gateway.aiyunjiayuan.fragment.WisdomPassMyFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.DoorStatusActivity;
import at.gateway.aiyunjiayuan.ui.activity.OpenDoorRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.PersonPasswordActivity;
import at.gateway.aiyunjiayuan.ui.activity.WisdomPassActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cards and faces given, open-door records, the doors' link state, the personal door password set. */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {
    /**
     * Each test gets a fresh Village rule, which the tests use for sign-in, starting screens and
     * switching roles.
     */
    @Rule
    public Village village = new Village();

    @Test
    public void cardsRecordsStatesAndPassword() throws Exception {
        // The village tab's wise pass entry; `fromMain` taps the tab first, then the entry with
        // that label.
        WisdomPassActivity pass = (WisdomPassActivity) village.fromMain(R.id.rb_village, R.string.wise_pass);
        View mine = GoodsPassTest.fragment(pass, WisdomPassMyFragment.class).getView();
        RecyclerView cards = mine.findViewById(R.id.rv_one_card);
        TextView face = mine.findViewById(R.id.tv_face_recognition);
        // Both the one card and the face text come from asynchronous loads, so the test waits for
        // both; `go_to_apply` means no face is registered yet.
        Village.waitFor(() -> cards.getAdapter().getItemCount() == 1 && pass.getString(R.string.go_to_apply).contentEquals(face.getText()));
        // "apply" opens the face capture
        Village.tap(mine.findViewById(R.id.ll_content));
        // The face capture screen is only checked as the next started intent and is never built.
        assertEquals(FaceLivenessExpActivity.class.getName(), village.next().getComponent().getClassName());
        ((ViewPager) pass.findViewById(R.id.vp_my_visitors)).setCurrentItem(1);
        // The records fragment's view may still be null right after the page switch, so the null
        // check sits inside the wait; two records are expected.
        Village.waitFor(() -> {
            View records = GoodsPassTest.fragment(pass, PeopleAccessRecordFragment.class).getView();
            return records != null && ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2;
        });

        // Started directly, without going through the main screen.
        PersonPasswordActivity password = village.start(PersonPasswordActivity.class, new Intent());
        // The title bar's right button serves twice: the first tap starts editing and the second
        // submits the code entered in between.
        View edit = ((MyTitleBar) password.findViewById(R.id.titlebar)).getRightButton();
        Village.tap(edit);
        ((VerificationCodeView) password.findViewById(R.id.VerificationCodeView)).setEtText("123");
        Village.tap(edit);
        TextView full = password.findViewById(R.id.tv_long_pwd);
        // The full password is a fixed prefix followed by the three digits entered, so "123" gives
        // "0101123".
        Village.waitFor(() -> "0101123".contentEquals(full.getText()));

        // From here on the role is staff, whose property assistant tab holds the equipment monitor
        // entry.
        village.as(Village.STAFF);
        DoorStatusActivity doors = (DoorStatusActivity) village.fromMain(R.id.rb_property_assistant, R.string.equitment_monitor);
        RecyclerView states = doors.findViewById(R.id.rv_open_door_record);
        Village.waitFor(() -> states.getAdapter().getItemCount() == 2);
        // Two door states listed and the off-status label gone means no door is reported offline.
        assertEquals(View.GONE, doors.findViewById(R.id.tv_off_status).getVisibility());
    }

    @Test
    public void leavingTheDoorStatesEndsTheirPolling() throws Exception {
        // Only staff reach the door status screen, so the role is set before it is built.
        village.as(Village.STAFF);
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // The receiver count before the screen exists is the baseline; other receivers may already
        // listen for screen-on.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(screenOn).size();
        // `setup()` runs create, start, resume and visible, so any receiver registered in those
        // steps is in place.
        ActivityController<DoorStatusActivity> doors = Robolectric.buildActivity(DoorStatusActivity.class).setup();
        // the screen turned on starts the polling
        RuntimeEnvironment.getApplication().sendBroadcast(screenOn);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the screen down the normal way so its teardown code runs.
        doors.pause().stop().destroy();
        // An equal count proves every screen-on receiver the screen added was removed on destroy.
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(screenOn).size());
    }

    @Test
    public void anOpenDoorNoticeOpensTheRecords() throws Exception {
        // the main screen as a pushed open-door notice starts it (through WelcomeActivity)
        village.start(MainActivity.class, new Intent().putExtra("village_community", true).putExtra("sub_type", "behome"));
        // `follow` builds the screen the app started last, here the open-door records reached from
        // the notice.
        RecyclerView records = ((OpenDoorRecordActivity) village.follow()).findViewById(R.id.rv_open_door_record);
        // the resident's own two records of the village's three
        Village.waitFor(() -> records.getAdapter().getItemCount() == 2);
        // A single view holder of type 0 is bound to each row in turn, so rows off screen are
        // checked too.
        RecyclerView.ViewHolder row = records.getAdapter().createViewHolder(records, 0);
        for (int i = 0; i < 2; i++) {
            records.getAdapter().bindViewHolder(row, i);
            // Both of the resident's records carry the same name and back-home text.
            assertEquals("Li Ming is back home", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
    }
}
