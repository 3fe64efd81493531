package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.PeopleAccessRecordFragment;
import at.gateway.aiyunjiayuan.fragment.WisdomPassMyFragment;
import at.gateway.aiyunjiayuan.ui.activity.DoorStatusActivity;
import at.gateway.aiyunjiayuan.ui.activity.PersonPasswordActivity;
import at.gateway.aiyunjiayuan.ui.activity.WisdomPassActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: cards and faces given, open-door records, the doors' link state, the personal door password set. */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {
    @Rule
    public Village village = new Village();

    @Test
    public void cardsRecordsStatesAndPassword() throws Exception {
        WisdomPassActivity pass = village.start(WisdomPassActivity.class, new Intent());
        View mine = GoodsPassTest.fragment(pass, WisdomPassMyFragment.class).getView();
        RecyclerView cards = mine.findViewById(R.id.rv_one_card);
        TextView face = mine.findViewById(R.id.tv_face_recognition);
        Village.waitFor(() -> cards.getAdapter().getItemCount() == 1 && pass.getString(R.string.go_to_apply).contentEquals(face.getText()));
        ((ViewPager) pass.findViewById(R.id.vp_my_visitors)).setCurrentItem(1);
        Village.waitFor(() -> {
            View records = GoodsPassTest.fragment(pass, PeopleAccessRecordFragment.class).getView();
            return records != null && ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2;
        });

        DoorStatusActivity doors = village.start(DoorStatusActivity.class, new Intent());
        RecyclerView states = doors.findViewById(R.id.rv_open_door_record);
        Village.waitFor(() -> states.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, doors.findViewById(R.id.tv_off_status).getVisibility());

        PersonPasswordActivity password = village.start(PersonPasswordActivity.class, new Intent());
        View edit = ((MyTitleBar) password.findViewById(R.id.titlebar)).getRightButton();
        Village.tap(edit);
        ((VerificationCodeView) password.findViewById(R.id.VerificationCodeView)).setEtText("123");
        Village.tap(edit);
        TextView full = password.findViewById(R.id.tv_long_pwd);
        Village.waitFor(() -> "0101123".contentEquals(full.getText()));
    }
}
