package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.gateway.phone.ui.NewFindEquipmentActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding a device: the indoor unit category, a unit that asked to pair listed, then bound under a name. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void unitThatAskedIsBoundUnderAName() throws Exception {
        MainActivity main = ShineijiTesting.homeTab();
        // the device chooser's "+"
        ShineijiTesting.runUntil(() -> main.findViewById(R.id.iv_add) != null);
        main.findViewById(R.id.iv_add).performClick();
        DanPingCategoryAddActivity categories = Robolectric.buildActivity(DanPingCategoryAddActivity.class,
                ShineijiTesting.nextActivity(DanPingCategoryAddActivity.class)).setup().get();
        RecyclerView kinds = categories.findViewById(R.id.rc_view);
        ShineijiTesting.runUntil(() -> kinds.getChildCount() > 0);
        ShineijiTesting.tap(kinds.getChildAt(0));
        Intent find = ShineijiTesting.nextActivity(NewFindEquipmentActivity.class);
        assertEquals("gateway", find.getStringExtra("type"));

        NewFindEquipmentActivity finding = Robolectric.buildActivity(NewFindEquipmentActivity.class, find).setup().get();
        RecyclerView found = finding.findViewById(R.id.rc_view);
        ShineijiTesting.runUntil(() -> found.getChildCount() == 1);
        assertEquals("c_1001_s1u2r0201_i", ((TextView) found.getChildAt(0).findViewById(R.id.tv_mac)).getText().toString());
        found.getChildAt(0).findViewById(R.id.bt_start).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_inputname)).setText("Hall unit");
        name.findViewById(R.id.tv_dialog_sure).performClick();

        ShineijiTesting.runUntil(() -> found.getAdapter().getItemCount() == 0);
        boolean bound = false;
        for (FriendInfo f : BaseApplication.getInstance().getDevicesFriend()) {
            bound |= "c_1001_s1u2r0201_i".equals(f.friend) && "Hall unit".equals(f.friend_name) && "gateway".equals(f.type);
        }
        assertTrue(bound);
    }
}
