package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import at.gateway.aiyunjiayuan.SignInTest;
import at.gateway.aiyunjiayuan.fragment.GoodsPassApplyFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassCheckPassedFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassManageFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassRecordFragment;
import at.gateway.aiyunjiayuan.fragment.GoodsPassWaitFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.SettingActivity;
import at.gateway.aiyunjiayuan.widget.customview.VerificationCodeView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A resident applies for a goods pass with a picture, staff approve it, the gate guard lets it out, the resident sees it let out. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPassTest {
    /** The village's gate guard (role 301, who lets passes out), as the village server lists its members. */
    private static final String GUARD = "13800000004";
    @Rule
    public Village village = new Village();

    @Test
    public void appliedApprovedLetOutAndSeen() throws Exception {
        GoodsPassActivity goods = (GoodsPassActivity) village.fromMain(R.id.rb_online_property, R.string.goods_pass);
        // the apply tab
        Village.page(goods, 1);
        Fragment apply = fragment(goods, GoodsPassApplyFragment.class);
        View form = apply.getView();
        ((EditText) form.findViewById(R.id.et_reason)).setText("Moving out");
        ((EditText) form.findViewById(R.id.et_goods_describe)).setText("A sofa");
        ((TextView) form.findViewById(R.id.tv_moving_time)).setText("2026-12-20");
        File picture = File.createTempFile("sofa", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        RecyclerView pictures = form.findViewById(R.id.rv_add_picture);
        Village.tapScrolled(pictures.getChildAt(0));
        apply.onActivityResult(188, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Village.tapScrolled(form.findViewById(R.id.btn_submit));
        Dialog code = ShadowDialog.getLatestDialog();
        ((VerificationCodeView) code.findViewById(R.id.VerificationCodeView)).setEtText("0000");
        Village.tap(code.findViewById(R.id.tv_sure));
        Village.waitFor(() -> goods.getString(R.string.error_certificate_number).equals(ShadowToast.getTextOfLatestToast()));
        // a wrong number closes the dialog: submitted again
        Village.tapScrolled(form.findViewById(R.id.btn_submit));
        code = ShadowDialog.getLatestDialog();
        ((VerificationCodeView) code.findViewById(R.id.VerificationCodeView)).setEtText("1234");
        Village.tap(code.findViewById(R.id.tv_sure));
        Village.waitFor(() -> goods.getString(R.string.goods_pass_apply_success).equals(ShadowToast.getTextOfLatestToast()));

        village.as(Village.STAFF);
        GoodsPassManagementActivity management = (GoodsPassManagementActivity) village.fromMain(R.id.rb_property_assistant, R.string.article_pass);
        // two pages on, the waiting page's view goes; back on it, it is made again and lists the pass again
        Fragment waiting = fragment(management, GoodsPassWaitFragment.class);
        Village.page(management, 2);
        ViewPager pages = management.findViewById(R.id.vp_my_visitors);
        Village.waitFor(() -> {
            pages.computeScroll(); // as each frame drawn does, until the scroll settles
            return waiting.getView() == null;
        });
        GoodsPassManageDetailActivity detail = (GoodsPassManageDetailActivity) open(village, management, GoodsPassWaitFragment.class, 0);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_let_pass_picture_list)).getAdapter().getItemCount());
        // waiting: refuse and approve, no release
        assertFalse(detail.findViewById(R.id.btn_submit).isShown());
        assertTrue(detail.findViewById(R.id.btn_refuse).isShown());
        tapShown(detail.findViewById(R.id.btn_pass));
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        Village.waitFor(detail::isFinishing);

        // signed out, the gate guard signs in with the role the village gives and lets it out from the approved pass's row
        Village.tap(village.start(SettingActivity.class, new Intent()).findViewById(R.id.btn_logout));
        MainActivity guard = SignInTest.signInToMain(GUARD, "abc12345");
        Village.tap(guard.findViewById(R.id.rb_property_assistant));
        GoodsPassManagementActivity gate = (GoodsPassManagementActivity) village.fromMain(guard, R.string.article_pass);
        GoodsPassManageDetailActivity approved = (GoodsPassManageDetailActivity) open(village, gate, GoodsPassCheckPassedFragment.class, 2);
        assertFalse(approved.findViewById(R.id.btn_pass).isShown());
        tapShown(approved.findViewById(R.id.btn_submit));
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        Village.waitFor(approved::isFinishing);
        assertEquals(approved.getString(R.string.release_success), ShadowToast.getTextOfLatestToast());
        // the let-out tab names the resident's room
        View letOut = row((GoodsPassManagementActivity) village.fromMain(guard, R.string.article_pass), GoodsPassManageFragment.class, 3);
        assertEquals("Building 1 Unit 1 Room 0101", ((TextView) letOut.findViewById(R.id.tv_room_number)).getText().toString());

        village.as(Village.RESIDENT);
        RecyclerView records = fragment(village.start(GoodsPassActivity.class, new Intent()), GoodsPassRecordFragment.class)
                .getView().findViewById(R.id.recyclerView);
        Village.waitFor(() -> records.getAdapter().getItemCount() == 1);
        assertEquals(goods.getString(R.string.passed1), ((TextView) Village.row(records, 0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("Sun Qiang", ((TextView) Village.row(records, 0).findViewById(R.id.tv_person)).getText().toString());
    }

    /** Opens the one pass on the management tab (its page of the pager) from its row. */
    private static Activity open(Village village, GoodsPassManagementActivity management, Class<? extends Fragment> tab, int page) throws Exception {
        Village.tap(row(management, tab, page).findViewById(R.id.ll_content));
        Activity detail = village.follow();
        Village.waitFor(() -> "A sofa".contentEquals(((TextView) detail.findViewById(R.id.tv_describe)).getText()));
        return detail;
    }

    /** The one pass's row on the management tab (its page of the pager). */
    private static View row(GoodsPassManagementActivity management, Class<? extends Fragment> tab, int page) throws Exception {
        Village.page(management, page);
        Village.waitFor(() -> {
            Fragment shown = fragment(management, tab);
            return shown.getView() != null && ((RecyclerView) shown.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1;
        });
        return Village.row(fragment(management, tab).getView().findViewById(R.id.recyclerView), 0);
    }

    /** Taps the button once it shows, as a finger can only tap what shows. */
    private static void tapShown(View button) {
        assertTrue(button.isShown());
        Village.tap(button);
    }

    static Fragment fragment(FragmentActivity screen, Class<? extends Fragment> kind) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f;
        }
        throw new AssertionError(kind + " not shown");
    }
}
