package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.GoodsPassApplyFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassCheckPassedFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassRecordFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassWaitFragment;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManagementActivity;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a resident applies for a goods pass with a picture, staff approve it, the resident sees it approved. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPassTest {
    @Rule
    public Village village = new Village();

    @Test
    public void appliedApprovedAndSeen() throws Exception {
        GoodsPassActivity goods = (GoodsPassActivity) village.fromMain(R.id.rb_online_property, R.string.goods_pass);
        Fragment apply = fragment(goods, GoodsPassApplyFragment.class);
        View form = apply.getView();
        ((EditText) form.findViewById(R.id.et_reason)).setText("Moving out");
        ((EditText) form.findViewById(R.id.et_goods_describe)).setText("A sofa");
        ((TextView) form.findViewById(R.id.tv_moving_time)).setText("2026-12-20");
        File picture = File.createTempFile("sofa", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        RecyclerView pictures = form.findViewById(R.id.rv_add_picture);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 1080, 300);
        Village.tap(pictures.getChildAt(0));
        apply.onActivityResult(188, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Village.tap(form.findViewById(R.id.btn_submit));
        Dialog code = ShadowDialog.getLatestDialog();
        ((VerificationCodeView) code.findViewById(R.id.VerificationCodeView)).setEtText("0000");
        Village.tap(code.findViewById(R.id.tv_sure));
        Village.waitFor(() -> goods.getString(R.string.error_certificate_number).equals(ShadowToast.getTextOfLatestToast()));
        ((VerificationCodeView) code.findViewById(R.id.VerificationCodeView)).setEtText("1234");
        Village.tap(code.findViewById(R.id.tv_sure));
        Village.waitFor(() -> goods.getString(R.string.goods_pass_apply_success).equals(ShadowToast.getTextOfLatestToast()));

        village.as(Village.STAFF);
        GoodsPassManagementActivity management = (GoodsPassManagementActivity) village.fromMain(R.id.rb_property_assistant, R.string.article_pass);
        RecyclerView waiting = fragment(management, GoodsPassWaitFragment.class).getView().findViewById(R.id.recyclerView);
        Village.waitFor(() -> waiting.getAdapter().getItemCount() == 1);
        waiting.measure(0, 0);
        waiting.layout(0, 0, 1080, 1920);
        Village.tap(waiting.getChildAt(0).findViewById(R.id.ll_content));
        GoodsPassManageDetailActivity detail = (GoodsPassManageDetailActivity) village.follow();
        TextView describe = detail.findViewById(R.id.tv_describe);
        Village.waitFor(() -> "A sofa".contentEquals(describe.getText()));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_let_pass_picture_list)).getAdapter().getItemCount());
        // waiting: refuse and approve, no release
        assertFalse(detail.findViewById(R.id.btn_submit).isShown());
        Village.tap(detail.findViewById(R.id.btn_pass));
        Village.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        Village.waitFor(detail::isFinishing);
        ((ViewPager) management.findViewById(R.id.vp_my_visitors)).setCurrentItem(2);
        Village.waitFor(() -> {
            Fragment approved = fragment(management, GoodsPassCheckPassedFragment.class);
            return approved.getView() != null && ((RecyclerView) approved.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1;
        });
        RecyclerView approved = fragment(management, GoodsPassCheckPassedFragment.class).getView().findViewById(R.id.recyclerView);
        approved.measure(0, 0);
        approved.layout(0, 0, 1080, 1920);
        Village.tap(approved.getChildAt(0).findViewById(R.id.ll_content));
        GoodsPassManageDetailActivity passed = (GoodsPassManageDetailActivity) village.follow();
        Village.waitFor(() -> "A sofa".contentEquals(((TextView) passed.findViewById(R.id.tv_describe)).getText()));
        assertFalse(passed.findViewById(R.id.btn_pass).isShown());
        assertFalse(passed.findViewById(R.id.btn_refuse).isShown());

        village.as(Village.RESIDENT);
        RecyclerView records = fragment(village.start(GoodsPassActivity.class, new Intent()), GoodsPassRecordFragment.class)
                .getView().findViewById(R.id.recyclerView);
        Village.waitFor(() -> records.getAdapter().getItemCount() == 1);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 1920);
        assertEquals(goods.getString(R.string.audit_pass), ((TextView) records.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
    }

    static Fragment fragment(FragmentActivity screen, Class<? extends Fragment> kind) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f;
        }
        throw new AssertionError(kind + " not shown");
    }
}
