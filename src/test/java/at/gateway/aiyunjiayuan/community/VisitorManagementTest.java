package at.gateway.aiyunjiayuan.community;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.fragment.VisitorPassManageFragment;
import at.gateway.aiyunjiayuan.ui.activity.VisitorManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.VisitorsManageActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: staff see the village's visitors by building and let an outsider at the gate in. */
@RunWith(RobolectricTestRunner.class)
public class VisitorManagementTest {
    @Rule
    public Village village = new Village();

    @Test
    public void visitorsByBuildingAndAnOutsiderLetIn() throws Exception {
        DataSendToServer.sendToVilliageServer(new JSONObject().put("cmd", "visitorInvite").put("visitorName", "Zhou Jie")
                .put("visitorTel", "13912345678").put("building_code", "1-1-0101").put("carNo", "")
                .put("timeDesc", new JSONObject().put("sd", "2026-12-14 09:00:00").put("ed", "2099-12-14 18:00:00")));
        village.as(Village.STAFF);
        VisitorManagementActivity management = (VisitorManagementActivity) village.fromMain(R.id.rb_property_assistant, R.string.visitor_manage);
        Village.tap(((MyTitleBar) management.findViewById(R.id.titlebar)).getRightButton());
        VisitorsManageActivity visitors = (VisitorsManageActivity) village.follow();
        RecyclerView list = visitors.findViewById(R.id.recyclerView);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        EventBus.getDefault().post(new EventString("GoodsPass", "1-2"));
        Village.waitFor(() -> list.getAdapter().getItemCount() == 0);

        ((ViewPager) management.findViewById(R.id.vp_my_visitors)).setCurrentItem(1);
        Village.waitFor(() -> outsiders(management) != null && outsiders(management).getAdapter().getItemCount() == 2);
        Village.tap(firstState(outsiders(management)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Village.tap(dialog.findViewById(R.id.tv_right));
        Village.waitFor(() -> management.getString(R.string.passed).contentEquals(firstState(outsiders(management)).getText()));
    }

    /** The state of the first outsider listed, as laid out now. */
    private static TextView firstState(RecyclerView outsiders) {
        outsiders.measure(0, 0);
        outsiders.layout(0, 0, 1080, 1920);
        return outsiders.getChildAt(0).findViewById(R.id.tv_status);
    }

    private static RecyclerView outsiders(VisitorManagementActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisitorPassManageFragment && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }
}
