/*
 * Switches to the staff account through Village.as and opens visitor management from the property
 * assistant tab. From there it opens the visitor list and its invite form, whose room is the
 * property office. After the invite, the building popup filters the list: position 0 shows the
 * visitor, and position 2 shows none. The second pager page lists two outsiders; tapping the first
 * one's state and confirming the dialog turns it into the passed text. The helpers reach views
 * outside the activity's own tree, namely the latest popup and the pass fragment's list.
 */
package at.gateway.aiyunjiayuan.community;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.VisitorPassManageFragment;
import at.gateway.aiyunjiayuan.ui.activity.AddNewVisitorSubscribeActivity;
import at.gateway.aiyunjiayuan.ui.activity.VisitorManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.VisitorsManageActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Staff invite a visitor to the property office, see the village's visitors by building, let an outsider at the gate in. */
@RunWith(RobolectricTestRunner.class)
public class VisitorManagementTest {
    @Rule
    public Village village = new Village();

    @Test
    public void visitorInvitedListedByBuildingAndAnOutsiderLetIn() throws Exception {
        // Village.before set the resident up; as switches the settings to staff before main
        // starts, and main reads user_type to choose the staff tabs.
        village.as(Village.STAFF);
        VisitorManagementActivity management = (VisitorManagementActivity) village.fromMain(R.id.rb_property_assistant, R.string.visitor_manage);
        Village.tap(((MyTitleBar) management.findViewById(R.id.titlebar)).getRightButton());
        VisitorsManageActivity visitors = (VisitorsManageActivity) village.follow();
        Village.tap(((MyTitleBar) visitors.findViewById(R.id.titlebar)).getRightButton());
        AddNewVisitorSubscribeActivity form = (AddNewVisitorSubscribeActivity) village.follow();
        TextView room = form.findViewById(R.id.tv_visitor_room);
        // The room reading Property office also shows that the staff form has finished loading.
        Village.waitFor(() -> "Property office".contentEquals(room.getText()));
        ((EditText) form.findViewById(R.id.et_visitor_name)).setText("Zhou Jie");
        ((EditText) form.findViewById(R.id.et_visitor_phone)).setText("13912345678");
        ((TextView) form.findViewById(R.id.tv_leave_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(System.currentTimeMillis() + 3600_000));
        Village.tapScrolled(form.findViewById(R.id.btn_subscribe));
        Village.waitFor(form::isFinishing);

        // all buildings, then one the visitor is not for
        RecyclerView list = visitors.findViewById(R.id.recyclerView);
        // Of the popup's three entries, position 0 shows the invited visitor and position 2
        // empties the list, so the filtering is checked and not only the loading.
        building(visitors, 0);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 1);
        building(visitors, 2);
        Village.waitFor(() -> list.getAdapter().getItemCount() == 0);

        Village.page(management, 1);
        // The fragment's view exists only once the pager shows it, so outsiders can return null.
        // The wait also needs a laid-out child before firstState reads getChildAt(0).
        Village.waitFor(() -> outsiders(management) != null && outsiders(management).getAdapter().getItemCount() == 2 && outsiders(management).getChildCount() > 0);
        Village.tapScrolled(firstState(outsiders(management)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tv_right confirms; the state text changes only after the server replies,
        // hence the wait below.
        Village.tap(dialog.findViewById(R.id.tv_right));
        Village.waitFor(() -> management.getString(R.string.passed).contentEquals(firstState(outsiders(management)).getText()));
    }

    /** Picks the building at the position in the screen's building popup. */
    private static void building(VisitorsManageActivity visitors, int position) throws InterruptedException {
        // The tap is retried inside the wait until the popup lists three buildings. popup() always
        // reads the latest popup window, so each count is taken on the one the last tap showed.
        Village.waitFor(() -> {
            Village.tap(visitors.findViewById(R.id.ll_search));
            return ((ListView) popup().findViewById(R.id.listView)).getCount() == 3;
        });
        ListView buildings = popup().findViewById(R.id.listView);
        // performItemClick with a view from the adapter selects the row the way a tap on it would,
        // without the row having to be laid out.
        buildings.performItemClick(buildings.getAdapter().getView(position, null, buildings), position, position);
        Village.tap(popup().findViewById(R.id.btn_sure));
    }

    private static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The state of the first outsider listed, as shown now. */
    private static TextView firstState(RecyclerView outsiders) {
        // The view is read afresh on each call, because the row's text changes after the pass is
        // confirmed. It needs at least one child laid out.
        return outsiders.getChildAt(0).findViewById(R.id.tv_status);
    }

    private static RecyclerView outsiders(VisitorManagementActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The first VisitorPassManageFragment that has a view is used; fragments without a
            // view are skipped.
            if (f instanceof VisitorPassManageFragment && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }
}
