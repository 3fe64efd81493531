package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.ui.activity.GuestExperienceActivity;
import at.gateway.aiyunjiayuan.ui.activity.NoticeFaceActivity;
import at.gateway.aiyunjiayuan.ui.activity.VipRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.VipRecordDetailActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: VIP guests only for a village with the face privilege; face capture stops at the refused licence. */
@RunWith(RobolectricTestRunner.class)
public class VipGuestTest {
    @Rule
    public Village village = new Village();

    @Test
    public void privilegeGatesVipGuestsAndTheLicenceRefusesCapture() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "face_privilege", "[]");
        NoticeFaceActivity without = village.start(NoticeFaceActivity.class, new Intent());
        assertEquals(View.GONE, without.findViewById(R.id.rl_honour_face_notice).getVisibility());
        Village.tap(without.findViewById(R.id.rl_normal_face_notice));
        FaceLivenessExpActivity capture = (FaceLivenessExpActivity) village.follow();
        assertEquals(capture.getString(R.string.face_licence_refused_, "licence YOUR_LICENSE_ID refused"),
                ((TextView) capture.findViewById(R.id.tv_tip)).getText().toString());

        SPUtils.put(RuntimeEnvironment.getApplication(), "face_privilege", "[{\"village_account\":\"v1001\"}]");
        NoticeFaceActivity with = village.start(NoticeFaceActivity.class, new Intent());
        Village.tap(with.findViewById(R.id.rl_honour_face_notice));
        GuestExperienceActivity guest = (GuestExperienceActivity) village.follow();
        Village.tap(((MyTitleBar) guest.findViewById(R.id.titlebar)).getRightButton());
        VipRecordActivity records = (VipRecordActivity) village.follow();
        RecyclerView list = records.findViewById(R.id.rv_vip_record);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Village.tap(list.getChildAt(0).findViewById(R.id.rl_content));
        VipRecordDetailActivity detail = (VipRecordDetailActivity) village.follow();
        TextView name = detail.findViewById(R.id.tv_user_name);
        Village.waitFor(() -> "Zhao Lei".contentEquals(name.getText()));
        assertEquals("North gate", ((TextView) detail.findViewById(R.id.tv_equipment)).getText().toString());
    }
}
