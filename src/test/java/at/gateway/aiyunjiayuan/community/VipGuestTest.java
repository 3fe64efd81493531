/*
 * Signs the staff account in through SignInTest. It walks from the face notice screen's VIP bar to
 * guest experience, its record list, and one record's detail with the guest's name and equipment.
 * After logging out from settings, the resident signs in. The VIP bar is then gone, and the face
 * recognition bar opens face capture, whose tip shows the licence refusal message. The private tap
 * finds a bar by its visible words, so this path depends on on-screen text, not on ids.
 */
package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.ui.activity.GuestExperienceActivity;
import at.gateway.aiyunjiayuan.ui.activity.NoticeFaceActivity;
import at.gateway.aiyunjiayuan.ui.activity.SettingActivity;
import at.gateway.aiyunjiayuan.ui.activity.VipRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.VipRecordDetailActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VIP guests only for a village with the face privilege; face capture stops at the refused licence. */
@RunWith(RobolectricTestRunner.class)
public class VipGuestTest {
    @Rule
    public Village village = new Village();

    @Test
    public void privilegeGatesVipGuestsAndTheLicenceRefusesCapture() throws Exception {
        // the staff member's sign-in brings the face privilege for the village
        SignInTest.signInToMain(Village.STAFF, "abc12345");
        tap(village.start(NoticeFaceActivity.class, new Intent()), R.string.vip_experience);
        // The intent comes from SignInTest.next for the expected class. Starting it through
        // village keeps the screen on the list that Village.after tears down.
        GuestExperienceActivity guest = (GuestExperienceActivity) village.start(SignInTest.next(GuestExperienceActivity.class));
        Village.tap(((MyTitleBar) guest.findViewById(R.id.titlebar)).getRightButton());
        VipRecordActivity records = (VipRecordActivity) village.follow();
        RecyclerView list = records.findViewById(R.id.rv_vip_record);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Village.tap(Village.row(list, 0).findViewById(R.id.rl_content));
        VipRecordDetailActivity detail = (VipRecordDetailActivity) village.follow();
        TextView name = detail.findViewById(R.id.tv_user_name);
        // The record's detail loads after the screen opens, so the name is waited for; the
        // equipment is read once the name shows.
        Village.waitFor(() -> "Zhao Lei".contentEquals(name.getText()));
        assertEquals("North gate", ((TextView) detail.findViewById(R.id.tv_equipment)).getText().toString());

        // signed out, the resident signs in without it
        Village.tap(village.start(SettingActivity.class, new Intent()).findViewById(R.id.btn_logout));
        SignInTest.signInToMain(Village.RESIDENT, "abc12345");
        NoticeFaceActivity without = village.start(NoticeFaceActivity.class, new Intent());
        // GONE rather than INVISIBLE: the bar takes no space, and Village.tap would refuse it.
        assertEquals(View.GONE, without.findViewById(R.id.rl_honour_face_notice).getVisibility());
        tap(without, R.string.face_recognition);
        FaceLivenessExpActivity capture = (FaceLivenessExpActivity) village.start(SignInTest.next(FaceLivenessExpActivity.class));
        // The expected tip is built from the app's own format string with the refusal text, so it
        // follows the resource's wording.
        assertEquals(capture.getString(R.string.face_licence_refused_, "licence YOUR_LICENSE_ID refused"),
                ((TextView) capture.findViewById(R.id.tv_tip)).getText().toString());
    }

    /** Taps the bar that shows the words. */
    private static void tap(Activity screen, int words) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(words), View.FIND_VIEWS_WITH_TEXT);
        // The words sit in a text view inside the bar, and its parent takes the tap. If no view
        // shows the words, get(0) throws IndexOutOfBoundsException.
        Village.tap((View) found.get(0).getParent());
    }
}
