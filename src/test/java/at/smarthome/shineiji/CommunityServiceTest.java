/*
 * Binds a village to the chosen unit, files a repair through RequestFixActivity, then opens
 * FixListActivity for repairs and reads the single notice in ComunityDetailActivity. The village
 * is bound before the request screen is built. The list is opened only after the request screen is
 * finishing, so the filed repair is there to be shown.
 */
package at.smarthome.shineiji;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.shineiji.ui.shineiji.ComunityDetailActivity;
import at.smarthome.shineiji.ui.shineiji.FixListActivity;
import at.smarthome.shineiji.ui.shineiji.RequestFixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A repair asked of the building's management centre is kept among the repair notices and read in full. */
@RunWith(RobolectricTestRunner.class)
public class CommunityServiceTest {

    @Test
    public void repairRequestedThenListedAndRead() throws Exception {
        // A unit is chosen first; the village below is bound for it.
        ShineijiTesting.unitChosen();
        // the unit's village, bound as the community screen binds it
        FriendInfo village = new FriendInfo();
        village.friend = "1001";
        village.friend_name = "Sunny Garden";
        village.type = "village";
        BaseApplication.getInstance().baseBindCommunity(village);

        RequestFixActivity request = Robolectric.buildActivity(RequestFixActivity.class).setup().get();
        ((EditText) request.findViewById(R.id.edt_description_request_fix)).setText("Kitchen tap leaks");
        request.findViewById(R.id.btn_sure_request_fix).performClick();
        // The notices are read only once the request screen finishes after the sure button.
        ShineijiTesting.runUntil(request::isFinishing);

        // The list screen takes the kind of notice from the "type" extra, here "repair".
        FixListActivity notices = Robolectric.buildActivity(FixListActivity.class, new Intent().putExtra("type", "repair")).setup().get();
        ListView rows = notices.findViewById(R.id.lv_fix_notice);
        // Exactly one row is expected, the repair just filed.
        ShineijiTesting.runUntil(() -> rows.getChildCount() == 1);
        // The row's rl_take_look_fix_notice view, not the row itself, is tapped to open the detail
        // screen.
        ShineijiTesting.tap(rows.getChildAt(0).findViewById(R.id.rl_take_look_fix_notice));
        ComunityDetailActivity detail = Robolectric.buildActivity(ComunityDetailActivity.class,
                ShineijiTesting.nextActivity(ComunityDetailActivity.class)).setup().get();
        // The detail shows the description typed into the request, unchanged.
        assertEquals("Kitchen tap leaks", ((TextView) detail.findViewById(R.id.tv_content_comunity)).getText().toString());
    }
}
