/*
 * Signs in as staff on the property assistant tab, opens vehicle payment records and follows two
 * paths through it. The first paid temporary-parking row opens a detail screen showing its plate
 * and one entry and exit record. On the lease tab, once the park arrives from the server, a plate
 * typed on the app's plate keyboard opens that plate's leases. Finally the server's park list is
 * emptied, the lease page is pulled down to refresh, and after the header reports finished, a tap
 * on the park row must show no new popup.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.fragment.LeaseBuyoutFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.PropertyServer;

/** Staff vehicle payment records: a plate typed on the app's keyboard opens its leases; temporary parking paid, one opened with its plate's entry and exit. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePaymentRecordActivityTest {
    @Rule
    public VillageSession session = new VillageSession();

    @Test
    public void paidParkingOpensItsVisit() throws Exception {
        MainActivity main = VillageSession.main(VillageSession.STAFF, R.id.rb_property_assistant);
        VehiclePaymentRecordActivity screen = VillageSession.open(VillageSession.row(main, R.id.rv_app, R.id.tv_name, main.getString(R.string.vehicle_payment_record)), VehiclePaymentRecordActivity.class);
        RecyclerView paid = screen.findViewById(R.id.recyclerView);
        // The adapter can still be null before the first reply, so it is checked before
        // getItemCount; getChildCount() > 0 makes sure a row is laid out to tap.
        VillageSession.waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getItemCount() == 2 && paid.getChildCount() > 0);

        // temporary parking paid: one opened with its plate's entry and exit
        VillageSession.tap(paid.getChildAt(0).findViewById(R.id.rl_content));
        ParkPayRecordDetailActivity detail = VillageSession.start(ParkPayRecordDetailActivity.class, VillageSession.next(ParkPayRecordDetailActivity.class, null));
        assertEquals("粤-A12345", ((TextView) detail.findViewById(R.id.tv_car_lisence)).getText().toString());
        RecyclerView visits = detail.findViewById(R.id.recyclerView);
        VillageSession.waitFor(() -> visits.getAdapter().getItemCount() > 0);
        assertEquals(1, visits.getAdapter().getItemCount());

        // the lease tab: the park comes from the server, the plate typed opens its leases
        VillageSession.tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.siv_my_visitors)).getChildAt(0)).getChildAt(1));
        View lease = null;
        // The loop keeps the last LeaseBuyoutFragment in the manager; if there is none, lease
        // stays null and the findViewById below throws NullPointerException.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            lease = page instanceof LeaseBuyoutFragment ? page.getView() : lease;
        }
        TextView park = lease.findViewById(R.id.tv_park);
        // reachable also requires the park view to be laid out with its centre visible, since
        // later steps tap nearby rows on the same page.
        VillageSession.waitFor(() -> "Garage".contentEquals(park.getText()) && VillageSession.reachable(park));
        VillageSession.tap(lease.findViewById(R.id.ll_car_number));
        // plate taps the province in its popup, then each key by the id "tv_" plus the lower-cased
        // character, then send.
        VillageSession.plate("粤", "B88888");
        VehiclePaymentRecordDetailActivity leases = VillageSession.start(VehiclePaymentRecordDetailActivity.class,
                VillageSession.next(VehiclePaymentRecordDetailActivity.class, null));
        assertEquals("粤-B88888", ((TextView) leases.findViewById(R.id.tv_car_lisence)).getText().toString());
        assertEquals(1, ((RecyclerView) leases.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the car park closed its parks: once a pull down brought none, the park row offers no old one
        for (int i = PropertyServer.parks().length() - 1; i >= 0; i--) {
            PropertyServer.parks().remove(i);
        }
        SmartRefreshLayout refresh = lease.findViewById(R.id.smartRefreshLayout);
        int x = refresh.getWidth() / 2, y = refresh.getHeight() / 4;
        // Down, a 600 px move, a one-pixel move and up make a pull-down drag long enough to start
        // a refresh; every event carries time 0.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + 600}, {MotionEvent.ACTION_MOVE, y + 601}, {MotionEvent.ACTION_UP, y + 601}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], x, touch[1], 0));
        }
        TextView header = null;
        for (int i = 0; i < refresh.getChildCount(); i++) {
            header = refresh.getChildAt(i) instanceof ClassicsHeader ? (TextView) refresh.getChildAt(i) : header;
        }
        // the reply, not the pull's own two-second end, marks the pull refreshed (the clock stands)
        for (int i = 0; i < 200 && !ClassicsHeader.REFRESH_HEADER_FINISH.contentEquals(header.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ClassicsHeader.REFRESH_HEADER_FINISH, header.getText().toString());
        // The latest popup is captured before the tap, so assertSame afterwards shows the tap
        // opened no new popup.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        VillageSession.tap(lease.findViewById(R.id.rl_park));
        assertSame(shown, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
